/*
 * Runs the settings menu, sending each item's click to a screen, a login gate or a version check.
 * Account items open the login screen when isLogin() is false, and the protected screen otherwise.
 * Logging out clears the static user name, password and customer id kept on BaseActivity, which
 * the other screens read. The version check asks the server for the newest version and, when it is
 * newer than Config.version, offers a browser download.
 */
package com.obnonia.bus;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.obnonia.base.BaseActivity;
import com.obnonia.base.Config;
import com.obnonia.base.JsonUtil;
import com.obnonia.base.NetWorkCallback;
import com.obnonia.base.NetworkUtils;
import com.obnonia.busreservationclient.R;
import com.obnonia.busreservationclient.bean.Passenger;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_activity_system_setting);
		initTitle();
		aq.id(R.id.tv_function_taste).clicked(SettingActivity.this);
		aq.id(R.id.tv_update).clicked(SettingActivity.this);
		aq.id(R.id.tv_about).clicked(SettingActivity.this);
		aq.id(R.id.tv_manage_person).clicked(SettingActivity.this);
		aq.id(R.id.tv_myinfo).clicked(SettingActivity.this);
		aq.id(R.id.tv_modifypassword).clicked(SettingActivity.this);
		aq.id(R.id.tv_exit).clicked(SettingActivity.this);
		
		// The function-taste item gets a click listener above but is hidden here, so users cannot
		// reach it.
		aq.id(R.id.tv_function_taste).gone();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_update:
			getApp();
			break;
		case R.id.tv_about:

			gotoActivity(AboutActivity.class, false);
			break;
		// Both this case and tv_myinfo open the same password-check screen. The static
		// checkPasswordType is set before the start, 1 here and 0 for my info, to tell the two
		// entries apart.
		case R.id.tv_manage_person:
			if (!isLogin()) {
				gotoActivity(UserLoginActivity.class, false);
			} else {
				UserLoginActivityCheckPasswordDialog.checkPasswordType = 1;
				gotoActivity(UserLoginActivityCheckPasswordDialog.class, false);
			}
			break;
		case R.id.tv_myinfo:
			
			if (!isLogin()) {
				gotoActivity(UserLoginActivity.class, false);
			} else {
				UserLoginActivityCheckPasswordDialog.checkPasswordType = 0;
				gotoActivity(UserLoginActivityCheckPasswordDialog.class, false);
			}
			break;
		case R.id.tv_modifypassword:
			
			if (!isLogin()) {
				gotoActivity(UserLoginActivity.class, false);
			} else {
				gotoActivity(UserChangePasswordActivity.class, false);
			}
			break;
		// custid is reset to an empty string, not null, while userName and password become null.
		// Either branch returns to HomeActivity.
		case R.id.tv_exit:
			if(BaseActivity.userName == null){
				showToast("当前没有登录信息！");
			}else{
				BaseActivity.userName = null;
				BaseActivity.password = null;
				BaseActivity.custid = "";
				showToast("成功退出！");
			}
			gotoActivity(HomeActivity.class, false);
			break;
		}
	}

	private void getContactsList() {
		Map<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("custid", BaseActivity.custid);
		String json = NetworkUtils.getJsonData(NetworkUtils.tkcontactqueryACTION, dataMap);
		NetWorkCallback cb = new NetWorkCallback(this) {

			@Override
			public void onMySuccess(JSONObject resultJsonObject) {
				try {
					JSONArray array = resultJsonObject.getJSONArray("data");
					if (array.length() == 0) {
						showToast("没有常用乘车人信息！");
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
					PassengerInfomationActivity.passengers = passengers;
					gotoActivity(PassengerInfomationActivity.class, false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		};

		NetworkUtils.requestServer(this, NetworkUtils.tkcontactqueryActionURL, json, cb);
	}
	
	/**
	 * Sends a request with type "1" to the version action. The first "data" element gives
	 * "lastapp", the newest version, and "allapp", the list of versions still accepted. An empty
	 * array counts as already up to date.
	 */
	private void getApp() {
		Map<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("type", "1");
		String json = NetworkUtils.getJsonData(NetworkUtils.versionAction,
				dataMap);
		NetworkUtils.requestServer(this, NetworkUtils.versionActionURL, json, new NetWorkCallback(this) {

			@Override
			public void onMySuccess(JSONObject resultJsonObject) {
				try {
					JSONArray array = resultJsonObject.getJSONArray("data");
					if (array.length() > 0) {
						JSONObject obj = array.getJSONObject(0);
						final double lastApp = JsonUtil.getDouble(obj, "lastapp");
						final String url = JsonUtil.getString(obj, "url");
						// Versions are compared as doubles. For example, a Config.version of 1.2
						// and a lastapp of 1.3 open the update dialog, while 1.3 and 1.3 fall
						// through to the allapp check.
						if (Config.version < lastApp) {
							showToast("有可更新的版本！");
							openDialog("应用更新提示", "当前有版本更新，下载更新版本？", "确定", "取消",
									new DialogCallback() {
										@Override
										public void no() {
										}

										@Override
										public void yes() {

											// The URL is checked only when the user agrees. An
											// empty URL, or one not starting with "http", stops
											// here with a toast instead of sending a bad Uri to
											// ACTION_VIEW.
											if (url.length() == 0||!url.startsWith("http")) {
												showToast("程序地址不合法！");
												return ;
											}
											// 交给浏览器下载新版本
											Uri uri = Uri.parse(url);
											Intent intent = new Intent(
													Intent.ACTION_VIEW, uri);
											startActivity(intent);
										}
									});
						} else {
							String apps = JsonUtil.getString(obj, "allapp");
							if (apps.trim().length() == 0) {
								showToast("当前沒有可用版本！");
							} else {
								// allapp is split on commas, and each part is trimmed, with empty
								// parts skipped. For "1.0, 1.1,,1.2" and version 1.1, the second
								// part matches and the method returns after the usable toast. If
								// nothing matches, the loop ends and the no-version toast shows.
								String[] allApps = apps.split(",");
								for (int i = 0; i < allApps.length; i++) {
									String v = allApps[i].trim();
									if (v.length() == 0) {
										continue;
									}

									double cv = Double.parseDouble(v);
									if (Config.version == cv) {
										showToast("当前版本可用！");
										return;
									}
								}

								showToast("当前沒有可用版本！");
							}
						}
					} else {
						showToast("当前已经是最新版本！");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		});
	}
}
