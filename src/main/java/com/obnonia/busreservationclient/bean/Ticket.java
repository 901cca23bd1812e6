/*
 * Represents one ticket in the submitted or returned data. Every value is kept as a String,
 * including the price, seat, child count and fuel fee. init copies each public field from the JSON
 * key with the same name. The last two fields, ndtkorderno and ndtktransid, come from the server
 * reply.
 */
package com.obnonia.busreservationclient.bean;

import com.obnonia.base.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单张车票的实体类
 *
 */
public class Ticket{

	// 票类型
	public String ndtickettype;
	// 备注
	public String ndnotes;
	// 操作员
	public String ndopercode;
	public String ndopername;
	public String ndoptime;
	// 车票分销价
	public String ndprice;
	// 班次编号
	public String ndschcode;
	// 上车日期
	public String ndschdate;
	// 发车时间
	public String ndschtime;
	// 座位号
	public String ndseat;
	// 终点站
	public String nddstname;
	// 带童数
	public String ndchild;
	// 燃油费
	public String ndfuel;
	
	// 服务器返回：供商订单号
	public String ndtkorderno;
	// 服务器返回：供商交易号
	public String ndtktransid;
	
	/**
	 * Reads all fifteen fields through JsonUtil.getString. Each assignment reads only its own key,
	 * so their order has no effect on the result.
	 */
	public void init(JSONObject t) throws JSONException
	{
		ndchild=JsonUtil.getString(t, "ndchild");
		nddstname=JsonUtil.getString(t, "nddstname");
		ndfuel=JsonUtil.getString(t, "ndfuel");
		ndnotes=JsonUtil.getString(t, "ndnotes");
		ndopercode=JsonUtil.getString(t, "ndopercode");
		ndopername=JsonUtil.getString(t, "ndopername");
		ndoptime=JsonUtil.getString(t, "ndoptime");
		ndprice=JsonUtil.getString(t, "ndprice");
		ndschcode=JsonUtil.getString(t, "ndschcode");
		ndschdate=JsonUtil.getString(t, "ndschdate");
		ndschtime=JsonUtil.getString(t, "ndschtime");
		ndseat=JsonUtil.getString(t, "ndseat");
		ndtickettype=JsonUtil.getString(t, "ndtickettype");
		ndtkorderno=JsonUtil.getString(t, "ndtkorderno");
		ndtktransid=JsonUtil.getString(t, "ndtktransid");
	}
}
