/*
 * Plain holder of nine public String fields for a destination record. It has no methods; callers
 * set and read the fields directly.
 */
package com.obnonia.busreservationclient.bean;

public class EndStation {

	public String ndprovince;
	public String ndcity;
	public String nddistrict;
	public String ndname;
	public String ndename;
	public String ndstation;
	public String ndcode;
	public String ndshortcut;
	public String ndnotes;
}
