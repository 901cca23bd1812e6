/*
 * Home screen that routes six buttons to ticket buying, order management, complaints, "my bus",
 * settings and help, sending a logged-out user to login first for some of them. On create it loads
 * the ad list from the server and saves each ad, and only after that succeeds does it load the
 * info key/value pairs that fill the tip texts and the scrolling news line. So if the ad request
 * keeps failing, the info texts stay unset. Each resume refreshes the login status line, and two
 * back presses within 800 ms end the process.
 */
package com.obnonia.bus;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.obnonia.base.BaseActivity;
import com.obnonia.base.JsonUtil;
import com.obnonia.base.NetWorkCallback;
import com.obnonia.base.NetworkUtils;
import com.obnonia.busreservationclient.R;
import com.obnonia.busreservationclient.models.Ads;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.new_activity_home2);

		aq.id(R.id.tv_order_search).clicked(this);
		aq.id(R.id.tv_order_manage).clicked(this);

		aq.id(R.id.tv_bus).clicked(this);
		aq.id(R.id.tv_system_setting).clicked(this);
		aq.id(R.id.tv_suggest).clicked(this);
		aq.id(R.id.tv_help).clicked(this);

		updateAds();
	}

	/**
	 * Retry counters for the two requests; they are never reset, so the retry limit covers the
	 * whole life of this activity instance, not each call.
	 */
	private int msgFailures = 0, adsFailures = 0;

	/**
	 * Each returned entry is matched on its trimmed key without regard to case, and its value goes
	 * into the matching shared text field. Only the "news" value is shown at once. Unknown keys
	 * are ignored.
	 */
	private void updateMsg() {
		HashMap<String, String> dataMap = new HashMap<>();
		String json = NetworkUtils.getJsonData(NetworkUtils.getInfoAction, dataMap);
		NetworkUtils.requestServer(this, NetworkUtils.getInfoActionURL, json, new NetWorkCallback(this) {

			@Override
			public void onMySuccess(JSONObject resultJsonObject) {

				try {
					JSONArray array = resultJsonObject.getJSONArray("data");
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.getJSONObject(i);
						String key = JsonUtil.getString(obj, "key");
						String value = JsonUtil.getString(obj, "value");
						if (value != null) {
							// The server sends a literal backslash-n pair for a line break, so it
							// is turned into a real newline before display.
							value = value.replace("\\n", "\n");
						}

						print("key-----" + key);
						print("value-----" + value);

						// A null key throws on trim. The catch below then skips the remaining
						// entries and hideProgressDialog.
						if ("buy_tips".equalsIgnoreCase(key.trim())) {

							buyTicketStr = value;
							print("buy_tips");
							// 乘车提示
						}
						if ("complian".equalsIgnoreCase(key.trim())) {
							complain_tips = value;
							print("complian");
						}
						if ("help".equalsIgnoreCase(key.trim())) {
							helpStr = value;
							print("help");
						}
						if ("zxing".equalsIgnoreCase(key.trim())) {
							zxingStr = value;
							print("zxing");
						}
						if ("news".equalsIgnoreCase(key.trim())) {
							newsStr = value;
							if (newsStr != null) {
								// 滚动条
								aq.id(R.id.tv_voice).text(newsStr);
							}
						}
					}
					hideProgressDialog();

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(Throwable e) {
				super.onFailure(e);
				// A failed request is sent again at once, three times at most.
				if (msgFailures++ < 3) updateMsg();
			}
		});

	}

	/**
	 * Stores every ad in the "data" array through save, one save per entry. On success it starts
	 * the info request, which keeps the two requests in sequence.
	 */
	private void updateAds() {
		HashMap<String, String> dataMap = new HashMap<>();
		String json = NetworkUtils.getJsonData(NetworkUtils.getAdsAction, dataMap);
		NetworkUtils.requestServer(this, NetworkUtils.getAdsActionURL, json, new NetWorkCallback(this) {

			@Override
			public void onMySuccess(JSONObject resultJsonObject) {

				try {
					JSONArray array = resultJsonObject.getJSONArray("data");
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.getJSONObject(i);
						String imgurl = JsonUtil.getString(obj, "imgurl");
						// The instance is looked up by its image URL, then every field is
						// overwritten from the JSON before saving.
						Ads ads = Ads.getInstance(imgurl);

						ads.imgurl = imgurl;
						ads.index = JsonUtil.getInt(obj, "index");
						ads.url = JsonUtil.getString(obj, "url");
						ads.timesize = JsonUtil.getInt(obj, "timesize");

						ads.save();

					}
					hideProgressDialog();
					updateMsg();

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(Throwable e) {
				super.onFailure(e);
				if (adsFailures++ < 3) updateAds();
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();

		if (isLogin()) {
			aq.id(R.id.tv_login_info).text(userName + " 账户已登录！");
		} else {
			aq.id(R.id.tv_login_info).text("当前未登录！");
		}

		// Same rule as the order-manage button: logged out opens login, logged in opens the order
		// list.
		aq.clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isLogin()) {
					gotoActivity(UserLoginActivity.class, false);
				} else {
					// 进入 订单管理主页面
					getOrderList();
					gotoActivity(OrderListActivity.class, false);
				}
			}

		});
	}

	private void getOrderList() {
	}

	private long firstTime = 0;

	/**
	 * firstTime starts at 0, so the first back press always shows the toast. Example: a press at
	 * 10000 ms sets firstTime; a press at 10500 (gap 500 ≤ 800) exits; a press at 11000 instead
	 * (gap 1000) shows the toast again and restarts the window.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// 连续按两次返回键退出 APP
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			long secondTime = System.currentTimeMillis();
			if (secondTime - firstTime > 800) {// 如果两次按键时间间隔大于800毫秒，则不退出
				Toast.makeText(this, "连续按二次退出程序...", Toast.LENGTH_SHORT).show();
				firstTime = secondTime;// 更新firstTime
				return true;
			} else {// 两次按键小于800毫秒，则退出程序
				System.exit(0);
			}

		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_order_search:

			// 直接进入 查询界面
			// 预定车票
			gotoActivity(BuyTicketActivity.class, false);
			break;

		case R.id.tv_order_manage:
			// 订单管理
			if (!isLogin()) {
				gotoActivity(UserLoginActivity.class, false);
			} else {
				// 进入 订单管理主页面
				getOrderList();
				gotoActivity(OrderListActivity.class, false);
			}
			break;

		case R.id.tv_suggest:
			// 建议投诉
			if (!isLogin()) {
				gotoActivity(UserLoginActivity.class, false);
			} else {
				gotoActivity(ComplainActivity.class, false);
			}
			break;
		case R.id.tv_bus:
			// 我的巴士
			if (!isLogin()) {
				gotoActivity(UserLoginActivity.class, false);
			}
			// A logged-in user gets no action from this button.
			break;

			// 系统设置
		case R.id.tv_system_setting:
			gotoActivity(SettingActivity.class, false);
			break;

		// 帮助目录
		case R.id.tv_help:
			gotoActivity(HelpActivity.class, false);
			break;
		}
	}
}
