// Stand-in for the UnionPay SDK's form listener: a plain replacement so the views build and run; nothing is paid.
package com.unionpay.mpay_2.upview;

public interface c {

	/** The form was checked (see a.b()). */
	void a(b result);

	/** Told on each edit: true while a field is still empty. */
	void a(boolean incomplete);
}
