/*
 * Signs a customer in with the same validation, tkcustlogin request, login fields and preference
 * writes as UserLoginActivity. Instead of finishing, it waits for the frequent-passenger list and
 * then opens BuyTicketSettingActivity. A failed contact request is resent through getContactsList,
 * limited by the contactFailures counter held by this instance. Only a successful, fully parsed
 * reply moves the user on.
 */
package com.obnonia.bus;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.obnonia.base.BaseActivity;
import com.obnonia.base.NetWorkCallback;
import com.obnonia.base.NetworkUtils;
import com.obnonia.busreservationclient.R;
import com.obnonia.busreservationclient.bean.Passenger;
import com.obnonia.busreservationclient.bean.UserInfo;
import com.obnonia.busreservationclient.validator.LengthValidator;
import com.throrinstudio.android.common.libs.validator.Form;
import com.throrinstudio.android.common.libs.validator.Validate;
import com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserLoginActivityDialog extends BaseActivity implements
		View.OnClickListener {

	private EditText et_user, et_password;

	public final String usernameKey = "username";
	public final String passwordKey = "password";
	public final String rememberKey = "remember_password";
	public final String rememberCustid = "remember_custid";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_activity_login_dialog);
		initTitle();
		et_user = (EditText) this.findViewById(R.id.et_idcard_quick);
		et_password = (EditText) this.findViewById(R.id.et_mobile_quick);
		String user = this.getPreferenceString(this.usernameKey);
		String pass = this.getPreferenceString(this.passwordKey);
		et_password.setText(pass);
		et_user.setText(user);

		aq.id(R.id.cb_password)
				.checked(this.getPreferenceBoolean(this.rememberKey));

		aq.id(R.id.quick_search).clicked(this);
		aq.id(R.id.btn_register).clicked(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_register:
			this.gotoActivity(UserRegisterActivity.class, false);
			break;
		case R.id.quick_search_ticket:
			this.gotoActivity(QuickSearchTicketActivity.class, false);
			break;
		case R.id.quick_search:

			// The username gets not-empty plus LengthValidator with bounds 6 and 20, and the
			// password gets not-empty plus bounds 6 and 36; Form.validate must pass for both
			// before any request is built.
			NotEmptyValidator notEmptyV = new NotEmptyValidator(this);
			LengthValidator lengthV = new LengthValidator(this, 6, 20);
			LengthValidator lengthV2 = new LengthValidator(this, 6, 36);
			Validate user = new Validate(et_user);
			user.addValidator(notEmptyV);
			user.addValidator(lengthV);

			Validate password = new Validate(et_password);
			password.addValidator(notEmptyV);
			password.addValidator(lengthV2);

			Form form = new Form();
			form.addValidates(user);
			form.addValidates(password);
			if (form.validate()) {

				// Trimming happens only after validation, so the checks see the text as typed
				// while the request gets trimmed values; the ids are the same views as et_user and
				// et_password.
				final String u = aq.id(R.id.et_idcard_quick).getText()
						.toString().trim();
				final String p = aq.id(R.id.et_mobile_quick).getText()
						.toString().trim();
				HashMap<String, String> dataMap = new HashMap<String, String>();
				dataMap.put("code", u);
				dataMap.put("password", p);
				String json = NetworkUtils.getJsonData("tkcustlogin", dataMap);
				NetWorkCallback cb = new NetWorkCallback(this) {
					@Override
					public void onMySuccess(JSONObject resultJsonObject) {
						UserLoginActivityDialog.userName = u;
						UserLoginActivityDialog.password = p;
						try {
							// Both custid and UserInfo come from the first element of data. An
							// empty array or missing key is caught as a JSONException, leaving
							// custid and userInfo unchanged, and the preference writes and contact
							// request still follow.
							custid = resultJsonObject.getJSONArray("data")
									.getJSONObject(0).getString("id");
							JSONObject obj = resultJsonObject.getJSONArray(
									"data").getJSONObject(0);
							UserInfo ui = new UserInfo();
							ui.addr = obj.getString("addr");
							ui.cerno = obj.getString("cerno");
							ui.code = obj.getString("code");
							ui.email = obj.getString("email");
							ui.id = obj.getString("id");
							ui.mobile = obj.getString("mobile");
							ui.name = obj.getString("name");
							ui.notes = obj.getString("notes");
							ui.point = obj.getString("point");
							ui.qq = obj.getString("qq");
							ui.sex = obj.getString("sex");
							userInfo = ui;
						} catch (JSONException e) {
							e.printStackTrace();
						}

						// custid is saved either way. An unticked box keeps the username but
						// stores an empty password and false, so the next onCreate prefills only
						// the username.
						UserLoginActivityDialog.this.savePreferenceString(
								UserLoginActivityDialog.this.rememberCustid,
								custid);
						if (UserLoginActivityDialog.this.aq
								.id(R.id.cb_password).isChecked()) {
							UserLoginActivityDialog.this.savePreferenceString(
									UserLoginActivityDialog.this.usernameKey,
									UserLoginActivityDialog.userName);
							UserLoginActivityDialog.this.savePreferenceString(
									UserLoginActivityDialog.this.passwordKey,
									UserLoginActivityDialog.password);
							UserLoginActivityDialog.this.savePreferenceBoolean(
									UserLoginActivityDialog.this.rememberKey,
									true);
						} else {
							UserLoginActivityDialog.this.savePreferenceString(
									UserLoginActivityDialog.this.usernameKey,
									UserLoginActivityDialog.userName);
							UserLoginActivityDialog.this.savePreferenceString(
									UserLoginActivityDialog.this.passwordKey,
									"");
							UserLoginActivityDialog.this.savePreferenceBoolean(
									UserLoginActivityDialog.this.rememberKey,
									false);
						}
						UserLoginActivityDialog.this.hideProgressDialog();
						// There is no finish here; leaving this screen depends on the contact
						// request succeeding and opening BuyTicketSettingActivity.
						UserLoginActivityDialog.this.getContactsList();
					}
				};
				NetworkUtils.requestServer(this, NetworkUtils.loginActionUrl,
						json, cb);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Counts failed contact requests for this activity instance and is never reset, so after its
	 * retries are used up a later login on the same instance gets none.
	 */
	private int contactFailures = 0;

	private void getContactsList() {
		HashMap<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("custid", custid);
		String json = NetworkUtils.getJsonData(
				NetworkUtils.tkcontactqueryACTION, dataMap);
		NetWorkCallback cb = new NetWorkCallback(this) {
			// Request the contact list again when it fails, three times at most
			@Override
			public void onFailure(Throwable e) {
				super.onFailure(e);
				// The post-increment compares the old count. Failures one to three see 0, 1 and 2
				// and resend, and the fourth sees 3 and stops, so one login sends at most four
				// contact requests.
				if (contactFailures++ < 3) UserLoginActivityDialog.this.getContactsList();
			}

			@Override
			public void onMySuccess(JSONObject resultJsonObject) {
				try {
					JSONArray array = resultJsonObject.getJSONArray("data");
					// An empty list still goes on to BuyTicketSettingActivity after the toast.
					if (array.length() == 0) {
						UserLoginActivityDialog.this.showToast("没有常用乘车人信息！");
					}
					List<Passenger> passengers = new LinkedList<Passenger>();
					for (int i = 0; i < array.length(); i++) {
						JSONObject jsonObject = array.getJSONObject(i);
						Passenger passenger = new Passenger();
						passenger.id = jsonObject.getString("id");
						passenger.certype = jsonObject.getString("certype");
						passenger.cerno = jsonObject.getString("cerno");
						passenger.name = jsonObject.getString("name");
						passenger.addr = jsonObject.getString("addr");
						passenger.notes = jsonObject.getString("notes");
						passenger.mobile = jsonObject.getString("mobile");
						passengers.add(passenger);
					}
					// A parse error in any element skips both this assignment and the navigation
					// below.
					PassengerInfomationActivity.passengers = passengers;
					UserLoginActivityDialog.this.gotoActivity(
							BuyTicketSettingActivity.class, true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		NetworkUtils.requestServer(this,
				NetworkUtils.tkcontactqueryActionURL, json, cb);
	}
}
