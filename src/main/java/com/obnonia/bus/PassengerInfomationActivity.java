/*
 * Shows the customer's saved passengers and lets the user add, edit or delete them. Each resume
 * sends a contact query for custid. The callback parses the data array into Passenger objects,
 * publishes them through the static passengers field and binds a new PassengerAdapter to
 * lv_passenger_list. The add button and row taps set AddPassengerActivity's static editMode, plus
 * passenger when editing, before opening that screen. Each row's delete icon asks for confirmation
 * and then calls deletePassenger, which drops the entry from the current adapter once the server
 * succeeds.
 */
package com.obnonia.bus;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obnonia.base.BaseActivity;
import com.obnonia.base.NetWorkCallback;
import com.obnonia.base.NetworkUtils;
import com.obnonia.busreservationclient.R;
import com.obnonia.busreservationclient.bean.Passenger;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 乘车人信息
 * 
 */
public class PassengerInfomationActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_activity_passenger);
		
		initTitle();
		// Only the add button is wired here; the list's item listener is set after each successful
		// load.
		aq.id(R.id.add_person).clicked(this);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// The list is fetched again on every resume, not just at creation, so it is rebuilt
		// whenever the screen returns to the front.
		getContactsList();
	}
	
	/**
	 * Replaced on each successful load; deletePassenger works through whichever adapter is held
	 * here when its response arrives.
	 */
	PassengerAdapter adapter;
	
	private void getContactsList(){
		HashMap<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("custid", custid);
		
		String json = NetworkUtils.getJsonData(NetworkUtils.tkcontactqueryACTION, dataMap);
		
		NetWorkCallback cb = new NetWorkCallback(PassengerInfomationActivity.this) {
			
			@Override
			public void onMySuccess(JSONObject resultJsonObject) {
				
				try {
					JSONArray array = resultJsonObject.getJSONArray("data");
					// An empty result only adds a toast; the code goes on to bind an adapter with
					// an empty list.
					if(array.length() == 0){
						PassengerInfomationActivity.this.showToast("没有常用乘车人信息！");
					}
					
					List<Passenger> passengers = new LinkedList<Passenger>();
					
					for (int i = 0; i < array.length(); i++) {
						JSONObject jsonObject = array.getJSONObject(i);
						
						Passenger passenger = new Passenger();
						// getString throws when a key is absent, and the broad catch below only
						// prints the trace, so one entry missing a field stops the load and keeps
						// whatever the list showed before.
						passenger.id = jsonObject.getString("id");
						passenger.certype = jsonObject.getString("certype");
						passenger.cerno = jsonObject.getString("cerno");
						passenger.name = jsonObject.getString("name");
						passenger.addr = jsonObject.getString("addr");
						passenger.notes = jsonObject.getString("notes");
						passenger.mobile = jsonObject.getString("mobile");
						
						passengers.add(passenger);
					}
					
					PassengerInfomationActivity.passengers = passengers;
					
					PassengerInfomationActivity.this.adapter = new PassengerAdapter(PassengerInfomationActivity.this, passengers);
					
					TextView emptyView = new TextView(PassengerInfomationActivity.this);
					emptyView.setText("没有乘车人信息！");
					
					ListView lv = (ListView) PassengerInfomationActivity.this.findViewById(R.id.lv_passenger_list);
					
					lv.setEmptyView(emptyView);
					// The adapter and item listener are set after each load, so taps are resolved
					// through the newest adapter.
					lv.setAdapter(PassengerInfomationActivity.this.adapter);
					lv.setOnItemClickListener(PassengerInfomationActivity.this);
					
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				
			}
		};
		
		NetworkUtils.requestServer(PassengerInfomationActivity.this, NetworkUtils.tkcontactqueryActionURL, json, cb);
	}
	
	public class PassengerAdapter extends BaseAdapter {
		
		BaseActivity baseActivity;
		List<Passenger> passengers;
		
		public PassengerAdapter(BaseActivity baseActivity, List<Passenger> passengers) {
			this.baseActivity = baseActivity;
			this.passengers = passengers;
		}

		@Override
		public int getCount() {
			return passengers.size();
		}

		@Override
		public Object getItem(int position) {
			return passengers.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			Passenger ci = passengers.get(position);
			
			if(convertView == null){
				convertView = View.inflate(baseActivity, R.layout.new_item_passenger, null);
				ViewHolder holder = new ViewHolder();
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_tel = (TextView) convertView.findViewById(R.id.tv_tel);
				holder.tv_card = (TextView) convertView.findViewById(R.id.tv_card);
				holder.ib_delete = (ImageView) convertView.findViewById(R.id.ib_delete);
				convertView.setTag(holder);
			}
			
			ViewHolder holder = (ViewHolder) convertView.getTag();
			
			holder.tv_name.setText(ci.name);
			holder.tv_tel.setText(ci.mobile);
			holder.tv_card.setText(ci.cerno);
			
			// A new listener on each bind, so a recycled row's delete icon targets the passenger
			// now shown in it.
			holder.ib_delete.setOnClickListener(new DeleteOnClickListener(ci));
			
			return convertView;
		}
		
		public class DeleteOnClickListener implements View.OnClickListener{
			Passenger ci;
			
			public DeleteOnClickListener(Passenger ci){
				this.ci = ci;
			}

			@Override
			public void onClick(View v) {
				PassengerInfomationActivity.this.openDialog("乘车人删除提示", "是否删除乘车人'" + ci.name + "'的信息？", "确定", "取消", 
						new DialogCallback() {
							
							@Override
							public void yes() {
								// The entry leaves the list data and the view once the server
								// delete succeeds.
								PassengerInfomationActivity.this.deletePassenger(ci);
							}
							
							@Override
							public void no() {
							}
				});
			}
			
		}
		
		class ViewHolder{
			public TextView tv_name;
			public TextView tv_tel;
			public TextView tv_card;
			public ImageView ib_delete;
		}
	}
	
	public void deletePassenger(final Passenger passenger){
		HashMap<String, String> dataMap = new HashMap<String, String>();
		// Only the contact id is sent; the passenger object is kept for the success callback.
		dataMap.put("contactid", passenger.id);
		
		String json = NetworkUtils.getJsonData(NetworkUtils.tkdelcontactACTION, dataMap);
		
		NetWorkCallback cb = new NetWorkCallback(PassengerInfomationActivity.this) {
			@Override
			public void onMySuccess(JSONObject resultJsonObject) {
				// Removes the passenger passed in from the current adapter's list, then redraws
				// the rows.
				PassengerInfomationActivity.this.adapter.passengers.remove(passenger);
				PassengerInfomationActivity.this.adapter.notifyDataSetChanged();
			}
		};
		
		NetworkUtils.requestServer(PassengerInfomationActivity.this, NetworkUtils.tkdelcontactActionURL, json, cb);
	}

	@Override
	public void onClick(View view) {
		
		switch (view.getId()) {
		case R.id.add_person:
			// The static flag is set on every trip to that screen, so a value left over from an
			// earlier edit never carries into an add.
			AddPassengerActivity.editMode = false;
			
			gotoActivity(AddPassengerActivity.class, false);
			
			break;
		default:
			break;
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		Passenger ci = (Passenger)parent.getAdapter().getItem(position);
		
		// Both statics are assigned before the screen starts; the passenger is the object taken
		// from the adapter's list.
		AddPassengerActivity.editMode = true;
		AddPassengerActivity.passenger = ci;
		gotoActivity(AddPassengerActivity.class, false);
	}
}
