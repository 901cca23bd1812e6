/*
 * Represents one ticket inside a stored order. NewOrder.init creates one for each element of its
 * "tickets" array by calling init. getTicketType maps the string code to a label.
 * NewOrder.getStatus compares status against 3.
 */
package com.obnonia.busreservationclient.bean;

import com.obnonia.base.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单中单张车票的数据实体
 */

public class NewOrderTicket {
	public String ticket_type;
	/**
	 * 状态
	 */
	public int status;
	public String sch_time;
	/**
	 * 是否有卡
	 */
	public int has_card;
	public int refud_money;
	/**
	 * 票面价
	 */
	public int fare;
	public long order_id;
	public int child;
	public String dst_name;
	/**
	 * 售票记录唯一标识
	 */
	public long id;
	public String sch_date;
	/**
	 * 价格
	 */
	public int price;
	/**
	 * 费率
	 */
	public int rate;
	/**
	 * 售票流水号
	 */
	public String trans_id;
	/**
	 * 座位号
	 */
	public int seat;
	public String sch_code;
	public String tableName;
	public int fuel;
	public long op_time;
	/**
	 * 备注
	 */
	public String notes;
	public int done_status;
	/**
	 * Compares the string code against "1", "2" and "3". Any other value, including null, returns
	 * "未知", because equalsIgnoreCase(null) returns false.
	 */
	public String getTicketType()
	{
		if ("1".equalsIgnoreCase(ticket_type)) {
			return "成人票";
		}
		else if ("2".equalsIgnoreCase(ticket_type)) {
			return "半票";
		}
		else if ("3".equalsIgnoreCase(ticket_type)) {
			return "免费票";
		}
		return "未知";
	}
	
	public void init(JSONObject t) throws JSONException
	{
		ticket_type=JsonUtil.getString(t, "ticket_type");
		status=JsonUtil.getInt(t, "status");
		sch_time=JsonUtil.getString(t, "sch_time");
		has_card=JsonUtil.getInt(t, "has_card");
		refud_money=JsonUtil.getInt(t, "refud_money");
		fare=JsonUtil.getInt(t, "fare");
		// order_id, id and op_time are read with org.json getLong, which throws JSONException if
		// the key is missing or not numeric. The other fields go through JsonUtil.
		order_id=t.getLong("order_id");
		child=JsonUtil.getInt(t, "child");
		dst_name=JsonUtil.getString(t, "dst_name");
		id=t.getLong("id");
		sch_date=JsonUtil.getString(t, "sch_date");
		price=JsonUtil.getInt(t, "price");
		rate=JsonUtil.getInt(t, "rate");
		trans_id=JsonUtil.getString(t, "trans_id");
		seat=JsonUtil.getInt(t, "seat");
		sch_code=JsonUtil.getString(t, "sch_code");
		tableName=JsonUtil.getString(t, "tableName");
		fuel=JsonUtil.getInt(t, "fuel");
		op_time=t.getLong("op_time");
		notes=JsonUtil.getString(t, "notes");
		done_status=JsonUtil.getInt(t, "done_status");
	}
}
