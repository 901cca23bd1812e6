// Stand-in for the UnionPay SDK's request helpers of the views: a plain replacement so the views build and run; nothing is paid.
package com.unionpay.mpay.views;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

final class u {

	/** The number (pan) of card i, "" when there is none. */
	static String a(List<JSONObject> cards, int i) {
		return cards == null || i < 0 || i >= cards.size() ? "" : cards.get(i).optString("pan");
	}

	/** A request made of the given values, as a JSON array text. */
	static String a(String... values) {
		return new JSONArray(Arrays.asList(values)).toString();
	}

	static void b(Context context, String link) {
		try {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, link, Toast.LENGTH_SHORT).show();
		}
	}
}
