/*
 * Lists Config.days dates starting from the server time and returns the tapped one to the caller
 * under the extra "date", with result code BuyTicketActivity.DateCode. Its static helpers add a
 * day offset to BaseActivity.serverTime in the default time zone and format the result three ways;
 * the trip list screen uses them for its tab labels and request dates.
 */
package com.obnonia.bus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.obnonia.base.BaseActivity;
import com.obnonia.base.Config;
import com.obnonia.busreservationclient.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class BuyTicketChangeDateActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_get_date);
		
		
		String dateString [] = new String[Config.days]; 
		for (int i = 0; i < dateString.length; i++) {
			dateString[i] = dateAdd(i);
		}
		
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,R.layout.new_item_list_date, dateString);
		
		aq.id(R.id.date_list).adapter(adapter);
		aq.id(R.id.date_list).itemClicked(this);
	}
	/**
	 * Short tab label: MM-dd, with a day word in front for offsets 0, 1 and 2. Calendar.add rolls
	 * over month ends, so offset 1 from Jan 31 gives 02-01.
	 */
	public static String dateAdd2(int days){
		Calendar canlendar = Calendar.getInstance(); //java.util包   
		canlendar.setTimeInMillis(BaseActivity.serverTime);
		canlendar.add(Calendar.DATE, days); //日期加days天   
		SimpleDateFormat sdf=new SimpleDateFormat("MM-dd",Locale.getDefault());
		String result=sdf.format(canlendar.getTime());
		switch(days){
		case 0: result = "今天  "+result;break;
		case 1: result = "明天  "+result;break;
		case 2: result = "后天  "+result;break;
		}
		return result;
	}
	/**
	 * Bare yyyy-MM-dd, the form sent as the trip date and matched against departure_date.
	 */
	public static String dateAdd3(int days){
		Calendar canlendar = Calendar.getInstance(); //java.util包   
		canlendar.setTimeInMillis(BaseActivity.serverTime);
		canlendar.add(Calendar.DATE, days); //日期加days天   
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
		String result=sdf.format(canlendar.getTime());
		return result;
	}
	/**
	 * List label: yyyy-MM-dd followed by spaces and a day word for offsets 0 to 2, or by blank
	 * padding for later days.
	 */
	public static String dateAdd(int days){
		Calendar canlendar = Calendar.getInstance(); //java.util包   
		canlendar.setTimeInMillis(BaseActivity.serverTime);
		canlendar.add(Calendar.DATE, days); //日期加days天   
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
		String result=sdf.format(canlendar.getTime());
		switch(days){
		case 0: result += "    今天";break;
		case 1: result += "    明天";break;
		case 2: result += "    后天";break;
		default: result += "            ";break;
		}
		return result;
	}

	@Override
	public void onItemClick(AdapterView<?> av, View v, int p, long id) {
		Adapter aa = av.getAdapter();
		// The string returned is the full list label, suffix included.
		String dateS = (String) aa.getItem(p);
		print(dateS);
		Intent data = new Intent();
		data.putExtra("date", dateS);
		setResult(BuyTicketActivity.DateCode, data);
		finish();
	}
}
