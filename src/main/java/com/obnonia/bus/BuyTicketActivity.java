/*
 * Runs the ticket search screen. The user picks a departure, which is either a bus station or an
 * area name, plus a destination and a travel date; the screen then asks the server for scheduled
 * runs and opens the trip list. The chosen station, area and destination are saved in preferences
 * and restored by initBySave. Picker screens are started for a result, and onActivityResult
 * dispatches on the returned result code, reading the new value from intent extras or from this
 * class's static fields. An area search goes straight to getBanCi, while a station search first
 * calls tknodequery to map the destination text to a node name, and results reach the trip list
 * through its static fields.
 */
package com.obnonia.bus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.androidquery.AQuery;
import com.obnonia.base.BaseActivity;
import com.obnonia.base.NetWorkCallback;
import com.obnonia.base.NetworkUtils;
import com.obnonia.busreservationclient.R;
import com.obnonia.busreservationclient.bean.BusSearchResult;
import com.obnonia.busreservationclient.bean.BusStation;
import com.obnonia.busreservationclient.bean.BusTrip;
import com.throrinstudio.android.common.libs.validator.Form;
import com.throrinstudio.android.common.libs.validator.Validate;
import com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuyTicketActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * These work as result codes, not only request codes, because onActivityResult switches on
	 * resultCode, so each picker must finish with the matching value. AllStation is never sent as
	 * a request code here and appears only as a result.
	 */
	public static final int BeginStationCode = 100;
	public static final int EndStationCode = 200;
	public static final int DateCode = 300;
	public static final int AllStation = 400;
	private BusStation beginStation;
	/**
	 * Holds the stations from the last getStartStation success and is shared with the
	 * begin-station picker. The index that picker returns is looked up in this same list, so the
	 * list must not change between launching the picker and receiving its result.
	 */
	private static List<BusStation> busStations;
	
	/**
	 * Public static, so these values outlive this instance. A null beginAreaName means the
	 * departure is beginStation, and a non-null one means an area.
	 */
	public static String endAreaName;
	public static String beginAreaName;
	//0表示是汽车站，1表示是区域
	public static long start_station_type = 0;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_activity_buy_tickets);
		initTitle();
		// Cleared before initBySave so a value left by an earlier instance cannot turn a station
		// departure into an area one; initBySave sets it again only for saved type 1.
		beginAreaName = null;
		aq.id(R.id.ll_begin).clicked(this);
		aq.id(R.id.ll_end).clicked(this);
		aq.id(R.id.tv_date).clicked(this);
		aq.id(R.id.btn_ok).clicked(this);
		aq.id(R.id.tv_change).clicked(this);
		initBySave();
		
		// The default travel date is tomorrow, and the label prefix added here is stripped again
		// before each search.
		String dateTomorrow = BuyTicketChangeDateActivity.dateAdd(1);
		aq.id(R.id.tv_date).text("乘车日期："+dateTomorrow);
	}
	
	private void initBySave(){
		//从保存的参数初始化
		start_station_type = getPreferenceLong("start_station_type");
		// Type 1 restores only the area name. Any other value rebuilds the station from thirteen
		// per-field keys, which onActivityResult writes under the same names.
		if(start_station_type == 1){
			beginAreaName = getPreferenceString("area_name");
			aq.id(R.id.tv_begin).text(beginAreaName);
		}else{
			beginStation = new BusStation();
			//从上一次的参数
			beginStation.stcity = getPreferenceString("beginStation_stcity");
			beginStation.stshortcode = getPreferenceString("beginStation_stshortcode");
			beginStation.stname = getPreferenceString("beginStation_stname");
			beginStation.sttel = getPreferenceString("beginStation_sttel");
			beginStation.stbook = getPreferenceString("beginStation_stbook");
			beginStation.stlevel = getPreferenceString("beginStation_stlevel");
			beginStation.stsale = getPreferenceString("beginStation_stsale");
			beginStation.stcode = getPreferenceString("beginStation_stcode");
			beginStation.sttype = getPreferenceString("beginStation_sttype");
			beginStation.stdistrict = getPreferenceString("beginStation_stdistrict");
			beginStation.stnotes = getPreferenceString("beginStation_stnotes");
			beginStation.stfullname = getPreferenceString("beginStation_stfullname");
			beginStation.staddr = getPreferenceString("beginStation_staddr");
			
			aq.id(R.id.tv_begin).text(beginStation.stname);
			// Keeps the rule that a non-null beginAreaName means area mode.
			beginAreaName = null;
		}
		// The destination is restored whatever the departure type, from the key saved when the end
		// picker returns.
		endAreaName = getPreferenceString("endAreaName");
		aq.id(R.id.tv_end).text(endAreaName);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Ads start here and are stopped in onPause, so they run only while the screen is in
		// front.
		showAds(aq.id(R.id.iv_ad));
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		stopAds();
	}
	@Override
	public void onClick(View v) {
		print("bt_id:"+v.getId());
		switch(v.getId())
		{
		case R.id.tv_change:
			// The swap takes the shown texts, not the stored station, and forces area mode in
			// memory only. start_station_type is not saved here, so a restart falls back to the
			// saved type.
			start_station_type = 1;//区域
			beginAreaName = aq.id(R.id.tv_end).getText().toString().trim();
			endAreaName = aq.id(R.id.tv_begin).getText().toString().trim();
			aq.id(R.id.tv_begin).text(beginAreaName);
			aq.id(R.id.tv_end).text(endAreaName);
			
			break;
		case R.id.ll_begin:
			getStartStation();
			break;
		case R.id.ll_end:
			//判断beginStationName是否为空
			if(beginAreaName != null){
				//是地级市的
				//全部站点
				BuyTicketStationEndActivity.station = "";
				// For an area departure the end picker gets an empty station; for a station
				// departure it gets that station's code.
				gotoActivityForResult(BuyTicketStationEndActivity.class, EndStationCode);
			}else if(beginStation != null){
				//是汽车站的
				BuyTicketStationEndActivity.station = beginStation.stcode;
				gotoActivityForResult(BuyTicketStationEndActivity.class, EndStationCode);
			}else{
				// Reached only when neither an area nor a station was restored or picked.
				this.showToast("始发站不能为空！");
			}
			break;
		case R.id.tv_date:
			gotoActivityForResult(BuyTicketChangeDateActivity.class, DateCode);
			break;
		case R.id.btn_ok:
			//验证不能为空
			NotEmptyValidator notEmpty = new NotEmptyValidator(this);
			
			// Only emptiness of the three labels is checked. The date label always carries its
			// prefix, so it is never empty after onCreate.
			Validate edt_starting = new Validate(aq.id(R.id.tv_begin).getTextView());
			edt_starting.addValidator(notEmpty);
			
			Validate edt_dest = new Validate(aq.id(R.id.tv_end).getTextView());
			edt_dest.addValidator(notEmpty);
			
			Validate edt__date = new Validate(aq.id(R.id.tv_date).getTextView());
			edt__date.addValidator(notEmpty);
			
			Form form = new Form(); 
			form.addValidates(edt_starting);
			form.addValidates(edt_dest); 
			form.addValidates(edt__date); 
			
			if (form.validate()) {
				if(beginAreaName != null){
					//依区域
					String departure_date = aq.id(R.id.tv_date).getText().toString().replace("今天", "").replace("明天", "").replace("后天", "").trim().replace("乘车日期：", "").trim();
					getBanCi(beginAreaName, endAreaName, departure_date);
				}else{
					//依汽车站
					HashMap<String, String> dataMap = new HashMap<String, String>();
					dataMap.put("ownerstation", beginStation.stcode);
					String dest = aq.id(R.id.tv_end).getText().toString().trim();
					dataMap.put("dstnode", dest);
					
					String json = NetworkUtils.getJsonData("tknodequery", dataMap);
					NetWorkCallback cb = new NetWorkCallback(this){
						@Override
						public void onMySuccess(JSONObject resultJsonObject) {
							try {
								JSONArray array = resultJsonObject.getJSONArray("data");
								// An empty data array means no route to that destination, so no
								// trip search is made.
								if(array.length() !=0 ){
									List<BusSearchResult> results = new LinkedList<BusSearchResult>();
									for(int i=0;i<array.length();i++){
										JSONObject temp = array.getJSONObject(i);
										BusSearchResult bsr = new BusSearchResult();
										bsr.ndcode = temp.getString("ndcode");
										bsr.ndnotes = temp.getString("ndnotes");
										bsr.ndcity = temp.getString("ndcity");
										bsr.nddistrict = temp.getString("nddistrict");
										bsr.ndstation = temp.getString("ndstation");
										bsr.ndshortcut = temp.getString("ndshortcut");
										bsr.ndename = temp.getString("ndename");
										bsr.ndprovince = temp.getString("ndprovince");
										bsr.ndname = temp.getString("ndname");
										
										results.add(bsr);
									}
									
									// These static fields are set before the trip search, and
									// getBanCi overwrites startstation, endAreaName and
									// departure_date again if runs are found.
									BuyTicketBusTripListActivity.startstation = BuyTicketActivity.this.beginStation.stname;
									BuyTicketBusTripListActivity.endAreaName = endAreaName;
									BuyTicketBusTripListActivity.departure_date = aq.id(R.id.tv_date).getText().toString().replace("乘车日期：", "").replace("今天", "").replace("明天", "").replace("后天", "").trim();
									String departure_date = aq.id(R.id.tv_date).getText().toString().replace("今天", "").replace("明天", "").replace("后天", "").trim().replace("乘车日期：", "").trim();
									// Only the first matching node's ndname is searched.
									BusSearchResult bsr = results.get(0);
									getBanCi(BuyTicketActivity.this.beginStation.stname, bsr.ndname, departure_date);
									
								}else{
									BuyTicketActivity.this.showToast("没有发往该地方的汽车！");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						
					};
					NetworkUtils.requestServer(this, NetworkUtils.tknodequeryActionURL, json, cb);
					
				}
			}
		    
			break;
		}
	}
	/**
	 * A single callback instance is shared by every getStartStation call, so failures counts
	 * across all requests for the life of the activity and is never reset.
	 */
	NetWorkCallback cb =new NetWorkCallback(BuyTicketActivity.this){
		int failures = 0;
		@Override
		public void onMySuccess(JSONObject resultJsonObject) {
			
			// The list is replaced, not appended, on each success.
			busStations = new LinkedList<BusStation>();
			//解析data数据
			try {
				JSONArray data = resultJsonObject.getJSONArray("data");
				for(int i=0;i<data.length();i++){
					JSONObject obj = data.getJSONObject(i);
					BusStation bs = new BusStation();
					bs.stcity = obj.getString("stcity");
					bs.stshortcode = obj.getString("stshortcode");
					bs.stname = obj.getString("stname");
					bs.sttel = obj.getString("sttel");
					bs.stbook = obj.getString("stbook");
					bs.stlevel = obj.getString("stlevel");
					bs.stsale = obj.getString("stsale");
					bs.stcode = obj.getString("stcode");
					bs.sttype = obj.getString("sttype");
					bs.stdistrict = obj.getString("stdistrict");
					bs.stnotes = obj.getString("stnotes");
					bs.stfullname = obj.getString("stfullname");
					bs.staddr = obj.getString("staddr");
					bs.index = i;
					
					busStations.add(bs);
				}
			} catch (JSONException e) {
				// On a parse error the list keeps the stations parsed before the bad element, and
				// the picker still opens with that partial list.
				e.printStackTrace();
			}
			BuyTicketStationBeginActivity.busStations = busStations;
			
			gotoActivityForResult(BuyTicketStationBeginActivity.class, BeginStationCode);
		}

		@Override
		public void onFailure(Throwable e) {
			super.onFailure(e);
			//失败后重新获取，最多三次
			if (failures++ < 3) getStartStation();
		}
	};
	
	//获取始发站
	public void getStartStation(){
		//异步连接服务器
		HashMap<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("city", "");
		
		String json = NetworkUtils.getJsonData(NetworkUtils.getStationAction, dataMap);
		
		// The shared cb field handles the response and opens the begin-station picker on success.
		NetworkUtils.requestServer(this, NetworkUtils.getStationActionURL, json,cb);
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		print("onActivityResult:"+resultCode);
		switch (resultCode) {
		case BeginStationCode:
			// The picker returns a position in busStations, and a missing extra defaults to 0, the
			// first station.
			int index = data.getIntExtra("index", 0);
			beginStation = busStations.get(index);
			aq.id(R.id.tv_begin).text(beginStation.stname);
			beginAreaName = null;
			
			start_station_type = 0;//不是地区，是汽车站
			// Every field saved here is read back by initBySave, so key names must match in both
			// places.
			savePreferenceLong("start_station_type", start_station_type);
			savePreferenceString("beginStation_stcity",beginStation.stcity );
			savePreferenceString("beginStation_stshortcode", beginStation.stshortcode);
			savePreferenceString("beginStation_stname", beginStation.stname);
			savePreferenceString("beginStation_sttel", beginStation.sttel);
			savePreferenceString("beginStation_stbook", beginStation.stbook);
			savePreferenceString("beginStation_stlevel", beginStation.stlevel);
			savePreferenceString("beginStation_stsale", beginStation.stsale);
			savePreferenceString("beginStation_stcode", beginStation.stcode);
			savePreferenceString("beginStation_sttype", beginStation.sttype);
			savePreferenceString("beginStation_stdistrict", beginStation.stdistrict);
			savePreferenceString("beginStation_stnotes", beginStation.stnotes);
			savePreferenceString("beginStation_stfullname", beginStation.stfullname);
			savePreferenceString("beginStation_staddr", beginStation.staddr);
			break;
		case EndStationCode:
			// The destination arrives through the static endAreaName, not the intent. The label
			// and saved value change only when it is non-null.
			if(endAreaName != null){
				aq.id(R.id.tv_end).text(endAreaName);
				savePreferenceString("endAreaName", endAreaName);
			}
			break;
		case DateCode:
			String dateS = data.getStringExtra("date");
			aq.id(R.id.tv_date).text("乘车日期："+dateS);
			
			break;
		case AllStation:
			//地级市
			start_station_type = 1;//是地区
			// The area name also arrives through the static beginAreaName, and this branch only
			// records area mode, then saves and shows that name.
			savePreferenceLong("start_station_type", start_station_type);
			savePreferenceString("area_name", beginAreaName);
			aq.id(R.id.tv_begin).text(beginAreaName);
			break;
		default:
			break;
		}
	}
	
	//获取一段区域时间的班次信息
		private void getBanCi(final String  startstation, final String dstnode, final String departure_date){
	        this.hideProgressDialog();
	        
			HashMap<String, String> dataMap = new HashMap<String, String>();
			dataMap.put("startstation", startstation);//始发地
			dataMap.put("schdate", departure_date);//日期
			dataMap.put("dstnode", dstnode);//目的地
			dataMap.put("seattype", "");//座型
			dataMap.put("schtime", "");//时间
			dataMap.put("opermode", "");//类型
			dataMap.put("schcode", "");//车次
			// Only start, date and destination are filled and the other filters are sent empty.
			// Only the first page of up to 20 runs is requested.
			dataMap.put("pagesize", "20");
			dataMap.put("pageindex", "1");
			
			String json = NetworkUtils.getJsonData(NetworkUtils.banciAction, dataMap);
			
			NetWorkCallback cb = new NetWorkCallback(this){
				@Override
				public void onMySuccess(JSONObject resultJsonObject) {
					
					try {
						JSONArray array = resultJsonObject.getJSONArray("data");
						List<BusTrip> busTrips = new LinkedList<BusTrip>();
						for(int i =0; i<array.length();i++){
							BusTrip bt = new BusTrip();
							bt.initByJsonObject(array.getJSONObject(i));
							busTrips.add(bt);
						}
						// With zero runs a toast is shown and the screen stays open.
						if(busTrips.size() == 0){
							 BuyTicketActivity.this.showToast("当前没有班次信息！");
							
						}else{
							BuyTicketBusTripListActivity.departure_date = departure_date;
							BuyTicketBusTripListActivity.busTrips = busTrips;
							// endAreaName is this screen's destination value, which in station
							// mode can differ from dstnode, the node name from tknodequery; both
							// are handed over.
							BuyTicketBusTripListActivity.endAreaName = endAreaName;
							//备份数据
							BuyTicketBusTripListActivity.dstnode = dstnode;
							BuyTicketBusTripListActivity.startstation = startstation;
							
							BuyTicketActivity.this.gotoActivity(BuyTicketBusTripListActivity.class, false);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
			};
			
			NetworkUtils.requestServer(this, NetworkUtils.banciActionURL, json, cb);
	}
	
}
