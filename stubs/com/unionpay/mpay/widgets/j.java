// Stand-in for the UnionPay SDK's title of a screen: a plain replacement so the views build and run; nothing is paid.
package com.unionpay.mpay.widgets;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public class j extends TextView {

	public j(Context context, String title) {
		super(context);
		setText(title);
		setTextSize(20F);
		setTextColor(0xFFFFFFFF);
		setGravity(Gravity.CENTER);
	}
}
