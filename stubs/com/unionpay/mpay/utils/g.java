// Stand-in for the UnionPay SDK's log helper: a plain replacement so the views build and run; nothing is paid.
package com.unionpay.mpay.utils;

import android.util.Log;

public final class g {

	public static void c(String tag, String message) {
		Log.d(tag, message);
	}
}
