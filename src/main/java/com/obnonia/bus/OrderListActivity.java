/*
 * Shows the customer's orders in a list and lets the user open or hide each one. Every time the
 * screen resumes, getOderList posts custid with fixed status, day-range and paging values. The
 * shared callback cb then rebuilds newOrders from the response's data array and binds a fresh
 * OrderListAdapter to lv_tickets. Tapping a row hands that NewOrder to OrderItemActivity through a
 * static field. Each row's hide button asks for confirmation, sends the hide request and, on
 * success, drops the order from the list that the adapter and the activity share.
 */
package com.obnonia.bus;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnonia.base.BaseActivity;
import com.obnonia.base.NetWorkCallback;
import com.obnonia.base.NetworkUtils;
import com.obnonia.bus.request.NetworkRequest;
import com.obnonia.busreservationclient.R;
import com.obnonia.busreservationclient.bean.NewOrder;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单列表
 *
 */
public class OrderListActivity extends BaseActivity {
	
	/**
	 * Holds the orders from the latest successful response. Each success replaces it with a new
	 * list, and the adapter built from that list holds the same reference, so a removal made
	 * through the adapter also shows here.
	 */
	private List<NewOrder> newOrders;

	/**
	 * 查找的条件
	 */
	private int type = 6;
	private int days = 120; // 时间范围

