/*
 * Four public String fields describing a trip; it has no methods.
 */
package com.obnonia.busreservationclient.bean;

public class QuickSearchOrder {
	public String dst_name;
	public String sch_time;
	public String sch_date;
	public String station_name;
}
