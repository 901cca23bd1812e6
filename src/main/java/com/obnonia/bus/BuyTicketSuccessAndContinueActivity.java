/*
 * Booking result screen. It shows the order number and adds one text block per ticket in
 * ticketOrders. OK starts a new booking and the other button goes home; both close the screens
 * above the target.
 */
package com.obnonia.bus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnonia.base.BaseActivity;
import com.obnonia.busreservationclient.R;
import com.obnonia.busreservationclient.bean.TicketOrder;

import java.util.LinkedList;
import java.util.List;

/**
 * 购票成功：订单号和每张车票，可继续购票或回到首页。
 */
public class BuyTicketSuccessAndContinueActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Read only in onCreate, so both fields must be filled before this screen is started.
	 */
	public static String tkorderno;
	public static List<TicketOrder> ticketOrders = new LinkedList<TicketOrder>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_activity_buy_tickets_success_continue);
		initTitle();
		aq.id(R.id.tv_title).text("购票成功");
		aq.id(R.id.tv_order_num).text("订单号码：" + tkorderno);

		LinearLayout ll = (LinearLayout) findViewById(R.id.ll);
		for (TicketOrder t : ticketOrders) {
			TextView tv = new TextView(this);
			// Vertical padding separates the ticket blocks stacked in ll.
			tv.setPadding(0, 10, 0, 10);
			tv.setText("座位号：" + t.tkseat
					+ "\n线路：" + t.tkownerstationname + "-" + t.tkdstname
					+ "\n乘车日期：" + t.tkdate
					+ "\n下单时间：" + t.tktime
					+ "\n票价：￥" + t.tkprice
					+ "\n检票口：" + t.tkcheckgate);
			ll.addView(tv);
		}

		aq.id(R.id.btn_ok).clicked(this);
		aq.id(R.id.btn_return).clicked(this);
	}

	@Override
	public void onClick(View v) {
		// CLEAR_TOP closes the booking and paying screens of the finished order below this one.
		Intent intent = new Intent(this, v.getId() == R.id.btn_ok ? BuyTicketActivity.class : HomeActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		// Finishing also closes this screen in case CLEAR_TOP kept it.
		finish();
	}
}
