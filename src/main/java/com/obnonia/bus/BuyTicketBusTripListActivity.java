/*
 * Shows the bus trips for one route and day, and lets the user switch among Config.days
 * consecutive days counted from the server date. The route, destination id, date and first trip
 * list arrive through static fields, which must be set before onCreate runs. Three date tabs show
 * a window of days around currentIdx. Both the tabs and the arrow buttons update currentIdx;
 * getBanCi then requests that day's trips and flushBanCi rebuilds the list from the reply. Tapping
 * a trip stores it in BuyTicketSettingActivity's static field and opens that screen, or the login
 * dialog when the user is not logged in.
 */
package com.obnonia.bus;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.obnonia.base.BaseActivity;
import com.obnonia.base.Config;
import com.obnonia.base.NetWorkCallback;
import com.obnonia.base.NetworkUtils;
import com.obnonia.busreservationclient.R;
import com.obnonia.busreservationclient.adapter.BusLineAdapter;
import com.obnonia.busreservationclient.bean.BusTrip;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuyTicketBusTripListActivity extends BaseActivity implements AdapterView.OnItemClickListener,View.OnClickListener{
	/**
	 * Replaced by each server reply. List positions in onItemClick index into it, so it must stay
	 * the list the adapter was built from.
	 */
	public static List<BusTrip> busTrips;//当前页面要显示的车次:字段完整的
	public static String dstnode;// 终点站的id
	public static String departure_date;//出发时间
	public static String endAreaName;//终点地区名
	public static String startstation;//起点
	/**
	 * Offset in days from the server date, from 0 to Config.days-1.
	 */
	public int currentIdx=0;//当前选中的是哪个日期
	/**
	 * Offset of the leftmost tab, kept so the tab listener loads the day each tab actually shows.
	 */
	private int firstIdx=0;//日期标签的第一天
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_activity_tickets_bus_list);
		
		initTitle();
		String bus_line = startstation+"-"+endAreaName;
		aq.id(R.id.tv_bus_line).text(bus_line);
		aq.id(R.id.tv_bus_time).text(departure_date);
		
		aq.id(R.id.right_array).clicked(this);
		aq.id(R.id.left_array).clicked(this);
		// With three days or fewer the tabs cover every selectable day, so the arrows are hidden.
		if(Config.days <= 3) {
			aq.id(R.id.left_array).invisible();
			aq.id(R.id.right_array).invisible();
		}else {
			aq.id(R.id.left_array).visible();
			aq.id(R.id.right_array).visible();
		}
		
		initBusTripList();
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 初始化班次列表
	 * */
	private void initBusTripList() {
		BusLineAdapter adapter = new BusLineAdapter(this, busTrips);
		aq.id(R.id.lv_tickets_list).adapter(adapter);
		aq.itemClicked(this);
		
		TextView empty = new TextView(this);
		empty.setText("当前无班次信息！");
		aq.getListView().setEmptyView(empty);
		
		
		if(busTrips.size() == 0)
			showToast("当前无班次信息！只能定未来三天的票！");
		
		// Finds the first offset whose yyyy-MM-dd date contains departure_date. If none matches,
		// currentIdx keeps its value (0 on first start), and that day is highlighted.
		String dateString [] = new String[Config.days]; 
		for (int i = 0; i < dateString.length; i++) {
			dateString[i] = BuyTicketChangeDateActivity.dateAdd3(i);
			
			if(dateString[i].indexOf(departure_date) != -1) {
				currentIdx = i;
				break;
			}
		}
		aq.id(R.id.today).background(R.drawable.date_blue2);
		aq.id(R.id.tomorrow).background(R.drawable.date_blue2);
		aq.id(R.id.tomorrow2).background(R.drawable.date_blue2);
		// Places the window so the selected day is highlighted: the first tab at offset 0, the
		// last tab at the final offset, otherwise the middle tab with one day either side. With
		// Config.days 7 and currentIdx 3, the tabs read offsets 2, 3 and 4.
		if(currentIdx == 0) {
			aq.id(R.id.today).background(R.drawable.date_blue1);			
			aq.id(R.id.today).text(BuyTicketChangeDateActivity.dateAdd2(currentIdx));
			aq.id(R.id.tomorrow).text(BuyTicketChangeDateActivity.dateAdd2(currentIdx+1));
			aq.id(R.id.tomorrow2).text(BuyTicketChangeDateActivity.dateAdd2(currentIdx+2));
		}else if(currentIdx == Config.days-1) {
			aq.id(R.id.tomorrow2).background(R.drawable.date_blue1);
			aq.id(R.id.today).text(BuyTicketChangeDateActivity.dateAdd2(currentIdx-2));
			aq.id(R.id.tomorrow).text(BuyTicketChangeDateActivity.dateAdd2(currentIdx-1));
			aq.id(R.id.tomorrow2).text(BuyTicketChangeDateActivity.dateAdd2(currentIdx));
		}else {
			aq.id(R.id.tomorrow).background(R.drawable.date_blue1);
			aq.id(R.id.today).text(BuyTicketChangeDateActivity.dateAdd2(currentIdx-1));
			aq.id(R.id.tomorrow).text(BuyTicketChangeDateActivity.dateAdd2(currentIdx));
			aq.id(R.id.tomorrow2).text(BuyTicketChangeDateActivity.dateAdd2(currentIdx+1));
		}
		// Clamps currentIdx-1 into 0..days-3 to match the labels just set. currentIdx 0 gives 0, 3
		// gives 2, and 6 with 7 days gives min(5, 4) = 4. When days is under 3, the max keeps it
		// at 0.
		firstIdx = Math.max(0, Math.min(currentIdx - 1, Config.days - 3));
		
		// Each tab loads the date it shows (offset firstIdx, firstIdx+1 or firstIdx+2) and makes it currentIdx.
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.today:
					currentIdx = firstIdx;
					flushTripByDate(BuyTicketChangeDateActivity.dateAdd3(currentIdx));
					aq.id(R.id.today).background(R.drawable.date_blue1);			
					aq.id(R.id.tomorrow).background(R.drawable.date_blue2);
					aq.id(R.id.tomorrow2).background(R.drawable.date_blue2);
					break;
				case R.id.tomorrow:
					currentIdx = firstIdx + 1;
					flushTripByDate(BuyTicketChangeDateActivity.dateAdd3(currentIdx));
					aq.id(R.id.today).background(R.drawable.date_blue2);	
					aq.id(R.id.tomorrow).background(R.drawable.date_blue1);			
					aq.id(R.id.tomorrow2).background(R.drawable.date_blue2);
					break;
				case R.id.tomorrow2:
					currentIdx = firstIdx + 2;
					flushTripByDate(BuyTicketChangeDateActivity.dateAdd3(currentIdx));
					aq.id(R.id.today).background(R.drawable.date_blue2);	
					aq.id(R.id.tomorrow).background(R.drawable.date_blue2);			
					aq.id(R.id.tomorrow2).background(R.drawable.date_blue1);
					
					break;

				default:
					break;
				}
			}			
		};
		aq.id(R.id.today).clicked(listener);
		aq.id(R.id.tomorrow).clicked(listener);
		aq.id(R.id.tomorrow2).clicked(listener);
		
		// The date text set in onCreate is hidden; the highlighted tab shows the day instead.
		aq.id(R.id.tv_bus_time).gone();
		
	}
	protected void flushTripByDate(String date) {
		getBanCi(startstation, dstnode, date);
	}
	/**
	 * Asks for the first page only (up to 20 trips), leaving seat type, time, mode and trip code
	 * empty. The reply arrives in the callback, which replaces busTrips and redraws the list.
	 */
	private void getBanCi(String startstation,String dstnode,String departure_date) {
		hideProgressDialog();
		HashMap<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("startstation", startstation);// 停车站名称
		dataMap.put("schdate", departure_date);// 班次日期
		dataMap.put("dstnode", dstnode);// 终点站id
		dataMap.put("seattype", "");// 座位号类型
		dataMap.put("schtime", "");// 班次时间
		dataMap.put("opermode", "");// 运营方式
		dataMap.put("schcode", "");// 班次代码
		dataMap.put("pagesize", "20");// 每页最大数
		dataMap.put("pageindex", "1");// 页码
		String json = NetworkUtils.getJsonData(NetworkUtils.banciAction, dataMap);

		NetWorkCallback cb = new NetWorkCallback(this) {
			@Override
			public void onMySuccess(JSONObject resultJsonObject) {

				try {
					JSONArray array = resultJsonObject.getJSONArray("data");
					// The new list is assigned only after "data" is read. If that array is
					// missing, the catch redraws the previous trips.
					busTrips = new LinkedList<BusTrip>();
					for (int i = 0; i < array.length(); i++) {
						BusTrip bt = new BusTrip();
						bt.initByJsonObject(array.getJSONObject(i));
						busTrips.add(bt);
					}
					if(busTrips.size() == 0)BuyTicketBusTripListActivity.this.showToast("当前没有班次信息！");
					BuyTicketBusTripListActivity.this.flushBanCi(busTrips);
				} catch (JSONException e) {
					e.printStackTrace();
					// A bad entry stops parsing there; the trips parsed before it are listed.
					BuyTicketBusTripListActivity.this.flushBanCi(busTrips);
				}

			}

		};
		NetworkUtils.requestServer(this, NetworkUtils.banciActionURL, json, cb);
	}

	@Override
	public void onItemClick(AdapterView<?> apv, View v, int p, long id) {
		// p lines up with busTrips because both flushBanCi and initBusTripList build the adapter
		// from that same list.
		BusTrip bt = busTrips.get(p);
		// The trip is stored in both branches, before the login check.
		BuyTicketSettingActivity.busTrip = bt;
		if(!isLogin()){
			gotoActivity(UserLoginActivityDialog.class,false);
		}else{
			gotoActivity(BuyTicketSettingActivity.class,false);
		}
	}

	/**
	 * The parameter shadows the field. The caller passes the field itself, which keeps list
	 * positions and busTrips aligned.
	 */
	public void flushBanCi(List<BusTrip> busTrips) {
		
		BusLineAdapter adapter = new BusLineAdapter(this, busTrips);
		aq.id(R.id.lv_tickets_list).adapter(adapter);
		aq.itemClicked(this);
		
	}

	@Override
	public void onClick(View v) {
		// All highlights are cleared first; each branch then highlights the tab that holds
		// currentIdx.
		aq.id(R.id.today).background(R.drawable.date_blue2);
		aq.id(R.id.tomorrow).background(R.drawable.date_blue2);
		aq.id(R.id.tomorrow2).background(R.drawable.date_blue2);
		switch (v.getId()) {
		case R.id.left_array:
			System.out.println("left");
			// Moves back one day, clamped at offset 0. At 0 the window starts at today and the
			// first tab is highlighted.
			currentIdx--;
			if(currentIdx <=0) {
				currentIdx = 0;
				aq.id(R.id.today).background(R.drawable.date_blue1);	
				
				aq.id(R.id.today).text(BuyTicketChangeDateActivity.dateAdd2(currentIdx));
				aq.id(R.id.tomorrow).text(BuyTicketChangeDateActivity.dateAdd2(currentIdx+1));
				aq.id(R.id.tomorrow2).text(BuyTicketChangeDateActivity.dateAdd2(currentIdx+2));
			}else {
				aq.id(R.id.tomorrow).background(R.drawable.date_blue1);			
				
				aq.id(R.id.today).text(BuyTicketChangeDateActivity.dateAdd2(currentIdx-1));
				aq.id(R.id.tomorrow).text(BuyTicketChangeDateActivity.dateAdd2(currentIdx));
				aq.id(R.id.tomorrow2).text(BuyTicketChangeDateActivity.dateAdd2(currentIdx+1));
				
			}
			break;
		case R.id.right_array:
			System.out.println("right");
			// Moves forward one day, clamped at Config.days-1. For example, with 7 days, moving on
			// from 5 reaches 6; the tabs show offsets 4, 5 and 6, and the last is highlighted.
			currentIdx++;
			if(currentIdx >=Config.days-1) {
				currentIdx = Config.days-1;
				aq.id(R.id.tomorrow2).background(R.drawable.date_blue1);
				
				aq.id(R.id.today).text(BuyTicketChangeDateActivity.dateAdd2(currentIdx-2));
				aq.id(R.id.tomorrow).text(BuyTicketChangeDateActivity.dateAdd2(currentIdx-1));
				aq.id(R.id.tomorrow2).text(BuyTicketChangeDateActivity.dateAdd2(currentIdx));
			}else {
				aq.id(R.id.tomorrow).background(R.drawable.date_blue1);			
				
				aq.id(R.id.today).text(BuyTicketChangeDateActivity.dateAdd2(currentIdx-1));
				aq.id(R.id.tomorrow).text(BuyTicketChangeDateActivity.dateAdd2(currentIdx));
				aq.id(R.id.tomorrow2).text(BuyTicketChangeDateActivity.dateAdd2(currentIdx+1));
				
			}
			break;

		default:
			break;
		}
		// Recomputed with the same rule as in initBusTripList so the tabs load the days they now
		// show. The day at currentIdx is then fetched.
		firstIdx = Math.max(0, Math.min(currentIdx - 1, Config.days - 3));
		flushTripByDate(BuyTicketChangeDateActivity.dateAdd3(currentIdx));
	}
	
}
