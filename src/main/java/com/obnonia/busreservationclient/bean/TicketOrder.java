/*
 * Holds the data of an issued ticket after the order has been created. Examples are seat, check
 * gate, bill and bar codes, order and transaction numbers, prices and customer details. init
 * copies each field from the JSON key with the same name, and fuel comes from "fuel". Every value
 * is kept as a String, including prices and timestamps such as 20150727010737.
 */
package com.obnonia.busreservationclient.bean;

import com.obnonia.base.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单生成完成后保存重要数据
 *
 */
public class TicketOrder{

	/**
	 * 座位号
	 */
	public String tkseat;

	/**
	 * 候车室
	 */
	public String tkwaitingroom;

	/**
	 * 客运或者代售
	 */
	public String tkprop;

	/**
	 * 乘车人名
	 */
	public String custname;

	/**
	 * 证件号
	 */
	public String custcerno;

	/**
	 * 订单时间，如20150727010737
	 */
	public String tktime;

	/**
	 * 备注
	 */
	public String tknotes;

	public String tkberth;

	/**
	 * 客运站编码
	 */
	public String tkdst;

	/**
	 * 票号
	 */
	public String tkbillcode;

	/**
	 * 代售编码
	 */
	public String tkopercode;

	/**
	 * 供商保险单号
	 */
	public String tkinsbill;

	/**
	 * 联系电话
	 */
	public String tkcusttel;

	/**
	 * 价格
	 */
	public String tkbalanceprice;

	/**
	 * 带童
	 */
	public String tkchild;

	public String tkbillno;

	/**
	 * 订单的公司名字，如南部汽车客运站
	 */
	public String tkownerstationname;

	/**
	 * 条码，如 537_NB_0805_5330
	 */
	public String tkbarcode;

	public String tkopername;

	/**
	 * 燃油费
	 */
	public String fuel;

	/**
	 * 价格
	 */
	public String tkprice;

	public String tkdist;

	public String tkdate;

	/**
	 * 供商订单号
	 */
	public String tkorderno;

	/**
	 * 代售的公司名字，如GDS西天目售票点
	 */
	public String tkopstation;

	/**
	 * 打印信息
	 */
	public String tkprintmsg;

	/**
	 * 供商交易号
	 */
	public String tktransid;

	public String tktype;

	/**
	 * 检票口
	 */
	public String tkcheckgate;

	/**
	 * 班次号，如qyky01_20150727_810
	 */
	public String tkschcode;

	/**
	 * 公司代码，如qyky01
	 */
	public String tkownerstationcode;

	/**
	 * 到达站，如北京
	 */
	public String tkdstname;

	/**
	 * JSONException is declared, but the body catches every Exception itself, so no exception from
	 * these reads reaches the caller.
	 */
	public void init(JSONObject t) throws JSONException
	{
		// If any read throws, the remaining assignments are skipped. The fields assigned before it
		// keep their new values, and the rest keep their previous values, which are null on a new
		// object.
		try
		{
			tkbillno=JsonUtil.getString(t, "tkbillno");
			tkseat=JsonUtil.getString(t, "tkseat");
			tkwaitingroom=JsonUtil.getString(t, "tkwaitingroom");
			tkchild=JsonUtil.getString(t, "tkchild");
			tkdist=JsonUtil.getString(t, "tkdist");
			tkdate=JsonUtil.getString(t, "tkdate");
			tkorderno=JsonUtil.getString(t, "tkorderno");
			custcerno=JsonUtil.getString(t, "custcerno"); //(证件号)
			tkownerstationname=JsonUtil.getString(t, "tkownerstationname");
			tkprice=JsonUtil.getString(t, "tkprice");
			tkopstation=JsonUtil.getString(t, "tkopstation");
			tkownerstationcode=JsonUtil.getString(t, "tkownerstationcode");
			tkprintmsg=JsonUtil.getString(t, "tkprintmsg");
			tktransid=JsonUtil.getString(t, "tktransid");
			tktype=JsonUtil.getString(t, "tktype");
			fuel=JsonUtil.getString(t, "fuel");
			tkcheckgate=JsonUtil.getString(t, "tkcheckgate");
			custname=JsonUtil.getString(t, "custname");
			tktime=JsonUtil.getString(t, "tktime");
			tknotes=JsonUtil.getString(t, "tknotes");
			tkberth=JsonUtil.getString(t, "tkberth");
			tkbillcode=JsonUtil.getString(t, "tkbillcode");
			tkschcode=JsonUtil.getString(t, "tkschcode");
			tkdst=JsonUtil.getString(t, "tkdst");
			tkopercode=JsonUtil.getString(t, "tkopercode");
			tkinsbill=JsonUtil.getString(t, "tkinsbill");
			tkcusttel=JsonUtil.getString(t, "tkcusttel");
			tkbalanceprice=JsonUtil.getString(t, "tkbalanceprice");
			tkprop=JsonUtil.getString(t, "tkprop");
			tkbarcode=JsonUtil.getString(t, "tkbarcode");
			tkdstname=JsonUtil.getString(t, "tkdstname");
			tkopername=JsonUtil.getString(t, "tkopername");
		}
		catch(Exception e)
		{
			// The failure is only printed to standard error, and nothing tells the caller that the
			// object may be partly filled.
			e.printStackTrace();
		}
	}
}
