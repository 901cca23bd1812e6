// Stand-in for the UnionPay SDK's card row: a plain replacement so the views build and run; nothing is paid.
package com.unionpay.mpay_2.upview.listview;

import android.content.Context;
import android.widget.TextView;

import org.json.JSONObject;

/** A bound card, by its number. */
public class f extends TextView {

	public f(Context context, JSONObject card) {
		super(context);
		setText(card.optString("pan"));
		setTextSize(18F);
		setPadding(20, 20, 20, 20);
	}
}
