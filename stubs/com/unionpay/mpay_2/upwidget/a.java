// Stand-in for the UnionPay SDK's titled box: a plain replacement so the views build and run; nothing is paid.
package com.unionpay.mpay_2.upwidget;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

public class a extends LinearLayout {

	private a(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public static a a(Context context, String title) {
		a box = new a(context);
		TextView text = new TextView(context);
		text.setText(title);
		text.setTextColor(0xFF333333);
		box.addView(text);
		return box;
	}

	public void a(b link) {
		addView(link);
	}
}
