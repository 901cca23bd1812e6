/*
 * Groups a chosen trip, its contact, the per-kind ticket counts and the total price.
 */
package com.obnonia.busreservationclient.bean;

public class Order {

	public double priceTotal;
	public BusTrip busTrip;
	public Passenger contactsInfo;
	// 全票数
	public int fullTotal;
	// 半票数
	public int halfTotal;
	// 免票数
	public int noTotal;
}
