/*
 * Represents one bus schedule entry. It stores one public String field per JSON key of the same
 * name, plus the raw JSON text. initByJsonObject is the only method that fills the fields: it
 * keeps the object's text in json, then copies each key with JsonUtil.getString. NewOrder.init
 * builds one of these from its sch_info string, and Order also holds one. Every value stays a
 * string, including prices, counts, distances and dates such as 20140624. Callers that need
 * numbers must parse them.
 */
package com.obnonia.busreservationclient.bean;

import com.obnonia.base.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 班次实体类
 *
 */
public class BusTrip{

	// 原始JSON
	public  String json;
	
	/**
	 * 描述
	 */
	public String notes;
	/**
	 * Like schbusbrand, schdstnode and schtime, this field has no note of its own here. Only its
	 * source key, which has the same name, is known.
	 */
	public String schseatcount;
	/**
	 * 班次操作单位
	 */
	public String schcompcode;
	/**
	 * 候车室
	 */
	public String schwaitingroom;
	/**
	 * 类型
	 */
	public String schtype;
	/**
	 * 状态
	 */
	public String schstat;
	/**
	 * 里程，如100
	 */
	public String schdist;
	/**
	 * 车型，如 高级
	 */
	public String schbuslevel;
	public String schbusbrand;
	public String schdstnode;
	/**
	 * 打折价：可能为空
	 */
	public String schdiscprice;
	/**
	 * 燃油费
	 */
	public String schfuel;
	/**
	 * 班次唯一标识，如qyky01_20150727_962
	 */
	public String schglobalcode;
	/**
	 * 途经站，空或者“，”相隔，如 八码滩,上蔡,师范,正阳
	 */
	public String schnodenamelist;
	/**
	 * 班次发车间隔时段
	 */
	public String schinterval;
	/**
	 * 线路名称
	 */
	public String schlinename;
	/**
	 * 车型颜色十六进制
	 */
	public String schbusbrandcolor;
	/**
	 * 到站编码 对应客运站编码
	 */
	public String schnodecode;
	/**
	 * 末班时间 如2100
	 */
	public String schlasttime;
	/**
	 * 票数
	 */
	public String schticketcount;
	public String schtime;
	/**
	 * 车型，如空调
	 */
	public String schbustype;
	/**
	 * 票面价
	 */
	public String schprice;
	/**
	 * 经营类型（如个体）
	 */
	public String schopertype;
	/**
	 * 出车日期 如20140624
	 */
	public String schdate;
	/**
	 * 客运站编码
	 */
	public String schstationcode;
	/**
	 * 客运站名称
	 */
	public String schstationname;
	/**
	 * 到站城市
	 */
	public String schdstcity;
	/**
	 * 到站名称
	 */
	public String schnodename;
	/**
	 * 打印座位号
	 */
	public String schprintseat;
	/**
	 * 标准价
	 */
	public String schstdprice;
	/**
	 * 所属客运站或代售，如南部汽车客运站
	 */
	public String schcompname;
	/**
	 * 头班时间 如 0500
	 */
	public String schfirsttime;
	/**
	 * 检票口
	 */
	public String schcheckgate;
	/**
	 * 儿童票，如1
	 */
	public String schchild;
	/**
	 * 线型
	 */
	public String schmode;
	/**
	 * 卧铺
	 */
	public String schberth;
	/**
	 * 始发车站编号
	 */
	public String schlocalcode;
	
	/**
	 * Call this before reading any field, because every field starts as null. Each field takes the
	 * key with its own name. For example, schglobalcode comes from "schglobalcode" and notes comes
	 * from "notes".
	 */
	public void initByJsonObject(JSONObject t) throws JSONException
	{
		// Saves the whole object as text before any field is copied. The complete original data,
		// including keys that are not copied into fields, therefore stays available in json.
		json=t.toString();
		schseatcount=JsonUtil.getString(t, "schseatcount");
		schcompcode=JsonUtil.getString(t, "schcompcode");
		schwaitingroom=JsonUtil.getString(t, "schwaitingroom");
		schtype=JsonUtil.getString(t, "schtype");
		schstat=JsonUtil.getString(t, "schstat");
		schdist=JsonUtil.getString(t, "schdist");
		schbuslevel=JsonUtil.getString(t, "schbuslevel");
		schbusbrand=JsonUtil.getString(t, "schbusbrand");
		schdstnode=JsonUtil.getString(t, "schdstnode");
		// Copied as is, even when empty, as the field note allows. Parsing it as a number is left
		// to callers.
		schdiscprice=JsonUtil.getString(t, "schdiscprice");
		schfuel=JsonUtil.getString(t, "schfuel");
		schglobalcode=JsonUtil.getString(t, "schglobalcode");
		// Kept as the raw comma-separated string. Nothing here splits it into separate station
		// names.
		schnodenamelist=JsonUtil.getString(t, "schnodenamelist");
		schinterval=JsonUtil.getString(t, "schinterval");
		schlinename=JsonUtil.getString(t, "schlinename");
		schbusbrandcolor=JsonUtil.getString(t, "schbusbrandcolor");
		schnodecode=JsonUtil.getString(t, "schnodecode");
		schlasttime=JsonUtil.getString(t, "schlasttime");
		schticketcount=JsonUtil.getString(t, "schticketcount");
		schtime=JsonUtil.getString(t, "schtime");
		schbustype=JsonUtil.getString(t, "schbustype");
		schprice=JsonUtil.getString(t, "schprice");
		schopertype=JsonUtil.getString(t, "schopertype");
		schdate=JsonUtil.getString(t, "schdate");
		schstationcode=JsonUtil.getString(t, "schstationcode");
		schdstcity=JsonUtil.getString(t, "schdstcity");
		schnodename=JsonUtil.getString(t, "schnodename");
		schprintseat=JsonUtil.getString(t, "schprintseat");
		schstdprice=JsonUtil.getString(t, "schstdprice");
		schcompname=JsonUtil.getString(t, "schcompname");
		schfirsttime=JsonUtil.getString(t, "schfirsttime");
		schcheckgate=JsonUtil.getString(t, "schcheckgate");
		schchild=JsonUtil.getString(t,  "schchild");
		schmode=JsonUtil.getString(t, "schmode");
		schberth=JsonUtil.getString(t, "schberth");
		schstationname=JsonUtil.getString(t, "schstationname");
		schlocalcode=JsonUtil.getString(t, "schlocalcode");
		notes=JsonUtil.getString(t, "notes");
		
	}
}