	/**
	 * These four values never change in this class, so each request asks for page 1 of at most 100
	 * orders within 120 days, with the status value 6 sent as it is.
	 */
	private int pageIndex = 1;
	private int pageSize = 100;

    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_activity_order_list);
		
		initTitle();
		// Starts empty so the field is non-null before any response arrives; the list view gets no
		// adapter until a request succeeds.
		newOrders = new LinkedList<NewOrder>();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// showAds here is paired with stopAds in onPause.
		showAds(aq.id(R.id.iv_ad));
		// The list is fetched again each time the screen returns to the front, not only when it is
		// first created.
		getOderList(type, pageIndex, pageSize, days);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		stopAds();
	}
	
	/**
	 * One callback instance serves the first request and every retry, so the state it holds spans
	 * all of them.
	 */
	NetWorkCallback cb = new NetWorkCallback(this) {
		// Counts failures over the whole life of this callback rather than per request, so the
		// retry limit is shared by every load made while this activity exists.
		int failures = 0;
		@Override
		public void onMySuccess(JSONObject resultJsonObject) {
			try {
				// getJSONArray throws if data is missing or is not an array; the catch below only
				// prints the trace and leaves the previous adapter in place.
				JSONArray array = resultJsonObject.getJSONArray("data");
				
				// A new list each time, so a reload replaces the orders rather than appending to
				// them; the add below writes into this new list through the outer field.
				OrderListActivity.this.newOrders = new LinkedList<NewOrder>();
				
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					
					NewOrder newOrder = new NewOrder();
					newOrder.init(obj);
					
					newOrders.add(newOrder);
				}
				
				// The adapter keeps this same list, not a copy, which is why hiding an order in
				// the adapter also shrinks the activity's list.
				OrderListAdapter adapter = new OrderListAdapter(OrderListActivity.this, newOrders);
				aq.id(R.id.lv_tickets).adapter(adapter);
				
				// The clicked order is read back from the adapter by position, so it matches the
				// row that was bound there.
				aq.itemClicked(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						print("av:" + position);
						
						NewOrder newOrder = (NewOrder) parent.getAdapter().getItem(position);
						
						// The order is passed on through a static field, so it has to be assigned
						// before gotoActivity is called.
						OrderItemActivity.newOrder = newOrder;
						
						gotoActivity(OrderItemActivity.class, false);
					}
				});
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public void onFailure(Throwable e) {
			super.onFailure(e);
			// A failure sends the same request again straight away, with the same filter and
			// paging values, three times at most.
			if (failures++ < 3) getOderList(type, pageIndex, pageSize, days);
		}
		
	};
	
	public void getOderList(int type, int pageIndex, int pageSize, int days){
		HashMap<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("custid", custid);
		// Every value is sent as a string; with the defaults the map holds status 6, days 120,
		// pageindex 1 and pagesize 100 beside custid.
		dataMap.put("status", ""+type);
		dataMap.put("days", ""+days);
		dataMap.put("pageindex", ""+pageIndex);
		dataMap.put("pagesize", ""+pageSize);
		
		// The action name and the map are first combined into the request body, then posted with
		// cb, whose onFailure may call this method again.
		String json = NetworkUtils.getJsonData(NetworkUtils.getOrderListAction, dataMap);
		NetworkUtils.requestServer(OrderListActivity.this, NetworkUtils.getOrderListActionURL, json, cb);
	}
	
	class LocationOnClickListener implements View.OnClickListener{
		private NewOrder newOrder;
		
		public LocationOnClickListener(NewOrder newOrder){
			this.newOrder = newOrder;
		}
		
		@Override
		public void onClick(View v) {
			System.out.println(newOrder.cust_cerno);
			
			OrderListActivity.this.openDialog("查看地图位置提示", "当前的操作会消耗一定的流量，是否继续查看？", "继续", "取消", 
					new DialogCallback() {
						@Override
						public void yes() {
						}
						
						@Override
						public void no() {
							
						}
					});
			
			
		}
	}
	
	public class OrderListAdapter extends BaseAdapter {

		BaseActivity baseActivity;
		List<NewOrder> newOrders;
		
		public OrderListAdapter(BaseActivity baseActivity, List<NewOrder> newOrders) {
			this.baseActivity = baseActivity;
			this.newOrders = newOrders;
		}
		
		@Override
		public int getCount() {
			return newOrders.size();
		}

		@Override
		public Object getItem(int position) {
			return newOrders.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			NewOrder newOrder = newOrders.get(position);
			
			// Child views are looked up only when a row is first inflated; recycled rows reuse the
			// holder kept in the tag.
			if(convertView == null){
				convertView = View.inflate(baseActivity, R.layout.new_item_order_tickets_list, null);
				ViewHolder holder = new ViewHolder();
				holder.tv_line = (TextView) convertView.findViewById(R.id.tv_line);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
				holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
				holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
				holder.ib_location = (ImageView) convertView.findViewById(R.id.ib_location);
				holder.status_tips = (TextView) convertView.findViewById(R.id.status_tips);
				holder.hide_order = (TextView) convertView.findViewById(R.id.hide_order);
				convertView.setTag(holder);
			}
			
			ViewHolder holder = (ViewHolder) convertView.getTag();
			
			holder.tv_line.setText(newOrder.station_name + "-" + newOrder.sch_dstnodename);
			holder.tv_time.setText(newOrder.sch_date + " " + newOrder.sch_time);
			// amount is divided by 100.0 for display, so 1250 shows as ￥12.5 and 1200 as ￥12.0.
			holder.tv_price.setText("￥"+newOrder.amount/100.0);

			// With free children the count carries a note: ticket_count 3 and child 1 give
			// 3张(含1张免票儿童), while child 0 gives just 3张.
			if(newOrder.child > 0){
				String str = newOrder.ticket_count +"张" + "(含"+newOrder.child + "张免票儿童)";
				holder.tv_count.setText(str);
			}else{
				holder.tv_count.setText(newOrder.ticket_count+"张");
			}

			holder.tv_state.setText(newOrder.getStatus());
			if(newOrder.status == 0){
				// 复用的行可能已被隐藏
				holder.status_tips.setVisibility(View.VISIBLE);
				// Only status 0 rows show a pay-before deadline, which is formatted from
				// bolish_time.
				holder.status_tips.setText("请在" + intToDateString3(newOrder.bolish_time) + "前支付订单！");
			}else{
				holder.status_tips.setVisibility(View.GONE);
			}
			
			// New listeners are bound on every call because rows are recycled; keeping the old
			// ones would act on the order this view showed before.
			holder.ib_location.setOnClickListener(new LocationOnClickListener(newOrder));
			holder.hide_order.setOnClickListener(new HideOnClickListener(baseActivity, newOrder));
			
			return convertView;
		}
		
		class HideOnClickListener implements View.OnClickListener{
			BaseActivity activity;
			NewOrder newOrder;
			public HideOnClickListener(BaseActivity activity, NewOrder newOrder){
				this.activity = activity;
				this.newOrder = newOrder;
			}
			
			@Override
			public void onClick(View v) {
				OrderListActivity.this.openDialog("隐藏订单", "隐藏订单将不能恢复显示，是否隐藏？", "隐藏", "不隐藏", new DialogCallback() {
					
					@Override
					public void yes() {
						// The order id is sent as text. Only after onMySuccess is the order
						// removed from the shared list and the view refreshed; choosing no does
						// nothing.
						NetworkRequest.hideOrder(activity, newOrder.id+"", new NetWorkCallback(activity) {
							
							@Override
							public void onMySuccess(JSONObject resultJsonObject) {
								OrderListAdapter.this.newOrders.remove(newOrder);
								OrderListAdapter.this.notifyDataSetChanged();
							}
						});
					}
					
					@Override
					public void no() {
						
					}
				});
				
				
				
			}
		}
		
		class ViewHolder{
			public TextView tv_line;
			public TextView tv_time;
			public TextView tv_price;
			public TextView tv_count;
			public TextView tv_state;
			public ImageView ib_location;
			public TextView status_tips;
			public TextView hide_order;
		}
	}
	
}
