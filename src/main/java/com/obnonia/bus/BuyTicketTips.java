/*
 * Shows the booking notes text held in buyTicketStr.
 */
package com.obnonia.bus;

import android.os.Bundle;

import com.obnonia.base.BaseActivity;
import com.obnonia.busreservationclient.R;

/**
 * 购票须知，文字来自首页取得的 buy_tips。
 */
public class BuyTicketTips extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_buy_ticket_tips);
		initTitle();
		aq.id(R.id.tv_title).text("购票须知");
		aq.id(R.id.tv_notice).text(buyTicketStr);
	}
}
