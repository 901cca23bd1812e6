/*
 * Suggestion and complaint screen. OK sends the typed text with the type chosen in the spinner;
 * when that succeeds it clears the input and reloads the list. The list of the customer's past
 * entries and replies loads at start and again on select_comments. Each load replaces the
 * adapter's rows.
 */
package com.obnonia.bus;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.obnonia.base.BaseActivity;
import com.obnonia.base.JsonUtil;
import com.obnonia.base.NetWorkCallback;
import com.obnonia.base.NetworkUtils;
import com.obnonia.busreservationclient.R;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 建议投诉：提交一条建议或投诉，并列出本人提交过的及其回复。
 */
public class ComplainActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Spinner choices; the chosen text itself is sent as the "type" value.
	 */
	private static final String[] TYPES = { "建议", "投诉" };

	private SuggestAdapter adapter;
	private Spinner typeSpinner;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_activity_suggest);
		initTitle();
		aq.id(R.id.tv_title).text("建议投诉");
		aq.id(R.id.tv_notice).text(complain_tips);

		typeSpinner = (Spinner) findViewById(R.id.sp_type);
		ArrayAdapter<String> typeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, TYPES);
		typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		typeSpinner.setAdapter(typeAdapter);

		adapter = new SuggestAdapter(this);
		aq.id(R.id.comments_list).adapter(adapter);
		aq.id(R.id.btn_ok).clicked(this);
		aq.id(R.id.select_comments).clicked(this);

		// Loads at start without checking isLogin, so custid may be "" here.
		getComplaints();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			sendComplaint();
			break;
		case R.id.select_comments:
			getComplaints();
			break;
		}
	}

	private void sendComplaint() {
		String content = aq.id(R.id.et_suggest).getText().toString().trim();
		// Empty or blank text is rejected before any request.
		if (content.length() == 0) {
			showToast("请输入建议或投诉的内容！");
			return;
		}
		HashMap<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("cust_id", custid);
		dataMap.put("type", (String) typeSpinner.getSelectedItem());
		dataMap.put("content", content);
		String json = NetworkUtils.getJsonData(NetworkUtils.commentsAction2, dataMap);
		NetworkUtils.requestServer(this, NetworkUtils.commentsActionURL2, json, new NetWorkCallback(this) {
			@Override
			public void onMySuccess(JSONObject resultJsonObject) {
				showToast("提交成功，谢谢您的意见！");
				aq.id(R.id.et_suggest).text("");
				// Reloads so the new entry shows in the list.
				getComplaints();
			}
		});
	}

	private void getComplaints() {
		HashMap<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("cust_id", custid);
		String json = NetworkUtils.getJsonData(NetworkUtils.getcomplaintsAction2, dataMap);
		NetworkUtils.requestServer(this, NetworkUtils.getcomplaintsActionURL2, json, new NetWorkCallback(this) {
			@Override
			public void onMySuccess(JSONObject resultJsonObject) {
				try {
					JSONArray array = resultJsonObject.getJSONArray("data");
					List<Suggest> list = new LinkedList<Suggest>();
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.getJSONObject(i);
						Suggest s = new Suggest();
						s.type = JsonUtil.getString(obj, "type");
						s.content = JsonUtil.getString(obj, "content");
						s.notes = JsonUtil.getString(obj, "notes");
						s.submittime = JsonUtil.getString(obj, "submittime");
						s.replytime = JsonUtil.getString(obj, "replytime");
						s.reply = JsonUtil.getString(obj, "reply");
						list.add(s);
					}
					// setList replaces the rows, so a reload never duplicates entries.
					adapter.setList(list);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
