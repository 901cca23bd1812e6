/*
 * Shows one row per time-slot string; getItem returns that string.
 */
package com.obnonia.busreservationclient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obnonia.busreservationclient.R;

import java.util.ArrayList;

/**
 * One row per time slot of the time-slot dialog.
 */
public class TimeSelectAdapter extends BaseAdapter {
	Context context;
	ArrayList<String> times;

	public TimeSelectAdapter(Context context, ArrayList<String> times) {
		this.context = context;
		this.times = times;
	}

	@Override
	public int getCount() {
		return times.size();
	}

	@Override
	public Object getItem(int position) {
		return times.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated only when none is given for reuse; recycled rows keep the holder
		// set here.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.time_dialog_item, null);
			ViewHolder holder = new ViewHolder();
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		}

		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		// Always rewrites the text, since a recycled row still shows its old slot.
		viewHolder.tv_time.setText(times.get(position));

		return convertView;
	}

	class ViewHolder {
		public TextView tv_time;
	}
}
