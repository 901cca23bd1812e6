// Stand-in for the Alipay SDK's AliPay (not served by any registry): a plain billing stand-in;
// nothing is paid. It answers as if the user cancelled, unless a test calls answerPaid(true).
package com.alipay.android.app.sdk;

import android.app.Activity;
import android.os.Handler;

public class AliPay {

	private static volatile boolean paid;

	public AliPay(Activity activity, Handler handler) {
	}

	/** For tests only: makes pay() answer paid (true) or cancelled (false, the default). */
	public static void answerPaid(boolean answer) {
		paid = answer;
	}

	/** Answers in the form resultStatus={code};memo={text};result={...}. */
	public String pay(String orderInfo) {
		if (paid) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "}";
		}
		return "resultStatus={6001};memo={用户取消了支付};result={}";
	}
}
