/*
 * Lists destination search results as rows labelled with the current station name, a hyphen and
 * the destination's ndname. Each row has one TextView, cached in a ViewHolder tag and reused when
 * the list widget recycles a view.
 */
package com.obnonia.busreservationclient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obnonia.busreservationclient.R;
import com.obnonia.busreservationclient.bean.BusSearchResult;

import java.util.List;

public class DestListAdapter extends BaseAdapter {
	Context context;
	List<BusSearchResult> list ;
	/**
	 * This prefix is the same for every row and is set only in the constructor.
	 */
	String currBusStation;

	public DestListAdapter(Context context,String currBusStation,List<BusSearchResult> list) {
		this.currBusStation = currBusStation;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BusSearchResult bs = list.get(position);
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_bus_station, null);
			ViewHolder holder = new ViewHolder();
			holder.tv_station = (TextView) convertView.findViewById(R.id.tv_station);
			convertView.setTag(holder);
		}

		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		// With currBusStation "A" and ndname "B" the row reads "A-B". A null on either side
		// appears as the text "null" through string concatenation.
		viewHolder.tv_station.setText(currBusStation+"-"+bs.ndname);

		return convertView;
	}

	class ViewHolder {
		public TextView tv_station;
	}
}
