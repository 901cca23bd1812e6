/*
 * Shows the help text held in helpStr.
 */
package com.obnonia.bus;

import android.os.Bundle;

import com.obnonia.base.BaseActivity;
import com.obnonia.busreservationclient.R;

/**
 * 帮助，文字来自首页取得的 help。
 */
public class HelpActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_activity_help);
		initTitle();
		aq.id(R.id.tv_title).text("帮助");
		aq.id(R.id.help).text(helpStr);
	}
}
