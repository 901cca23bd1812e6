/*
 * Displays saved quick-search orders, one row per QuickSearchOrder. The route shows as station
 * name and destination name joined by a hyphen, and the departure as date and time separated by a
 * space. Rows are inflated from new_item_quicksearch_order on first use and recycled afterwards,
 * with their two TextViews cached in a ViewHolder tag.
 */
package com.obnonia.busreservationclient.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obnonia.base.BaseActivity;
import com.obnonia.busreservationclient.R;
import com.obnonia.busreservationclient.bean.QuickSearchOrder;

import java.util.List;

public class QuickSearchAdapter extends BaseAdapter {

	BaseActivity activity;
	List<QuickSearchOrder> searchOrders;

	public QuickSearchAdapter(BaseActivity activity,List<QuickSearchOrder> searchOrders) {
		this.activity = activity;
		this.searchOrders = searchOrders;
	}

	@Override
	public int getCount() {
		return searchOrders.size();
	}

	@Override
	public Object getItem(int position) {
		return searchOrders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = View.inflate(activity, R.layout.new_item_quicksearch_order, null);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.busline = (TextView) view.findViewById(R.id.tv_line);
			viewHolder.time = (TextView) view.findViewById(R.id.tv_time);
			view.setTag(viewHolder);
		}

		QuickSearchOrder qso = searchOrders.get(position);
		ViewHolder viewHolder = (ViewHolder) view.getTag();

		// Both fields are rewritten on every bind so a recycled row shows the current order rather
		// than an earlier one.
		viewHolder.busline.setText(qso.station_name+"-"+qso.dst_name);
		// A date D and time T display as "D T". A null field shows as "null" through
		// concatenation.
		viewHolder.time.setText(qso.sch_date+" "+qso.sch_time);

		return view;
	}

	class ViewHolder {
		public TextView busline;
		public TextView time;
	}
}
