/*
 * Fills feedback list rows, each showing the entry's text with its submit time and, if present,
 * the reply with its reply time.
 */
package com.obnonia.bus;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obnonia.base.BaseTemplateAdapter;
import com.obnonia.busreservationclient.R;

class SuggestAdapter extends BaseTemplateAdapter<Suggest> {

	class ViewHolder {
		public TextView suggest;
		public TextView replay;
	}

	private Context context;

	public SuggestAdapter(Context context) {
		this.context = context;
	}

	@Override
	protected View getExView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated only when no recycled view is given. The holder saved in its tag
		// lets later calls skip the findViewById lookups.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_suggest, null);
			ViewHolder holder = new ViewHolder();
			holder.suggest = (TextView) convertView.findViewById(R.id.suggest);
			holder.replay = (TextView) convertView.findViewById(R.id.replay);
			convertView.setTag(holder);
		}
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		Suggest suggest = getItem(position);

		viewHolder.suggest.setText(suggest.content + "("
				+ suggest.submittime + ")");
		// Recycled rows may have the reply hidden from an earlier item, so the visible branch must
		// set VISIBLE again as well as the text.
		if (suggest.reply == null || suggest.reply.length() == 0) {
			viewHolder.replay.setVisibility(View.GONE);
		} else {
			viewHolder.replay.setVisibility(View.VISIBLE);
			viewHolder.replay.setText(suggest.reply + "("
				+ suggest.replytime + ")");
		}
		return convertView;
	}

	/**
	 * Left empty, so reaching the end of the list loads nothing more.
	 */
	@Override
	protected void onReachBottom() {

	}

}
