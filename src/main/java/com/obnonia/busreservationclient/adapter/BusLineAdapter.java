/*
 * Binds a list of BusTrip objects to list rows, one per trip, showing route, departure time, trip
 * code, price and remaining ticket count. getView inflates a row only when no recycled view is
 * passed in. It caches the row's TextViews in a ViewHolder stored as the view's tag, then refills
 * every field from the trip at that position. The list is held by reference, so callers that
 * change it must call notifyDataSetChanged before the widget sees the change.
 */
package com.obnonia.busreservationclient.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obnonia.busreservationclient.R;
import com.obnonia.busreservationclient.bean.BusTrip;

import java.util.List;

public class BusLineAdapter extends BaseAdapter {
	Context context;
	List<BusTrip> list ;

	public BusLineAdapter(Context context,List<BusTrip> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so an item's id shifts when entries before it are inserted or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BusTrip bs = list.get(position);
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.new_item_bus_tickets_list, null);
			ViewHolder holder = new ViewHolder();
			holder.tv_bus_line = (TextView) convertView.findViewById(R.id.tv_bus_line);
			holder.tv_begin_time = (TextView) convertView.findViewById(R.id.tv_begin_time);
			holder.tv_bus_code = (TextView) convertView.findViewById(R.id.tv_bus_code);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tv_overtickets = (TextView) convertView.findViewById(R.id.tv_overtickets);
			holder.bus_station_name = (TextView)convertView.findViewById(R.id.bus_station_name);
			convertView.setTag(holder);
		}

		// Both new and recycled rows carry the holder attached when they were inflated, so this
		// cast holds on either path.
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		// The station-name view is hidden on every bind, whether the row is new or recycled.
		viewHolder.bus_station_name.setVisibility(View.GONE);
		// Only a schmode equal to "普通" shows the bare time. Any other mode, including null
		// (equalsIgnoreCase returns false for null), gets "之前" appended, so a time of 08:30 shows
		// as "08:30之前".
		if("普通".equalsIgnoreCase(bs.schmode))
			viewHolder.tv_begin_time.setText(""+bs.schtime);
		else
			viewHolder.tv_begin_time.setText(bs.schtime+"之前");
		viewHolder.tv_bus_code.setText(bs.schlocalcode);
		// setFlags replaces the paint's whole flag set with underline instead of adding to it, and
		// this runs on every bind.
		viewHolder.tv_price.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		viewHolder.tv_price.setText("￥"+bs.schprice);
		viewHolder.tv_overtickets.setText(bs.schticketcount+"张");
		// Route text joins the start station and destination node names with a hyphen.
		viewHolder.tv_bus_line.setText(bs.schstationname+"-"+bs.schnodename);

		return convertView;
	}

	class ViewHolder {
		public TextView tv_bus_line;
		public TextView tv_begin_time;
		public TextView tv_bus_code;
		public TextView tv_price;
		public TextView tv_overtickets;
		public TextView bus_station_name;
	}
}
