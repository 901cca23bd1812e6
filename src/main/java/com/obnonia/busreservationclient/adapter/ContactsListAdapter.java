/*
 * Shows one row per saved passenger, with the name as its text; getItem returns the Passenger
 * itself.
 */
package com.obnonia.busreservationclient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obnonia.busreservationclient.R;
import com.obnonia.busreservationclient.bean.Passenger;

import java.util.List;

/**
 * The saved passengers of the booking spinner, one name per row; getItem is the Passenger.
 */
public class ContactsListAdapter extends BaseAdapter {
	Context context;
	List<Passenger> passengers;

	public ContactsListAdapter(Context context, List<Passenger> passengers) {
		this.context = context;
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
		Passenger p = passengers.get(position);
		// A recycled row already has its holder, so the layout is inflated and its view looked up
		// only once per row view.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_contacts, null);
			ViewHolder holder = new ViewHolder();
			holder.tv_contacts_name = (TextView) convertView.findViewById(R.id.tv_contacts_name);
			convertView.setTag(holder);
		}

		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		// Always sets the text, so a recycled row never keeps the previous name.
		viewHolder.tv_contacts_name.setText(p.name);

		return convertView;
	}

	class ViewHolder {
		public TextView tv_contacts_name;
	}
}
