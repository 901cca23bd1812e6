// Stand-in for the UnionPay SDK's reply readers: a plain replacement so the views build and run; nothing is paid.
package com.unionpay.mpay_2.uputils;

import com.unionpay.mpay.views.x;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** A reply carries "code" (0 success, else the error's number; 2 when missing). */
public final class a {

	/** A card-select reply: 0 with the card's form fields ("rules") put in data.n, or the error. */
	public static int a(x.Session data, JSONObject reply) {
		int code = code(reply);
		JSONArray rules = reply == null ? null : reply.optJSONArray("rules");
		if (code == 0 && rules == null) {
			return 2;
		}
		if (code == 0) {
			data.n = rules;
		}
		return code;
	}

	/** A form reply: 0 with the bound cards ("cards", when sent) put in data.K, or the error. */
	public static int b(x.Session data, JSONObject reply) {
		int code = code(reply);
		JSONArray cards = reply == null ? null : reply.optJSONArray("cards");
		if (code == 0 && cards != null) {
			data.K = new ArrayList<JSONObject>();
			for (int i = 0; i < cards.length(); i++) {
				if (cards.optJSONObject(i) != null) {
					data.K.add(cards.optJSONObject(i));
				}
			}
		}
		return code;
	}

	private static int code(JSONObject reply) {
		return reply == null ? 2 : reply.optInt("code", 2);
	}
}
