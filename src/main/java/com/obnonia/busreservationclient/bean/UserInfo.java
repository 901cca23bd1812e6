/*
 * Plain user profile holder. Every field is a public String, even point; it has no methods.
 */
package com.obnonia.busreservationclient.bean;

public class UserInfo {

	/**
	 *实名时使用此字段为身份证号,身份证号加密后用于身份标识 
	 */
	public String id;
	public String name;
	public String code;
	public String mobile;
	/**
	 * 签名
	 */
	public String notes;
	/**
	 * 邮箱
	 */
	public String email;
	/**
	 * 地址
	 */
	public String addr;
	public String cerno;
	/**
	 * 性别
	 */
	public String sex;
	public String qq;
	/**
	 * 积分
	 */
	public String point;
}
