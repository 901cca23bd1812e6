// Stand-in for the UnionPay SDK's layout sizes (px): a plain replacement so the views build and run; nothing is paid.
package com.unionpay.mpay.global;

public final class a {

	/** Margins: d small, f large; m the button height. */
	public static final int d = 10;
	public static final int f = 20;
	public static final int m = 96;
}
