/*
 * Shows one order read from the static newOrder, which the caller must set before starting this
 * screen because onCreate reads it straight away. Contact name, phone and ID number are shown
 * partly masked. The view-tickets button branches on order status. Status 0 offers to continue
 * payment or cancel the order. Status 1 or 3 first asks the server for the refund rate of a
 * refundable ticket, while 4 or 5 opens the ticket list directly. Later screens get their data
 * through static fields that are assigned before gotoActivity.
 */
package com.obnonia.bus;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.obnonia.base.BaseActivity;
import com.obnonia.base.JsonUtil;
import com.obnonia.base.NetWorkCallback;
import com.obnonia.bus.request.NetworkRequest;
import com.obnonia.busreservationclient.R;
import com.obnonia.busreservationclient.bean.NewOrder;
import com.obnonia.busreservationclient.bean.NewOrderTicket;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderItemActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Static hand-off slot; it holds the order across screens and stays set after this activity
	 * finishes.
	 */
	public static NewOrder newOrder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.new_activity_order_info);

		initTitle();

		// 显示订单的信息
		aq.id(R.id.tv_state).text(newOrder.getStatus());
		aq.id(R.id.tv_type_name).text(newOrder.getTicketType());
		aq.id(R.id.tv_order_num).text("订单号码：" + newOrder.order_no);
		aq.id(R.id.tv_begin_date).text("发车日期：" + newOrder.sch_date);
		aq.id(R.id.tv_begin_code).text("发车班次：" + newOrder.sch_code);

		// Only "普通" mode has a fixed departure time; any other mode is shown as "board before this
		// time on the day".
		if ("普通".equalsIgnoreCase(newOrder.sch_mode)) {
			aq.id(R.id.tv_begin_time).text("发车时间：" + newOrder.sch_time);
		} else {
			aq.id(R.id.tv_begin_time).text("发车时间：当日" + newOrder.sch_time + "前乘车");
		}

		aq.id(R.id.tv_order_site).text("乘车站点：" + newOrder.station_name);
		aq.id(R.id.tv_order_dest_site).text("目的站点：" + newOrder.sch_dstnodename);
		aq.id(R.id.tv_bus_type).text("客车类型：" + newOrder.sch_bustype);

		// amount is kept in cents, so 2550 is shown as "￥25.5".
		aq.id(R.id.tv_price).text("￥" + newOrder.amount / 100.0);

		// Example: 3 tickets with 1 child gives "3张(含1张免票儿童)"; with 0 children it is just "3张".
		String tv_count_info = newOrder.ticket_count + "张(含" + newOrder.child + "张免票儿童)";
		if (newOrder.child <= 0) {
			tv_count_info = newOrder.ticket_count + "张";
		}
		aq.id(R.id.tv_count_info).text(tv_count_info);

		aq.id(R.id.tv_contacts_name).text("联系人姓名：" + hideUserName(newOrder.cust_name));
		aq.id(R.id.tv_tel).text("联系人电话：" + hidePhoneNumber(newOrder.cust_tel));
		aq.id(R.id.tv_card_num).text("证件号码：" + hideCardId(newOrder.cust_cerno));
		String dateString = intToDateString2(newOrder.paytime);
		// A time that formats into the year 1970 is displayed as unpaid instead of as a date.
		if (dateString.indexOf("1970") != -1) {
			dateString = "未支付";
		}
		aq.id(R.id.tv_pay_time).text("支付(或退票)时间：" + dateString);

		aq.id(R.id.ib_call).clicked(this);
		aq.id(R.id.view_tickets).clicked(this);

	}

	/** 隐藏用户的姓名 */
	public String hideUserName(String name) {
		// Only the first character is masked: "张三" becomes "*三" and a one-character name becomes
		// "*". Null or empty is returned unchanged.
		if (null == name || name.length() == 0) {
			return name;
		}
		String newStr = name.substring(1);
		name = "*" + newStr;
		return name;
	}

	/** 将电话号码的中间部分进行隐藏 */
	public String hidePhoneNumber(String phone) {
		// Keeps the first 3 and everything from index 7: "12345678901" becomes "123****8901".
		// Numbers shorter than 11 characters are returned unmasked.
		if (null == phone || phone.length() < 11) {
			return phone;
		}
		// 取上半部分
		String first = phone.substring(0, 3);
		// 取下半部分
		String last = phone.substring(7);
		phone = first + "****" + last;
		return phone;
	}

	/** 将证件号码的中间部分进行隐藏 */
	public String hideCardId(String cardId) {
		// Masks indices 10 to 13: "123456789012345678" becomes "1234567890****5678". IDs shorter
		// than 18 characters are returned unmasked.
		if (null == cardId || cardId.length() < 18) {
			return cardId;
		}
		// 取上半部分
		String first = cardId.substring(0, 10);
		// 取下半部分
		String last = cardId.substring(14);
		cardId = first + "****" + last;
		return cardId;
	}

	@Override
	public void onClick(View v) {
		System.out.println("dssssssssssssss");
		switch (v.getId()) {

		case R.id.ib_call:
			// 拨打热线电话
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:02300000000"));
			startActivity(intent);
			break;

		case R.id.view_tickets:
			// 查看车票 根据状态跳转
			if (newOrder.status == 0) {
				// 未支付 继续支付
				openDialog("未支付订单操作", "是否继续支付或者取消订单？", "继续支付", "取消订单", new DialogCallback() {

					// Continuing payment copies the route, schedule, ticket count and contact data
					// into the payment screen's static fields before opening it.
					@Override
					public void yes() {
						// 立即支付
						BuyTicketConfirmAndPayActivity.stname = newOrder.station_name;
						BuyTicketConfirmAndPayActivity.nddstname = newOrder.sch_dstnodename;
						BuyTicketConfirmAndPayActivity.stcode = newOrder.start_station;
						BuyTicketConfirmAndPayActivity.ndtktransid = newOrder.trans_id;
						BuyTicketConfirmAndPayActivity.ticketCount = newOrder.ticket_count;
						BuyTicketConfirmAndPayActivity.ndschdate = newOrder.sch_date;
						BuyTicketConfirmAndPayActivity.ndschtime = newOrder.sch_time;

						BuyTicketConfirmAndPayActivity.personName = newOrder.cust_name;
						BuyTicketConfirmAndPayActivity.personTel = newOrder.cust_tel;
						BuyTicketConfirmAndPayActivity.personIdcard = newOrder.cust_cerno;

						gotoActivity(BuyTicketConfirmAndPayActivity.class, false);
					}

					@Override
					public void no() {
						// 取消订单
						NetworkRequest.unlockOrder(OrderItemActivity.this, newOrder.start_station, newOrder.trans_id,
								new NetWorkCallback(OrderItemActivity.this) {

									@Override
									public void onMySuccess(JSONObject resultJsonObject) {
										showToast("删除订单成功！");

										// After the server confirms the cancellation, the user
										// goes back to the order list.
										gotoActivity(OrderListActivity.class, false);

									}
								});

					}
				});
			} else if (newOrder.status == 1 || newOrder.status == 3 || newOrder.status == 4 || newOrder.status == 5) {

				// Only the first ticket with status 1 is checked, and its seat is the one sent in
				// the refund-rate query.
				NewOrderTicket refundTicket = null;

				if (newOrder.status == 1 || newOrder.status == 3) {
					// 查找状态为 1 的车票
					for (int i = 0; i < newOrder.newOrderTickets.size(); i++) {
						if (newOrder.newOrderTickets.get(i).status == 1) {
							refundTicket = newOrder.newOrderTickets.get(i);
							break;
						}
					}

					if (refundTicket == null) {
						showToast("无票可退！");
						return;
					} else {
						// 检测该车票 是否可退
						NetworkRequest.returnTicketRate(this, newOrder.start_station, newOrder.trans_id,
								newOrder.sch_date, newOrder.sch_code, refundTicket.seat + "", "",
								new NetWorkCallback(this) {

									@Override
									public void onMySuccess(JSONObject resultJsonObject) {

										try {
											JSONArray array = resultJsonObject.getJSONArray("data");

											// An empty result array does nothing, with no toast
											// and no navigation.
											if (array.length() > 0) {
												JSONObject obj = array.getJSONObject(0);
												double rate = JsonUtil.getDouble(obj, "ndrate");
												OrderTicketListActivity.rate = rate;

												OrderTicketListActivity.newOrderTickets = newOrder.newOrderTickets;
												OrderTicketListActivity.newOrder = newOrder;
												// A rate of 1 or more counts as expired. The statics
												// above are assigned even in that case, but the list
												// only opens when the rate is below 1.
												if (rate >= 1) {
													showToast("本订单车票已经过期！");
												} else {
													gotoActivity(OrderTicketListActivity.class, false);
												}
											}

										} catch (JSONException e) {
											e.printStackTrace();
										}

									}

								});
					}

				} else {
					// Status 4 or 5 opens the ticket list without a rate query, so
					// OrderTicketListActivity.rate keeps whatever value it last had.
					OrderTicketListActivity.newOrderTickets = newOrder.newOrderTickets;
					OrderTicketListActivity.newOrder = newOrder;
					gotoActivity(OrderTicketListActivity.class, false);
				}

			} else {
				showToast("不必查看无效的票务详细信息");
			}
			break;
		}
	}
}
