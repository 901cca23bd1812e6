// Stand-in for the UnionPay SDK's JSON helpers: a plain replacement so the views build and run; nothing is paid.
package com.unionpay.mpay.utils;

import org.json.JSONArray;
import org.json.JSONObject;

public final class f {

	/** The text under key, or null when it is absent. */
	public static String a(JSONObject object, String key) {
		return object == null || object.isNull(key) ? null : object.optString(key);
	}

	/** Entry i, or null. */
	public static Object b(JSONArray array, int i) {
		return array == null ? null : array.opt(i);
	}

	/** The object under key, or null. */
	public static JSONObject c(JSONObject object, String key) {
		return object == null ? null : object.optJSONObject(key);
	}
}
