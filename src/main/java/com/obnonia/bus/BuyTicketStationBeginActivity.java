/*
 * Start-station picker for the booking screen. It fills one list with every station name in
 * busStations and a second list with each distinct non-empty city of those stations, in first-seen
 * order. Picking a station returns BeginStationCode with that station's "index" extra. Picking a
 * city stores its name in BuyTicketActivity.beginAreaName and returns AllStation.
 */
package com.obnonia.bus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.obnonia.base.BaseActivity;
import com.obnonia.busreservationclient.R;
import com.obnonia.busreservationclient.adapter.TypeNameListAdapter;
import com.obnonia.busreservationclient.bean.BusStation;

import java.util.LinkedList;
import java.util.List;

/**
 * 选择始发站：汽车站，或汽车站所在的区域（市）。
 */
public class BuyTicketStationBeginActivity extends BaseActivity {

	/**
	 * Set by BuyTicketActivity, which reads the chosen station back from its own list by "index".
	 */
	public static List<BusStation> busStations;

	/**
	 * One row of the area list; TypeNameListAdapter draws areaName.
	 */
	public static class TypeName {
		public String areaName;
	}

	private List<TypeName> typeNames = new LinkedList<TypeName>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_activity_bus_station_begin);
		initTitle();
		aq.id(R.id.tv_title).text("选择出发地");
		// A missing list is replaced by an empty one, so the screen opens with no stations rather
		// than failing.
		if (busStations == null) {
			busStations = new LinkedList<BusStation>();
		}

		List<String> names = new LinkedList<String>();
		List<String> areas = new LinkedList<String>();
		for (BusStation bs : busStations) {
			names.add(bs.stname);
			// Cities are deduplicated with a linear contains check; empty or null cities get no
			// area row.
			if (bs.stcity != null && bs.stcity.length() > 0 && !areas.contains(bs.stcity)) {
				areas.add(bs.stcity);
				TypeName tn = new TypeName();
				tn.areaName = bs.stcity;
				typeNames.add(tn);
			}
		}

		aq.id(R.id.lv_busstation_begin).adapter(new ArrayAdapter<String>(this, R.layout.item_bus_station, R.id.tv_station, names))
				.itemClicked(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						Intent data = new Intent();
						// Row positions match busStations because names was built from it in the
						// same order.
						data.putExtra("index", busStations.get(position).index);
						setResult(BuyTicketActivity.BeginStationCode, data);
						finish();
					}
				});

		aq.id(R.id.lv_busstation_begin_area).adapter(new TypeNameListAdapter(this, typeNames))
				.itemClicked(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// The area goes back through a static field rather than an Intent extra,
						// so BuyTicketActivity must read it there.
						BuyTicketActivity.beginAreaName = typeNames.get(position).areaName;
						setResult(BuyTicketActivity.AllStation);
						finish();
					}
				});
	}
}
