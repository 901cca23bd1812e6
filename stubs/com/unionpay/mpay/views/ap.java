// Stand-in for the UnionPay SDK's link listener of an: a plain replacement so the views build and run; nothing is paid.
package com.unionpay.mpay.views;

import android.view.View;

/** Opens the link's address. */
final class ap implements View.OnClickListener {

	private final String link;

	ap(an view, String link) {
		this.link = link;
	}

	@Override
	public void onClick(View v) {
		u.b(v.getContext(), link);
	}
}
