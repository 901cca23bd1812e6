/*
 * Holds the key fields of a backend reply to a submission request, including the trade serial
 * number tn and the reply code. init copies seven JSON keys with the same names into the public
 * String fields.
 */
package com.obnonia.busreservationclient.bean;

import com.obnonia.base.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请后台处理返回的实体类，只包括重要的字段
 *
 */
public class BeforeCommit {
	// 签名
	public String signature;
	// 签名方法
	public String signMethod;
	// 响应码
	public String respCode;
	// 交易流水号
	public String tn;
	// 版本号
	public String version;
	// 交易类型
	public String transType;
	// 编码
	public String charset;
	
	/**
	 * Each field is read independently through JsonUtil.getString, so the order of the assignments
	 * has no effect on the result.
	 */
	public void init(JSONObject t) throws JSONException
	{
		tn=JsonUtil.getString(t, "tn");
		respCode=JsonUtil.getString(t, "respCode");
		transType=JsonUtil.getString(t, "transType");
		signMethod=JsonUtil.getString(t, "signMethod");
		charset=JsonUtil.getString(t, "charset");
		signature=JsonUtil.getString(t, "signature");
		version=JsonUtil.getString(t, "version");
	}

}
