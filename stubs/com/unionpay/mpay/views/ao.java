// Stand-in for the UnionPay SDK's submit listener of an: a plain replacement so the views build and run; nothing is paid.
package com.unionpay.mpay.views;

import android.view.View;

final class ao implements View.OnClickListener {

	private final an view;

	ao(an view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		an.submit(view);
	}
}
