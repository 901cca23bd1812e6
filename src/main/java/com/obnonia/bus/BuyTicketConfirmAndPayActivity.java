/*
 * Shows the order summary held in this class's public static fields. The user then picks UnionPay
 * or Alipay, and once a payment is reported the order is submitted and the success screen opens.
 * Both payment buttons first send a beforeCommit request with stcode, ndtktransid and a paytype
 * code. The UnionPay reply's tn starts the plugin, whose result returns through onActivityResult.
 * The Alipay reply's orderinfo is paid on a worker thread and posted to mHandler. Either path ends
 * in commitOrder, whose reply cb parses into orders for BuyTicketSuccessAndContinueActivity; the
 * static fields must be set before this activity starts.
 */
package com.obnonia.bus;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.alipay.android.app.sdk.AliPay;
import com.obnonia.base.BaseActivity;
import com.obnonia.base.Config;
import com.obnonia.base.NetWorkCallback;
import com.obnonia.base.NetworkUtils;
import com.obnonia.base.Utils;
import com.obnonia.bus.alipy.Result;
import com.obnonia.busreservationclient.R;
import com.obnonia.busreservationclient.bean.BeforeCommit;
import com.obnonia.busreservationclient.bean.TicketOrder;
import com.unionpay.UPPayAssistEx;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购票确认与支付
 */
public class BuyTicketConfirmAndPayActivity extends BaseActivity implements View.OnClickListener {

