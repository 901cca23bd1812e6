/*
 * Presents BusTrip search results as list rows, each showing route, departure time, trip code,
 * price and tickets left after labelled prefixes. Rows are built from item_searchresult only when
 * the list widget passes in no recycled view. Their TextViews are cached in a ViewHolder kept as
 * the view tag, and each getView call refills them from the trip at the given position. The trip
 * list is the caller's own reference and is read directly on each count and bind.
 */
package com.obnonia.busreservationclient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obnonia.busreservationclient.R;
import com.obnonia.busreservationclient.bean.BusStation;
import com.obnonia.busreservationclient.bean.BusTrip;

import java.util.List;

public class BusTripResultAdapter extends BaseAdapter {
	Context context;
	List<BusTrip> list ;
	BusStation currBusStation;

	public BusTripResultAdapter(Context context,BusStation currBusStation,List<BusTrip> list) {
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
		// The position doubles as the id, so ids change if the list is reordered or trimmed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BusTrip bs = list.get(position);
		// A null convertView means no row is available for reuse, so a new one is inflated and its
		// holder attached.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_searchresult, null);
			ViewHolder holder = new ViewHolder();
			holder.tv_busline = (TextView) convertView.findViewById(R.id.tv_busline);
			holder.tv_busbegin = (TextView) convertView.findViewById(R.id.tv_busbegin);
			holder.tv_busNode = (TextView) convertView.findViewById(R.id.tv_busnode);
			holder.tv_price_number = (TextView) convertView.findViewById(R.id.tv_price_num);
			holder.tv_overtickets = (TextView) convertView.findViewById(R.id.tv_overtickets);
			convertView.setTag(holder);
		}

		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		// Every field is rewritten on each bind so a recycled row never keeps a previous trip's
		// values.
		viewHolder.tv_busline.setText(bs.schstationname+"-"+bs.schnodename);
		viewHolder.tv_busbegin.setText("发车时间："+bs.schtime);
		viewHolder.tv_busNode.setText("班次："+bs.schlocalcode);
		viewHolder.tv_price_number.setText("￥"+bs.schprice);
		// The ticket count is wrapped in a label prefix and a "张" suffix, so a count of 12 shows
		// as "余票：12张".
		viewHolder.tv_overtickets.setText("余票："+bs.schticketcount+"张");

		return convertView;
	}

	class ViewHolder {
		public TextView tv_busline;
		public TextView tv_busbegin;
		public TextView tv_busNode;
		public TextView tv_price_number;
		public TextView tv_overtickets;
	}
}
