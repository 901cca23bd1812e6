package com.obnonia.busreservationclient.bean;

/**
 * 客运车票查询结果的实体类
 *
 */
public class BusSearchResult {

	// 省编码
	public String ndprovince;
	// 市编码
	public String ndcity;
	// 城市编码
	public String nddistrict;
	// 城市名称
	public String ndname;
	// 城市别名
	public String ndename;
	// 客运站编码
	public String ndstation;
	// 城市编码简写
	public String ndcode;
	// 城市名称简写
	public String ndshortcut;
	
	/**
	 * Field names match EndStation one for one. This class has no parsing method, so callers fill
	 * the fields directly.
	 */
	public String ndnotes;
}
