// Stand-in for the UnionPay SDK's add-card listener of ai (no card bound): a plain replacement so the views build and run; nothing is paid.
package com.unionpay.mpay.views;

import android.view.View;

/** Asks for the form screen (12) that binds a card. */
final class ak implements View.OnClickListener {

	private final ai view;

	ak(ai view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		view.e(12);
	}
}
