package com.obnonia.busreservationclient.bean;

/**
 * Used as the contact in both Order and ServerOrder. Every field is a String, id included.
 */
public class Passenger {

	/**
	 * 联系人姓名
	 */
	public String name;

	/**
	 * 联系人证件号
	 */
	public String cerno;

	/**
	 * 联系人电话
	 */
	public String mobile;

	/**
	 * 联系人证件类型
	 */
	public String certype;

	/**
	 * 乘车人ID
	 */
	public String id;

	/**
	 * 地址
	 */
	public String addr;

	/**
	 * 备注
	 */
	public String notes;
}
