// Stand-in for the UnionPay SDK's language pack (texts of the screens): a plain replacement so the views build and run; nothing is paid.
package com.unionpay.mpay.languages;

public final class c {

	/** The texts in Chinese. */
	public static final c aC = new c();

	/** Shown while a request is out. */
	public final String X = "正在处理，请稍候…";
	/** Titles: an (p), ai (r). */
	public final String p = "填写信息";
	public final String r = "银行卡支付";
	/** Buttons: go on (s), bind a card (t). */
	public final String s = "确定";
	public final String t = "添加银行卡";
	/** Title of ai's notice box. */
	public final String D = "用卡须知";
}
