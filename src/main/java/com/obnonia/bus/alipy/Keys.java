/*
 * Holds the payment partner ID, merchant private key, public key and seller account as string
 * constants.
 */
package com.obnonia.bus.alipy;

public final class Keys {
	
	// 合作者身份ID
	public static final String DEFAULT_PARTNER = "";
	// 商户的私钥
	public static final String PRIVATE = "";
	// 支付宝的公钥
	public static final String PUBLIC = "";

	// 卖家支付宝帐户
	public static final String DEFAULT_SELLER = "";

}
