/*
 * Shows one row per TypeName, displaying its areaName in a single TextView. It reuses the
 * item_bus_station row layout and, for recycled rows, the TextView cached in a ViewHolder tag.
 */
package com.obnonia.busreservationclient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obnonia.bus.BuyTicketStationBeginActivity.TypeName;
import com.obnonia.busreservationclient.R;

import java.util.List;

public class TypeNameListAdapter extends BaseAdapter {

	Context context;
	List<TypeName> typeNames;

	public TypeNameListAdapter(Context context,List<TypeName> typeNames) {
		this.context = context;
		this.typeNames = typeNames;
	}

	@Override
	public int getCount() {
		return typeNames.size();
	}

	@Override
	public Object getItem(int position) {
		return typeNames.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it is not stable if typeNames changes order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TypeName tn = typeNames.get(position);
		// Inflation and holder setup happen only for new rows; recycled rows already carry their
		// holder in the tag.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_bus_station, null);
			ViewHolder holder = new ViewHolder();
			holder.tv_station = (TextView) convertView.findViewById(R.id.tv_station);
			convertView.setTag(holder);
		}

		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		// The text is rewritten on every bind so a recycled row shows this position's area name.
		viewHolder.tv_station.setText(tn.areaName);

		return convertView;
	}

	class ViewHolder {
		public TextView tv_station;
	}
}
