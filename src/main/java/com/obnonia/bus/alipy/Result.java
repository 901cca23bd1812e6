package com.obnonia.bus.alipy;

/**
 * Alipay's reply "resultStatus={code};memo={text};result={...}": returnCode is the code ("9000"
 * is paid) and resultStatus the text shown to the user for it.
 */
public class Result {

	private String rawResult;

	public String returnCode = "";
	public String resultStatus;
	/** Only printed; the reply's signature is not checked here. */
	public boolean isSignOk = false;

	public Result(String rawResult) {
		this.rawResult = rawResult;
	}

	public void parseResult() {
		returnCode = value("resultStatus={");
		if ("9000".equals(returnCode)) {
			resultStatus = "支付成功";
		} else if ("8000".equals(returnCode)) {
			resultStatus = "正在处理中";
		} else if ("4000".equals(returnCode)) {
			resultStatus = "支付失败";
		} else if ("6001".equals(returnCode)) {
			resultStatus = "用户取消了支付";
		} else if ("6002".equals(returnCode)) {
			resultStatus = "网络连接出错";
		} else {
			String memo = value("memo={");
			resultStatus = memo.length() > 0 ? memo : "支付失败";
		}
	}

	// the text between "key={" and the next "}", or ""
	private String value(String key) {
		int start = rawResult == null ? -1 : rawResult.indexOf(key);
		if (start < 0) {
			return "";
		}
		start += key.length();
		int end = rawResult.indexOf("}", start);
		return end < 0 ? "" : rawResult.substring(start, end);
	}
}
