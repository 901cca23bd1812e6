/*
 * Asks the signed-in user to re-enter their password and, on a match, continues to the screen
 * chosen by the static checkPasswordType. The typed text is compared with the password field that
 * a successful login stores. Type 0 opens UserInfoActivity. Type 1 first loads the frequent
 * passengers for the stored custid and opens PassengerInfomationActivity from that request's
 * callback.
 */
package com.obnonia.bus;

import android.os.Bundle;
import android.view.View;

import com.obnonia.base.BaseActivity;
import com.obnonia.base.NetWorkCallback;
import com.obnonia.base.NetworkUtils;
import com.obnonia.busreservationclient.R;
import com.obnonia.busreservationclient.bean.Passenger;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserLoginActivityCheckPasswordDialog extends BaseActivity
		implements View.OnClickListener {
	/**
	 * Static, so it keeps its value across instances until reassigned; any value other than 0 or 1
	 * makes a correct password do nothing.
	 */
	public static int checkPasswordType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_activity_login_checkpass_dialog);

		initTitle();

		aq.id(R.id.quick_search).clicked(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.quick_search:
			String pd = aq.id(R.id.et_mobile_quick).getText().toString().trim();
			// The input is trimmed and then compared exactly, case included; a mismatch only shows
			// the wrong-password toast and keeps this screen open.
			if (pd.equals(password)) {
				if (checkPasswordType == 0) {
					gotoActivity(UserInfoActivity.class, true);
				} else if (checkPasswordType == 1) {
					getContactsList();
				}
			} else {
				showToast("密码错误！");
			}
			break;
		default:
			break;
		}
	}

	private void getContactsList() {
		HashMap<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("custid", custid);
		String json = NetworkUtils.getJsonData(
				NetworkUtils.tkcontactqueryACTION, dataMap);
		NetWorkCallback cb = new NetWorkCallback(this) {
			@Override
			public void onMySuccess(JSONObject resultJsonObject) {
				try {
					JSONArray array = resultJsonObject.getJSONArray("data");
					if (array.length() == 0) {
						UserLoginActivityCheckPasswordDialog.this.showToast("没有常用乘车人信息！");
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
					// Navigation happens only when every passenger parsed; a parse error is caught
					// below and the user stays on this screen.
					PassengerInfomationActivity.passengers = passengers;
					UserLoginActivityCheckPasswordDialog.this.gotoActivity(
							PassengerInfomationActivity.class, true);

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		};
		NetworkUtils.requestServer(this,
				NetworkUtils.tkcontactqueryActionURL, json, cb);
	}
}
