/*
 * Bundles the tickets and the contact to be submitted.
 */
package com.obnonia.busreservationclient.bean;

import java.util.LinkedList;
import java.util.List;

/**
 * 保存最终提交的订单数据
 *
 */
public class ServerOrder {
	/**
	 * 车票列表
	 */
	public List<Ticket> tickets;
	/**
	 * 联系人
	 */
	public Passenger cinfo;
	
	/**
	 * Starts tickets as an empty LinkedList so callers can add to it at once. cinfo stays null
	 * until someone sets it.
	 */
	public ServerOrder()
	{
		tickets = new LinkedList<Ticket>();
	}
}
