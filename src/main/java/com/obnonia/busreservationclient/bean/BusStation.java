package com.obnonia.busreservationclient.bean;

/**
 * 客运站实体类
 *
 */
public class BusStation {

	/**
	 * 汽车站名称
	 */
	public String stname;
	/**
	 * 汽车站所属市简写
	 */
	public String stcity;
	/**
	 * 汽车站名称简写字母
	 */
	public String stshortcode;
	/**
	 * 乘车指南
	 */
	public String stbook;
	/**
	 * 所属县简写
	 */
	public String stdistrict;
	/**
	 * 汽车站编号
	 */
	public String stcode;
	/**
	 *  汽车站类型
	 */
	public String sttype;
	/**
	 *  联系电话
	 */
	public String sttel;
	/**
	 *  汽车站全名
	 */
	public String stfullname;
	/**
	 *  是否已进入托付客运或别的代售
	 */
	public String stsale;
	/**
	 * 可售最远天数
	 */
	public String stlevel;
	/**
	 * 地址
	 */
	public String staddr;
	/**
	 * Every field except index is a String, even the day count in stlevel, so numeric comparisons
	 * need parsing first.
	 */
	public String stnotes;
	
	/**
	 * 排序
	 */
	public int index = 0;
}
