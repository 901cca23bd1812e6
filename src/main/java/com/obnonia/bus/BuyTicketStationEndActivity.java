/*
 * Destination picker for the booking screen. Typing a name and pressing OK queries the server for
 * destinations reachable from station, and the reply fills the results list. A logged-in user also
 * sees earlier destinations loaded at start. Tapping either list passes the chosen name to choose,
 * which stores it in BuyTicketActivity.endAreaName and returns EndStationCode.
 */
package com.obnonia.bus;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.obnonia.base.BaseActivity;
import com.obnonia.base.JsonUtil;
import com.obnonia.base.NetWorkCallback;
import com.obnonia.base.NetworkUtils;
import com.obnonia.bus.request.NetworkRequest;
import com.obnonia.busreservationclient.R;
import com.obnonia.busreservationclient.adapter.DestListAdapter;
import com.obnonia.busreservationclient.adapter.DstLogAdatper;
import com.obnonia.busreservationclient.bean.BusSearchResult;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择目的地：按输入的名称查询，或从以往的目的地中选。选中的名称放在 BuyTicketActivity.endAreaName。
 */
public class BuyTicketStationEndActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * 始发汽车站编码，始发地是区域时为 ""。
	 */
	public static String station = "";

	/**
	 * Shared with destAdapter, so filling this list and calling notifyDataSetChanged is enough to
	 * update the view.
	 */
	private List<BusSearchResult> results = new LinkedList<BusSearchResult>();
	/**
	 * Shared with dstLogAdapter in the same way.
	 */
	private List<String> dstLogs = new LinkedList<String>();
	private DestListAdapter destAdapter;
	private DstLogAdatper dstLogAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_activity_bus_station_end);
		initTitle();
		aq.id(R.id.tv_title).text("选择目的地");
		aq.id(R.id.btn_ok).clicked(this);

		// 始发地是汽车站时 beginAreaName 为空，行首用保存的站名
		String begin = BuyTicketActivity.beginAreaName != null ? BuyTicketActivity.beginAreaName : getPreferenceString("beginStation_stname");
		destAdapter = new DestListAdapter(this, begin, results);
		dstLogAdapter = new DstLogAdatper(this, dstLogs);
		aq.id(R.id.lv_station_end).adapter(destAdapter)
				.itemClicked(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						choose(results.get(position).ndname);
					}
				});
		aq.id(R.id.lv_station_end2).adapter(dstLogAdapter)
				.itemClicked(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						choose(dstLogs.get(position));
					}
				});

		// History needs a customer id, so it is only requested when logged in.
		if (isLogin()) {
			NetworkRequest.getDstLog(this, custid, new NetWorkCallback(this) {
				@Override
				public void onMySuccess(JSONObject resultJsonObject) {
					try {
						JSONArray array = resultJsonObject.getJSONArray("data");
						// Cleared inside the callback, so the old rows stay until a reply arrives.
						dstLogs.clear();
						for (int i = 0; i < array.length(); i++) {
							dstLogs.add(JsonUtil.getString(array.getJSONObject(i), "sch_dstnodename"));
						}
						dstLogAdapter.notifyDataSetChanged();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	private void choose(String name) {
		// Passed back through a static field; the result carries no Intent data.
		BuyTicketActivity.endAreaName = name;
		setResult(BuyTicketActivity.EndStationCode);
		finish();
	}

	@Override
	public void onClick(View v) {
		String dest = aq.id(R.id.edt_end).getText().toString().trim();
		// Blank or all-space input is rejected before any request is sent.
		if (dest.length() == 0) {
			showToast("请输入目的地！");
			return;
		}
		HashMap<String, String> dataMap = new HashMap<String, String>();
		// An empty station code asks for destinations without a fixed start station.
		dataMap.put("ownerstation", station);
		dataMap.put("dstnode", dest);
		String json = NetworkUtils.getJsonData(NetworkUtils.tknodequeryAction, dataMap);
		NetworkUtils.requestServer(this, NetworkUtils.tknodequeryActionURL, json, new NetWorkCallback(this) {
			@Override
			public void onMySuccess(JSONObject resultJsonObject) {
				try {
					JSONArray array = resultJsonObject.getJSONArray("data");
					// Each reply replaces the earlier results, so repeated searches do not pile
					// up.
					results.clear();
					for (int i = 0; i < array.length(); i++) {
						JSONObject temp = array.getJSONObject(i);
						BusSearchResult bsr = new BusSearchResult();
						bsr.ndcode = JsonUtil.getString(temp, "ndcode");
						bsr.ndnotes = JsonUtil.getString(temp, "ndnotes");
						bsr.ndcity = JsonUtil.getString(temp, "ndcity");
						bsr.nddistrict = JsonUtil.getString(temp, "nddistrict");
						bsr.ndstation = JsonUtil.getString(temp, "ndstation");
						bsr.ndshortcut = JsonUtil.getString(temp, "ndshortcut");
						bsr.ndename = JsonUtil.getString(temp, "ndename");
						bsr.ndprovince = JsonUtil.getString(temp, "ndprovince");
						bsr.ndname = JsonUtil.getString(temp, "ndname");
						results.add(bsr);
					}
					// An empty data array still clears the old rows and shows a notice.
					if (results.size() == 0) {
						showToast("没有发往该地方的汽车！");
					}
					destAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
