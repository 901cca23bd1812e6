/*
 * Runs a startup version check before moving on to HomeActivity. onCreate initialises Config and
 * sends the version request, whose reply reaches appCallback. On success the callback stores the
 * presale day count in Config.days and compares Config.version with the server's latest version.
 * An up-to-date version goes to openHome. An older one opens an update dialog whose second button
 * either continues home or exits, depending on whether the current version is still listed as
 * usable.
 */
package com.obnonia.bus;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import com.obnonia.base.BaseActivity;
import com.obnonia.base.Config;
import com.obnonia.base.JsonUtil;
import com.obnonia.base.NetWorkCallback;
import com.obnonia.base.NetworkUtils;
import com.obnonia.busreservationclient.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 欢迎页
 * 
 */
public class WelcomActivity extends BaseActivity {

	/**
	 * Preference key of the first-launch flag, which openHome writes as true on the first run.
	 */
	public static final String firstStart = "first_start";

	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_activity_welcome);
		Config.init();
		configVersion();
	}

	public void openHome() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {

				// 判断是否为第一次启动
				boolean fs = getPreferenceBoolean(firstStart);
				// Either branch reaches HomeActivity; the check only decides whether the flag
				// still needs writing, so only the first launch stores true.
				if (fs) {

					gotoActivity(HomeActivity.class, true);

				} else {

					savePreferenceBoolean(firstStart, true);
					gotoActivity(HomeActivity.class, true);

				}
			}
		}, 1500);
	}

	/**
	 * 获取配置
	 */
	private void configVersion() {
		getApp();
	}

	
	NetWorkCallback appCallback = new NetWorkCallback(this) {
		// Lives in this callback instance and is never reset, so the retry limit covers every
		// failure for this activity.
		int failures = 0;
		@Override
		public void onMySuccess(JSONObject resultJsonObject) {
			try {
				JSONArray array = resultJsonObject.getJSONArray("data");
				if (array.length() > 0) {
					JSONObject obj = array.getJSONObject(0);
					
					try{
						// A missing or malformed syspara block is caught here, leaving Config.days
						// as it was while the version check still runs.
						JSONObject syspara = obj.getJSONObject("syspara");
						int preday = JsonUtil.getInt(syspara, "preday"); // 提前预售天数
						
						Config.days = preday;
						
					}catch(Exception e){
						e.printStackTrace();
					}
					
					final double lastApp = JsonUtil.getDouble(obj, "lastapp"); // 最新版本
					final String url = JsonUtil.getString(obj, "url"); // url地址
					// An equal or newer local version skips the update flow and goes straight to
					// openHome.
					if (Config.version < lastApp) {
						showToast("有可更新的版本！");
						
						boolean hasNewApp = true;
						
						// 判断当前版本是否可用
						boolean canUse = false;
						// allapp is a comma-separated list of usable versions: with "1.0, ,1.2"
						// and Config.version 1.2, the blank entry is skipped, 1.0 misses and 1.2
						// sets canUse; a blank list leaves it false.
						String apps = JsonUtil.getString(obj, "allapp");
						if (apps.trim().length() == 0) {
							showToast("当前沒有可用版本！");
							
							canUse = false;
						} else {
							String[] allApps = apps.split(",");
							for (int i = 0; i < allApps.length; i++) {
								String v = allApps[i].trim();
								if (v.length() == 0) {
									continue;
								}
								double cv = Double.parseDouble(v);
								if (Config.version == cv) {
									showToast("当前版本可用！");
									
									canUse = true;
									break;
								}
							}
						}
						// 是否有可用的更新
						if (hasNewApp) {
							if (canUse) {
								openDialog("应用更新提示","当前有版本更新，下载更新版本？", "确定", "取消",
										new DialogCallback() {
											@Override
											public void yes() {
												// Only a non-empty URL starting with "http" is
												// opened through ACTION_VIEW; anything else just
												// shows a toast.
												if (url.length() == 0
														|| !url.startsWith("http")) {
													WelcomActivity.this
															.showToast("程序地址不合法！");
													return;
												}
												Uri uri = Uri.parse(url);
												Intent intent = new Intent(
														Intent.ACTION_VIEW, uri);
												startActivity(intent);
											}
											@Override
											public void no() {
												openHome();
											}
										});
							} else {// 没有可用版本
								openDialog("应用更新提示", "当前版本不可用,请下载最新版本！", "确定", "退出",
										new DialogCallback() {
											@Override
											public void yes() {
												if (url.length() == 0
														|| !url.startsWith("http")) {
													WelcomActivity.this
															.showToast("程序地址不合法！");
													return;
												}
												Uri uri = Uri.parse(url);
												Intent intent = new Intent(
														Intent.ACTION_VIEW, uri);
												startActivity(intent);
											}
											@Override
											public void no() {
												// With an unusable version, refusing the update ends
												// the whole process instead of continuing home.
												System.exit(0);
											}
										});
							}
						} else {
							openHome();
						}
					} else {
						openHome();
					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		
		@Override
		public void onFailure(Throwable e) {
			// A failure requests again, three times at most.
			super.onFailure(e);
			// The count is compared before it increments: failures seeing 0, 1 and 2 each send a
			// new request, and the fourth sees 3 and stops, so there are four requests at most.
			if (failures++ < 3) getApp();
		}
		
	};

	/**
	 * 获取APP 信息
	 */
	private void getApp() {

        HashMap<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("type", "1"); // 接口类型
        String json = NetworkUtils
				.getJsonData(NetworkUtils.versionAction, dataMap);

		NetworkUtils.requestServer(this, NetworkUtils.versionActionURL, json, appCallback);
	}
	
	
}
