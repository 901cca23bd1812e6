/*
 * Shows a list of destination-history strings, each row with its text and a delete icon. Tapping
 * the icon sends a delete request through NetworkRequest.delDstLog with BaseActivity's static
 * custid and that row's name. The adapter removes the name from its list and refreshes the rows
 * only when the request's success callback runs. Rows are recycled through a ViewHolder tag.
 */
package com.obnonia.busreservationclient.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnonia.base.BaseActivity;
import com.obnonia.base.NetWorkCallback;
import com.obnonia.bus.request.NetworkRequest;
import com.obnonia.busreservationclient.R;

import java.util.List;

import org.json.JSONObject;

public class DstLogAdatper extends BaseAdapter {

	BaseActivity activity;
	List<String> dstList ;

	public DstLogAdatper(BaseActivity activity,List<String> dstList) {
		this.activity = activity;
		this.dstList = dstList;
	}

	@Override
	public int getCount() {
		return dstList.size();
	}

	@Override
	public Object getItem(int position) {
		return dstList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(activity, R.layout.new_item_dst_log, null);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.tv_station = (TextView) convertView.findViewById(R.id.tv_station);
			viewHolder.del_dstlog = (ImageView)convertView.findViewById(R.id.del_dstlog);
			convertView.setTag(viewHolder);
		}

		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		String txt = dstList.get(position);
		viewHolder.tv_station.setText(txt);
		// A fresh listener is attached on each bind, so a recycled row's icon deletes the name it
		// now shows rather than the one from its earlier position.
		viewHolder.del_dstlog.setOnClickListener(new DelOnClickListener(activity, txt));

		return convertView;
	}

	/**
	 * Declared as an inner, non-static class so the network callback can reach the adapter's
	 * dstList and notifyDataSetChanged.
	 */
	public class DelOnClickListener implements View.OnClickListener {

		BaseActivity activity;
		String name;


		public DelOnClickListener(BaseActivity activity,String name) {
			this.activity = activity;
			this.name = name;
		}

		@Override
		public void onClick(View v) {

			NetworkRequest.delDstLog(activity, BaseActivity.custid, name,new NetWorkCallback(activity) {

				@Override
				public void onMySuccess(JSONObject resultJsonObject) {
					// List.remove(Object) drops only the first entry equal to name, so when a name
					// is duplicated one tap removes one row.
					dstList.remove(name);
					// Without this call the list widget would not re-read getCount or rebind the
					// remaining rows after the removal.
					notifyDataSetChanged();
				}

			});
		}
	}

	class ViewHolder {
		public TextView tv_station;
		public ImageView del_dstlog;
	}
}
