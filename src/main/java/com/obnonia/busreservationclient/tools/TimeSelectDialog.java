/*
 * Shows an alert dialog whose list offers an all-times entry plus hourly slots, filled into
 * lv_time through TimeSelectAdapter when the dialog is created. The stored Context feeds the
 * adapter, and btn_close is looked up in onCreate, so it stays null until the dialog has been
 * created.
 */
package com.obnonia.busreservationclient.tools;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.ListView;

import com.obnonia.busreservationclient.R;
import com.obnonia.busreservationclient.adapter.TimeSelectAdapter;

import java.util.ArrayList;

public class TimeSelectDialog extends AlertDialog{		
		Context context;		
		public TimeSelectDialog(Context context) {
			super(context);		
			this.context = context;	
		}
		int layoutRes;
		public TimeSelectDialog(Context context, int resLayout) {
			super(context);		
			this.context = context;	
			layoutRes = resLayout;
		}
		
		public TimeSelectDialog(Context context,int theme, int resLayout) {
			super(context, theme);
			this.context = context;	
			layoutRes = resLayout;
		}
		/**
		 * Public so the caller can attach a click handler; assign it only after show() has run
		 * onCreate.
		 */
		public Button btn_close;
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			this.setContentView(R.layout.time_dialog_listview);	
			
			btn_close=(Button)this.findViewById(R.id.btn_close);
			 Log.i("info", "执行了吗");
			// Index 0 is the all-times entry; the next 24 items run hourly from 06:00 through
			// midnight back to 05:00-06:00, so the adapter sees 25 rows.
			ArrayList<String> al = new ArrayList<String>();
			 al.add("全部时间段");
			 al.add("06:00-07:00");
			 al.add("07:00-08:00");
			 al.add("08:00-09:00");
			 al.add("09:00-10:00");
		     al.add("10:00-11:00");
		     al.add("11:00-12:00");
		     al.add("12:00-13:00");
		     al.add("13:00-14:00");
		     al.add("14:00-15:00");
		     al.add("15:00-16:00");
		     al.add("16:00-17:00");
		     al.add("17:00-18:00");
		     al.add("18:00-19:00");
		     al.add("19:00-20:00");
		     al.add("20:00-21:00");
		     al.add("21:00-22:00");
		     al.add("22:00-23:00");
		     al.add("23:00-24:00");
		     al.add("24:00-01:00");
		     al.add("01:00-02:00");
		     al.add("02:00-03:00");
		     al.add("03:00-04:00");
		     al.add("04:00-05:00");
		     al.add("05:00-06:00");
			 ListView mListView = (ListView) findViewById(R.id.lv_time);
			TimeSelectAdapter adapter = new TimeSelectAdapter(context, al);
			mListView.setAdapter(adapter); 
		}
		
	}
