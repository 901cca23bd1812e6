// Stand-in for the UnionPay SDK's other-way listener of ai: a plain replacement so the views build and run; nothing is paid.
package com.unionpay.mpay.views;

import android.view.View;

/** Asks for a qn with the link's value; ai then polls the payment status. */
final class am implements View.OnClickListener {

	private final ai view;
	private final String value;

	am(ai view, String value) {
		this.view = view;
		this.value = value;
	}

	@Override
	public void onClick(View v) {
		ai.requestQn(view, value);
	}
}
