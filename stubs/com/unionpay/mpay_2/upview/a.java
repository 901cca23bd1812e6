// Stand-in for the UnionPay SDK's input form: a plain replacement so the views build and run; nothing is paid.
package com.unionpay.mpay_2.upview;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Fields from specs {name, type, label, placeholder, value, readonly, tip, regexp}: an editable
 * field must not be empty and must match its regexp when it has one.
 */
public class a extends LinearLayout implements TextWatcher {

	private final c listener;
	private final String sid;
	private final List<JSONObject> specs = new ArrayList<JSONObject>();
	private final List<EditText> fields = new ArrayList<EditText>();

	public a(Context context, JSONArray items, c listener) {
		this(context, items, null, listener);
	}

	/** sid: the session id sent with the data, if any. */
	public a(Context context, JSONArray items, String sid, c listener) {
		super(context);
		this.listener = listener;
		this.sid = sid;
		a(items);
	}

	/** Builds the fields anew. */
	public void a(JSONArray items) {
		removeAllViews();
		specs.clear();
		fields.clear();
		for (int i = 0; items != null && i < items.length(); i++) {
			JSONObject spec = items.optJSONObject(i);
			EditText field = new EditText(getContext());
			field.setHint(spec.optString("placeholder", spec.optString("label")));
			field.setText(spec.optString("value"));
			field.setEnabled(!spec.optBoolean("readonly"));
			if ("pwd".equals(spec.optString("type"))) {
				field.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
			}
			field.addTextChangedListener(this);
			specs.add(spec);
			fields.add(field);
			addView(field);
		}
	}

	/** Checks the editable fields: the first failure's message, or the data {name: value}. */
	public b b() {
		JSONObject data = new JSONObject();
		try {
			for (int i = 0; i < fields.size(); i++) {
				String value = fields.get(i).getText().toString().trim();
				String rule = specs.get(i).optString("regexp");
				if (!fields.get(i).isEnabled()) {
					continue;
				} else if (value.length() == 0 || (rule.length() > 0 && !value.matches(rule))) {
					String tip = specs.get(i).optString("tip");
					return new b(false, tip.length() > 0 ? tip : "请正确填写" + specs.get(i).optString("label"));
				}
				data.put(specs.get(i).optString("name"), value);
			}
			return new b(true, data.putOpt("sid", sid).toString());
		} catch (JSONException e) {
			return new b(false, e.getMessage());
		}
	}

	/** Hides the soft keyboard; true when it was shown. */
	public boolean c() {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		return getWindowToken() != null && imm.hideSoftInputFromWindow(getWindowToken(), 0);
	}

	/** Empties the password fields (d) or every editable field (e). */
	public void d() {
		clear(true);
	}

	public void e() {
		clear(false);
	}

	private void clear(boolean passwords) {
		for (int i = 0; i < fields.size(); i++) {
			if (fields.get(i).isEnabled() && (!passwords || "pwd".equals(specs.get(i).optString("type")))) {
				fields.get(i).setText("");
			}
		}
	}

	/** Tells the listener on each edit whether an editable field is still empty. */
	public void afterTextChanged(Editable s) {
		boolean incomplete = false;
		for (EditText field : fields) {
			incomplete |= field.isEnabled() && field.getText().toString().trim().length() == 0;
		}
		listener.a(incomplete);
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int count, int after) {
	}
}
