/*
 * Stateless helpers, one per server action. Each one puts its arguments into a HashMap under the
 * server's field names, turns the action name and map into a JSON string with
 * NetworkUtils.getJsonData, and posts it with NetworkUtils.requestServer to that action's URL.
 * Replies reach only the NetWorkCallback passed in; the methods return nothing and keep no state.
 */
package com.obnonia.bus.request;

import com.obnonia.base.BaseActivity;
import com.obnonia.base.NetWorkCallback;
import com.obnonia.base.NetworkUtils;

import java.util.HashMap;

/**
 * 网络请求
 * 
 */
public class NetworkRequest {


	/**
	 * startstation 订单添加时传过的参数
	 * 
	 * @param aq
	 *            activity
	 * @param stcode
	 *            起始站code
	 * @param transid
	 *            订单号
	 * @param cb
	 *            call back
	 */
    public static void beforeCommit(BaseActivity aq, String stcode, String transid, NetWorkCallback cb) {
        HashMap<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("startstation", stcode); // startstation 订单添加时传过的参数
        dataMap.put("transid", transid); // transid 订单号
        // The pay type is always sent as "1"; callers cannot choose it.
        dataMap.put("paytype", "1"); // 支付类型

        String createPublicParams = NetworkUtils.getJsonData(NetworkUtils.beforeCommitAction, dataMap);

        NetworkUtils.requestServer(aq, NetworkUtils.beforeCommitActionURL, createPublicParams, cb);
    }

	/**
	 * 解绑 / 取消锁定订单
	 * 
	 * @param aq
	 * @param cb
	 */
    public static void unlockOrder(BaseActivity aq, String startStation, String transid, NetWorkCallback cb) {
        HashMap<String, String> dataMap = new HashMap<String, String>();
        // Uses the same startstation and transid keys as beforeCommit, so commit and unlock
        // identify an order the same way.
        dataMap.put("startstation", startStation);
        dataMap.put("transid", transid);

        String createPublicParams = NetworkUtils.getJsonData(NetworkUtils.deleteOrderAction, dataMap);

        NetworkUtils.requestServer(aq, NetworkUtils.deleteOrderActionURL, createPublicParams, cb);

    }

    /**
     * 退签（退票）
     *
     * @param aq
     * @param cb
     */
    public static void returnTicket(BaseActivity aq, String startstation, String transid, String schdatelist, String schcodelist, String seatlist, String notes, NetWorkCallback cb) {
        HashMap<String, String> dataMap = new HashMap<String, String>();

        dataMap.put("startstation", startstation);
        // The order number goes under "oritransid" here, not "transid" as in beforeCommit and
        // unlockOrder; renaming the key would change what the server receives.
        dataMap.put("oritransid", transid);
        dataMap.put("schdatelist", schdatelist);
        dataMap.put("schcodelist", schcodelist);
        // schdatelist, schcodelist and seatlist are passed through as given, so any joining of
        // several schedules or seats into one string happens in the caller.
        dataMap.put("seatlist", seatlist);
        dataMap.put("notes", notes);

        String createPublicParams = NetworkUtils.getJsonData(NetworkUtils.returnTicketAction, dataMap);

        NetworkUtils.requestServer(aq, NetworkUtils.returnTicketActionURL, createPublicParams, cb);
    }

    /**
     * Sends exactly the same fields as returnTicket, but to the tkgetbackratebyschinfo action, so
     * both take the same arguments; keep the two maps in step when changing either.
     */
    public static void returnTicketRate(BaseActivity aq, String startstation, String transid, String schdatelist, String schcodelist, String seatlist, String notes, NetWorkCallback cb) {

        HashMap<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("startstation", startstation);
        dataMap.put("oritransid", transid);
        dataMap.put("schdatelist", schdatelist);
        dataMap.put("schcodelist", schcodelist);
        dataMap.put("seatlist", seatlist);
        dataMap.put("notes", notes);

        String createPublicParams = NetworkUtils.getJsonData(NetworkUtils.tkgetbackratebyschinfoAction, dataMap);

        NetworkUtils.requestServer(aq, NetworkUtils.tkgetbackratebyschinfoActionURL, createPublicParams, cb);
    }
	
	/**
	 * delDstLog sends the same cust_id plus sch_dstnodename, so both calls address records by the
	 * same customer key.
	 */
	public static void getDstLog(BaseActivity aq, String uid, NetWorkCallback cb) {
		HashMap<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("cust_id", uid);
		
        String createPublicParams = NetworkUtils.getJsonData(NetworkUtils.getdstlogACTION, dataMap);

        NetworkUtils.requestServer(aq, NetworkUtils.getdstlogActionURL, createPublicParams, cb);
	}
	
	public static void delDstLog(BaseActivity aq, String uid, String name, NetWorkCallback cb) {
		HashMap<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("cust_id", uid);
		dataMap.put("sch_dstnodename", name);
		
        String createPublicParams = NetworkUtils.getJsonData(NetworkUtils.deldstlogACTION, dataMap);

        NetworkUtils.requestServer(aq, NetworkUtils.deldstlogActionURL, createPublicParams, cb);
	}
	
    /**
     * Only the order id is sent; unlike the other order calls there is no startstation or transid.
     */
    public static void hideOrder(BaseActivity aq, String orderid, NetWorkCallback cb) {
        HashMap<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("orderid", orderid);

        String createPublicParams = NetworkUtils.getJsonData(NetworkUtils.hideOrderACTION, dataMap);

        NetworkUtils.requestServer(aq, NetworkUtils.hideOrderActionURL, createPublicParams, cb);
    }

    /**
     * Sends the certificate number and telephone together; values are not checked here, so null or
     * empty ones go to getJsonData as given.
     */
    public static void getTkByCerNo(BaseActivity aq, String cust_cerno, String cust_tel, NetWorkCallback cb) {
        HashMap<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("cust_cerno", cust_cerno);
        dataMap.put("cust_tel", cust_tel);

        String createPublicParams = NetworkUtils.getJsonData(NetworkUtils.gettkbycernoACTION, dataMap);

        NetworkUtils.requestServer(aq, NetworkUtils.gettkbycernoActionURL, createPublicParams, cb);
    }
}
