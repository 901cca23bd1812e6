// Stand-in for the UnionPay SDK's link: a plain replacement so the views build and run; nothing is paid.
package com.unionpay.mpay_2.upwidget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;

/** A link built from {label, value}: shows label, carries value. */
public class b extends TextView {

	private final String value;

	private b(Context context, String value) {
		super(context);
		this.value = value;
	}

	/** The link, with mark before it when given; null when item is null. */
	public static b a(Context context, JSONObject item, Drawable mark) {
		if (item == null) {
			return null;
		}
		b link = new b(context, item.optString("value"));
		link.setText(item.optString("label"));
		link.setTextColor(0xFF1565C0);
		if (mark != null) {
			link.setCompoundDrawablesWithIntrinsicBounds(mark, null, null, null);
		}
		return link;
	}

	public String a() {
		return value;
	}

	public void a(View.OnClickListener listener) {
		setOnClickListener(listener);
	}
}
