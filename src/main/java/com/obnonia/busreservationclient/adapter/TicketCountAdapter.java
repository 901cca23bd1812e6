/*
 * Supplies ticket-count choices from 0 to max-1, each shown as a plain TextView with a "张" suffix,
 * with all labels built once in the constructor.
 */
package com.obnonia.busreservationclient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class TicketCountAdapter extends BaseAdapter {
	private Context context;
	private String[] ticketCount ;

	public TicketCountAdapter(Context context,int max) {
		this.context = context;
		// max sets how many choices exist: max 3 gives "0张", "1张" and "2张". Max 0 gives an empty
		// list, and a negative max throws NegativeArraySizeException.
		ticketCount = new String[max];
		for(int i=0;i<ticketCount.length;i++)
			ticketCount[i] = i+"张";
	}

	@Override
	public int getCount() {
		return ticketCount.length;
	}

	@Override
	public Object getItem(int position) {
		return ticketCount[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String str  = ticketCount[position];

		if (convertView == null) {
			TextView tv = new TextView(context);
			tv.setText(str);
			convertView = tv;
		} 
		((TextView)convertView).setText(str);
		return convertView;
	}
}
