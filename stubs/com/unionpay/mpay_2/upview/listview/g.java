// Stand-in for the UnionPay SDK's card list: a plain replacement so the views build and run; nothing is paid.
package com.unionpay.mpay_2.upview.listview;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.unionpay.mpay.views.x;

import org.json.JSONObject;

import java.util.List;

/** The chosen card; a tap opens the list of bound cards, a tap on one picks it. */
public class g extends LinearLayout {

	private final i listener;
	private final TextView chosen;
	private final LinearLayout list;

	public g(Context context, x.Session data, i listener) {
		super(context);
		this.listener = listener;
		setOrientation(VERTICAL);
		list = new LinearLayout(context);
		list.setOrientation(VERTICAL);
		list.setVisibility(GONE);
		chosen = new TextView(context);
		chosen.setTextSize(18F);
		chosen.setPadding(20, 20, 20, 20);
		chosen.setOnClickListener(v -> {
			list.setVisibility(list.getVisibility() == VISIBLE ? GONE : VISIBLE);
			listener.a(list);
		});
		List<JSONObject> cards = data.K;
		for (int n = 0; cards != null && n < cards.size(); n++) {
			final int index = n;
			f row = new f(context, cards.get(n));
			row.setOnClickListener(v -> listener.f(index));
			list.addView(row);
		}
		addView(chosen);
		addView(list);
		c(0);
	}

	/** Closes the list. */
	public void a() {
		list.setVisibility(GONE);
		listener.a(list);
	}

	/** Shows card index as the chosen one. */
	public void c(int index) {
		chosen.setText("");
		for (int n = 0; n < list.getChildCount(); n++) {
			TextView row = (TextView) list.getChildAt(n);
			row.setBackgroundColor(n == index ? 0xFFBBDEFB : 0x00000000);
			if (n == index) {
				chosen.setText(row.getText());
			}
		}
	}
}
