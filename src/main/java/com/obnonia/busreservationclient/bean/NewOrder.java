/*
 * Represents one stored ticket order. init fills every scalar field from a JSONObject, turns the
 * embedded sch_info JSON text into a BusTrip, and turns the "tickets" array into NewOrderTicket
 * objects. The display helpers build Chinese text from the parsed numbers. getTicketInfo and
 * getTicketType turn the ticket counts into a label, and getStatus turns the status code into a
 * label. getStatus reads newOrderTickets when status is 5, so init must run before it is called.
 */
package com.obnonia.busreservationclient.bean;

import com.obnonia.base.JsonUtil;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewOrder {
	public long create_time;
	/**
	 * 是否异常
	 */
	public int is_exception;
	public String cust_cerno;
	public String cust_certype;
	public String oper_code;
	public String oper_name;
	public String trans_id;
	public String phone;
	public String other;
	public int child_count;
	/**
	 * 退款金额
	 */
	public int refud_amount;
	public long paytime;
	public String order_no;
	/**
	 * 儿童票数
	 */
	public int child;
	public int amount;
	public long id;
	public String sch_date;
	public String cust_name;
	public String start_station;
	/**
	 * 公司名称
	 */
	public String name;
	public String op_station;
	/**
	 * 联系电话
	 */
	public String cust_tel;
	/**
	 * 购票数量
	 */
	public int ticket_count;
	/**
	 * 未支付 status 0
	 * 已出票 status 1 
	 * 出票失败 status 2
	 * 部分已退 status 3
	 * 全部已退 status 4 
	 * 退款 status 5
	 */
	public int status;
	public String station_name;
	/**
	 * 支付方式
	 */
	public int paytype;
	
	/**
	 * 经停站名
	 */
	public String sch_dstnode;
	/**
	 * 发车时间
	 */
	public String sch_time;
	public String tableName;
	public String sch_dstnodename;
	public String sch_bustype;
	/**
	 * 0 混票
	 * 1 全票
	 * 2 半票
	 * 3 免票
	 */
	public int ticket_type;
	public int bll_type;
	/**
	 * 是否有卡
	 */
	public int has_card;
	/**
	 *  交班时间
	 */
	public long bolish_time;
	/**
	 * 班次详细信息
	 */
	public String sch_info;
	/**
	 * 目的地
	 */
	public String dst_node;
	public String cust_id;
	/**
	 * 线型
	 */
	public String sch_mode;
	/**
	 * 座位号
	 */
	public String seat_list;
	public String op_address;
	/**
	 * 成人票个数
	 */
	public int adult_count;
	public int flag;
	/**
	 * 学生票个数
	 */
	public int student_count;
	/**
	 * 班次唯一标识
	 */
	public String sch_code;
	/**
	 * 订单车票JSON
	 */
	public JSONArray tickets;
	/**
	 * 解析后的订单车票
	 */
	public List<NewOrderTicket> newOrderTickets;
	/**
	 * 由sch_info解析的班次信息
	 */
	public BusTrip busTrip;
	/**
	 * 获取票类型信息
	 * @return
	 */
	public String getTicketInfo()
	{
		String info = "";
		// The label depends on ticket_type. For example, type 1 with ticket_count 3 and child 1
		// gives "全票3张,免票儿童1张". Type 2 with ticket_count 2 gives "半票2张".
		switch (ticket_type) {
		case 0:
			info = "";
			// Mixed orders list each nonzero count and add four trailing spaces after each entry.
			// For example, adult_count 2 and child_count 1 give "全票2张    半票1张    ". When all
			// counts are zero the result is "".
			if (adult_count > 0) {
				info += "全票" + adult_count + "张    ";
			}
			if (child_count > 0) {
				info += "半票" + child_count + "张    ";
			}
			if (child > 0) {
				info += "儿童票" + child + "张    ";
			}
			break;
		case 1:
			info = "全票" + ticket_count + "张";
			if (child > 0) {
				info += ",免票儿童" + child + "张";
			}
			break;
		case 2:
			info = "半票" + ticket_count + "张";
			break;
		case 3:
			info = "免票";
			break;
		// Any ticket_type other than 0 to 3 returns an empty string.
		default:
			break;
		}
		return info;
	}

	/**
	 * Builds the same text as case 0 of getTicketInfo whatever ticket_type holds. For example,
	 * adult_count 0 and child 2 give "儿童票2张    ".
	 */
	public String getTicketType() {
		String info = "";
		if (adult_count > 0) {
			info += "全票" + adult_count + "张    ";
		}
		if (child_count > 0) {
			info += "半票" + child_count + "张    ";
		}
		if (child > 0) {
			info += "儿童票" + child + "张    ";
		}
		return info;
	}

	/**
	 * 获取订单状态文字
	 * 0 未支付
	 * 1 已出票
	 * 2 出票失败
	 * 3 部分已退
	 * 4 全部已退
	 * 5 全部退款或部分退款
	 * @return
	 */
	public String getStatus() {
		// This initial value is also the result for any status code outside 0 to 5.
		String statusStr="未支付";
		switch (status) {
		case 0:
			statusStr="未支付";
			break;
		case 1:
			statusStr="已出票";
			break;
		case 2:
			statusStr="出票失败";
			break;
		case 3:
			statusStr="部分已退";
			break;
		case 4:
			statusStr="全部已退";
			break;
		case 5:
			statusStr="全部退款";
			//如果有未退款的车票，返回部分退款
			for (int i = 0; i < newOrderTickets.size(); i++) {
				if (newOrderTickets.get(i).status<3) {
					statusStr="部分退款";
					break;
				}
			}
			break;
		default:
		}
		return statusStr;
	}
	/*
	 * 初始化方法
	 */
	public void init(JSONObject t) throws JSONException {
		// The scalar fields are copied through JsonUtil helpers in the order written, and sch_info
		// is parsed partway through. If that parse or any later step throws, the fields assigned
		// after it keep their previous values.
		is_exception = JsonUtil.getInt(t, "is_exception");
		phone = JsonUtil.getString(t, "phone");
		oper_name = JsonUtil.getString(t, "oper_name");
		other = JsonUtil.getString(t, "other");
		child_count = JsonUtil.getInt(t, "child_count");
		paytime = JsonUtil.getLong(t, "paytime");
		order_no = JsonUtil.getString(t, "order_no");
		child = JsonUtil.getInt(t, "child");
		amount = JsonUtil.getInt(t, "amount");
		id = JsonUtil.getLong(t, "id");
		sch_date = JsonUtil.getString(t, "sch_date");

		cust_name = JsonUtil.getString(t, "cust_name");
		trans_id = JsonUtil.getString(t, "trans_id");
		start_station = JsonUtil.getString(t, "start_station");
		tableName = JsonUtil.getString(t, "tableName");
		paytype = JsonUtil.getInt(t, "paytype");
		name = JsonUtil.getString(t, "name");
		op_station = JsonUtil.getString(t, "op_station");
		cust_tel = JsonUtil.getString(t, "cust_tel");
		bll_type = JsonUtil.getInt(t, "bll_type");
		ticket_type = JsonUtil.getInt(t, "ticket_type");
		station_name = JsonUtil.getString(t, "station_name");
		status = JsonUtil.getInt(t, "status");
		sch_time = JsonUtil.getString(t, "sch_time");
		sch_dstnode = JsonUtil.getString(t, "sch_dstnode");
		sch_bustype = JsonUtil.getString(t, "sch_bustype");
		has_card = JsonUtil.getInt(t, "has_card");
		bolish_time = JsonUtil.getLong(t, "bolish_time");
		sch_info = JsonUtil.getString(t, "sch_info");
		busTrip=new BusTrip();
		// sch_info must hold the text of a JSON object. Otherwise the org.json constructor throws
		// JSONException, and busTrip is left as an empty BusTrip.
		JSONObject sch=new JSONObject(sch_info);
		busTrip.initByJsonObject(sch);
		dst_node = JsonUtil.getString(t, "dst_node");
		cust_id = JsonUtil.getString(t, "cust_id");
		sch_mode = JsonUtil.getString(t, "sch_mode");
		seat_list = JsonUtil.getString(t, "seat_list");
		refud_amount = JsonUtil.getInt(t, "refud_amount");
		cust_certype = JsonUtil.getString(t, "cust_certype");
		op_address = JsonUtil.getString(t, "op_address");
		flag = JsonUtil.getInt(t, "flag");
		sch_code = JsonUtil.getString(t, "sch_code");
		student_count = JsonUtil.getInt(t, "student_count");
		oper_code = JsonUtil.getString(t, "oper_code");
		create_time = JsonUtil.getLong(t, "create_time");
		ticket_count = JsonUtil.getInt(t, "ticket_count");
		cust_cerno = JsonUtil.getString(t, "cust_cerno");
		adult_count = JsonUtil.getInt(t, "adult_count");
		sch_dstnodename = JsonUtil.getString(t, "sch_dstnodename");
		// 初始化订单车票列表
		tickets = t.getJSONArray("tickets");
		// A new list is created on every call, so calling init again replaces the tickets instead
		// of appending to them.
		newOrderTickets = new LinkedList<NewOrderTicket>();
		for (int i = 0; i < tickets.length(); i++) {
			NewOrderTicket not = new NewOrderTicket();
			// getJSONObject throws JSONException if an array element is not an object. When that
			// happens, the tickets added so far remain in the list.
			not.init(tickets.getJSONObject(i));
			newOrderTickets.add(not);
		}
	}

}
