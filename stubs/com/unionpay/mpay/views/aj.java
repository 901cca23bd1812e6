// Stand-in for the UnionPay SDK's pay listener of ai (with bound cards): a plain replacement so the views build and run; nothing is paid.
package com.unionpay.mpay.views;

import android.view.View;

final class aj implements View.OnClickListener {

	private final ai view;

	aj(ai view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		view.a(view.q.b());
	}
}
