// Stand-in for the UnionPay SDK's order detail row: a plain replacement so the views build and run; nothing is paid.
package com.unionpay.mpay.widgets;

import android.content.Context;
import android.widget.TextView;

/** One line "label：value". */
public class aa extends TextView {

	public aa(Context context, String label, String value) {
		super(context);
		setText(label.length() > 0 ? label + "：" + value : value);
		setTextColor(0xFF333333);
	}
}
