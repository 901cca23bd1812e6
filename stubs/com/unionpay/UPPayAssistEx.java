// Stand-in for the UnionPay SDK's UPPayAssistEx (not served by any registry): a plain billing
// stand-in; the payment plug-in is not there and cannot be installed, so nothing is paid.
package com.unionpay;

import android.app.Activity;
import android.content.Context;

public class UPPayAssistEx {

	/** -1: the payment plug-in is not installed. */
	public static int startPay(Activity activity, String spId, String sysProvider, String orderInfo, String mode) {
		return -1;
	}

	/** false: there is no plug-in to install. */
	public static boolean installUPPayPlugin(Context context) {
		return false;
	}
}