	// ticket info
	public static String stname, nddstname, ndschtime, ndschdate, stcode, ndtktransid, personName, personTel;
	public static String personIdcard;
	/**
	 * Number of tickets shown in the count label, filled from the size of the server's ticket list
	 * before this screen opens.
	 */
	public static int ticketCount = 0;
	private static final int RQF_LOGIN = 2;
	/**
	 * The what value of the message that carries the Alipay result string to mHandler.
	 */
	private static final int RQF_PAY = 1;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_activity_order_confirm);
		this.initTitle();

		String date = ndschdate;
		// Expects ndschdate as three dash-separated parts, year-month-day; with exactly three
		// parts the first two fill the year/month label and the third the day number, and any
		// other count leaves both labels unset.
		String[] ymd = date.split("-");

		// A weekday lookup failure is only printed, so the remaining labels are still filled.
		try {
			int day = Utils.dayForWeek(date);
			String dayStr = Utils.getWeekdayStr(day);
			aq.id(R.id.tv_date_day_day).text(dayStr);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (ymd.length == 3) {
			aq.id(R.id.tv_date).text(ymd[0] + "年" + ymd[1] + "月");
			aq.id(R.id.tv_date_day).text(ymd[2] + "");
		}

		aq.id(R.id.tv_begin_time).text(ndschtime);
		aq.id(R.id.tv_end_time).invisible();
		aq.id(R.id.tv_begin).text(stname);
		aq.id(R.id.tv_end).text(nddstname);
		aq.id(R.id.tv_count).text("数量:" + ticketCount + "张");
		aq.id(R.id.tv_name).text("乘车人:" + personName);
		aq.id(R.id.tv_tel).text("手机号:" + personTel);
		aq.id(R.id.tv_idcard).text("身份证号:" + personIdcard);

		aq.id(R.id.tv_yinlian).clicked(this);
		aq.id(R.id.tv_zhifubao).clicked(this);

	}

	/**
	 * Handles the tkCommit reply: every element of data becomes a TicketOrder, and the tkorderno
	 * of the last one is passed on as the order number along with the whole list.
	 */
	NetWorkCallback cb = new NetWorkCallback(this) {
		// Failed commit attempts counted for the life of this callback object, shared by commits
		// from both payment routes.
		int failures = 0;

		@Override
		public void onMySuccess(JSONObject resultJsonObject) {
			try {
				JSONArray array = resultJsonObject.getJSONArray("data");
				List<TicketOrder> ticketOrders = new LinkedList<TicketOrder>();
				String orderNo = null;
				for (int index = 0; index < array.length(); index++) {
					TicketOrder order = new TicketOrder();
					JSONObject obj = array.getJSONObject(index);
					order.init(obj);
					ticketOrders.add(order);
					orderNo = order.tkorderno;
				}
				// Handoff through static fields on the next screen, assigned before that screen is
				// started.
				BuyTicketSuccessAndContinueActivity.tkorderno = orderNo;
				BuyTicketSuccessAndContinueActivity.ticketOrders = ticketOrders;
				BuyTicketConfirmAndPayActivity.this.gotoActivity(BuyTicketSuccessAndContinueActivity.class, false);

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onFailure(Throwable error) {
			super.onFailure(error);
			// The post-increment compares the old value: at 0, 1 and 2 the order is resubmitted,
			// at 3 it stops, so an unbroken run of failures makes four commit attempts in all.
			if (failures++ < 3) commitOrder();
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 银联支付
		case R.id.tv_yinlian: {

			// paytype "1" is the UnionPay route; the Alipay branch sends the same station and
			// transid with "2".
			HashMap<String, String> dataMap = new HashMap<String, String>();
			dataMap.put("startstation", stcode);
			dataMap.put("transid", ndtktransid);
			dataMap.put("paytype", "1");
			String json = NetworkUtils.getJsonData(NetworkUtils.beforeCommitAction, dataMap);
			NetWorkCallback cb_yl = new NetWorkCallback(this) {

				@Override
				public void onMySuccess(JSONObject resultJsonObject) {
					BuyTicketConfirmAndPayActivity.print("获取交易流水号！");
					JSONObject obj;
					try {
						// Only the first element of data is read; its tn is what payForTicket
						// hands to the plugin.
						obj = resultJsonObject.getJSONArray("data").getJSONObject(0);
						BeforeCommit beforeCommit = new BeforeCommit();
						beforeCommit.init(obj);
						payForTicket(beforeCommit);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			};
			NetworkUtils.requestServer(this, NetworkUtils.beforeCommitActionURL, json, cb_yl);
			break;
		}
		// 支付宝支付
		case R.id.tv_zhifubao: {

			HashMap<String, String> dataMap = new HashMap<String, String>();
			dataMap.put("startstation", stcode);
			dataMap.put("transid", ndtktransid);
			dataMap.put("paytype", "2");
			String json = NetworkUtils.getJsonData(NetworkUtils.beforeCommitAction, dataMap);
			NetWorkCallback cb_zfb = new NetWorkCallback(this) {

				@Override
				public void onMySuccess(JSONObject resultJsonObject) {
					try {
						final String orderInfo = resultJsonObject.getJSONArray("data").getJSONObject(0)
								.getString("orderinfo");
						// alipay.pay runs off the main thread; its returned string is posted to
						// mHandler as an RQF_PAY message, so parsing, toasts and the commit happen
						// on the handler's thread.
						new Thread() {
							public void run() {
								AliPay alipay = new AliPay(BuyTicketConfirmAndPayActivity.this, mHandler);

								String result = alipay.pay(orderInfo);

								Message msg = new Message();
								msg.what = RQF_PAY;
								msg.obj = result;
								mHandler.sendMessage(msg);

							}
						}.start();

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			};

			NetworkUtils.requestServer(this, NetworkUtils.beforeCommitActionURL, json, cb_zfb);
			break;
		}
		}
	}

	/*************************************************
	 * implementation for UnionPay
	 ************************************************/
	protected void payForTicket(BeforeCommit beforeCommit) {

		// startPay gets the trade number tn and Config.mMode; -1 leads to installing the plugin,
		// and any other return needs no action here because the payment result arrives in
		// onActivityResult.
		int ret = UPPayAssistEx.startPay(this, null, null, beforeCommit.tn, Config.mMode);
		switch (ret) {
		// 插件未安装
		case -1:
			boolean installed = UPPayAssistEx.installUPPayPlugin(this);

			if (installed) {

				showToast("银联插件正常安装！");
			} else {
				showToast("银联插件安装失败！");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Parses the Alipay result string with Result, toasts resultStatus, and calls commitOrder only
	 * when returnCode equals "9000" ignoring case; any other code leaves the order uncommitted.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			String strRet = (String) msg.obj;
			Result result = new Result(strRet);
			result.parseResult();

			System.out.println("statusCode:" + result.isSignOk);
			System.out.println("msgStr:" + strRet);
			System.out.println(":" + result.resultStatus);
			System.out.println(":" + result.returnCode);

			showToast(result.resultStatus);

			if ("9000".equalsIgnoreCase(result.returnCode)) {
				commitOrder();
			}

			switch (msg.what) {
			case RQF_PAY: {

			}
			}
		};
	};

	/**
	 * 银联支付回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Without intent data there is no result to read, so nothing is shown.
		if (data == null) {
			return;
		}

		String msg = "";
		/**
		 * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
		 */
		String str = data.getExtras().getString("pay_result");
		System.out.println("pay-result:" + str);
		// A missing pay_result only asks the user to check the order list; no commit is sent.
		if (str == null) {
			showToast("没有获取到支付结果信息，请查看订单列表，出现异常可通过电话联系客服！");
			return;
		}

		// Only "success" commits; "fail" and "cancel" get their own message, and any other value
		// shows the dialog with an empty message.
		if (str.equalsIgnoreCase("success")) {

			commitOrder();

		} else {

			if (str.equalsIgnoreCase("fail")) {
				msg = "支付失败！，可以到订单管理中继续支付！";
			} else if (str.equalsIgnoreCase("cancel")) {
				msg = "用户取消了支付，可以到订单管理中继续支付！";
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("支付结果通知");
			builder.setMessage(msg);
			builder.setInverseBackgroundForced(true);
			builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();

		}
	}

	// 提交订单
	private void commitOrder() {
		// Only the station code and transid carry values; the other keys go out empty. The reply
		// goes to the shared cb, so its retry counter applies here.
		HashMap<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("startstation", stcode);
		dataMap.put("transid", ndtktransid);
		dataMap.put("paytype", "");
		dataMap.put("paysn", "");
		dataMap.put("billcodelist", "");
		dataMap.put("billnolist", "");
		dataMap.put("barcodelist", "");
		dataMap.put("insbilllist", "");
		dataMap.put("notes", "");
		String json = NetworkUtils.getJsonData(NetworkUtils.tkCommitAction, dataMap);
		NetworkUtils.requestServer(this, NetworkUtils.tkCommitActionURL, json, cb);
	}

}
