// Stand-in for the UnionPay SDK's form check result: a plain replacement so the views build and run; nothing is paid.
package com.unionpay.mpay_2.upview;

public class b {

	private final boolean valid;
	/** Valid: the form data (JSON text); else the message to show. */
	public final String b;

	public b(boolean valid, String text) {
		this.valid = valid;
		b = text;
	}

	public boolean a() {
		return valid;
	}
}
