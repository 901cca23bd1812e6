/*
 * Tests the order list, one order, its tickets and the QR screen against the test server. setUp
 * registers and logs in a fresh user directly with tkcustreg and tkcustlogin, storing custid and
 * userName in BaseActivity's statics as the app would. book creates orders with the requests the
 * booking screen sends, so each test starts from known server-side orders, and orders() reads them
 * back with getorder to check what the screens changed. Screens are opened in turn from the Intent
 * each previous screen started.
 */
package com.obnonia.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;

import com.obnonia.base.BaseActivity;
import com.obnonia.base.Config;
import com.obnonia.base.NetWorkCallback;
import com.obnonia.bus.request.NetworkRequest;
import com.obnonia.busreservationclient.R;
import com.obnonia.busreservationclient.models.Ads;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Orders: the list (getorder, hideorder), one order (tkunlock, pay on, refund rate), its tickets (tkbackbyschinfo) and QR code. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

	/**
	 * Every order uses this ID card, which the order screen is expected to show masked.
	 */
	private static final String ID = "11010519491231002X";
	/**
	 * Counts users made in this JVM, so two setUp calls in the same millisecond still differ.
	 */
	private static int users;
	/**
	 * A bare BaseActivity, used only as the context for TestServer.call and NetWorkCallback.
	 */
	private BaseActivity host;

	/** A fresh user, registered and logged in with the requests the app sends (tkcustreg, tkcustlogin). */
	@Before
	public void setUp() throws Exception {
		TestServer.start();
		host = Robolectric.buildActivity(BaseActivity.class).setup().get();
		// The time modulo 1000000, an underscore and the counter keep codes distinct, for example
		// ord123456_0 and ord123456_1.
		String code = "ord" + System.currentTimeMillis() % 1000000 + "_" + users++;
		TestServer.call(host, "tkcustreg", "id", "", "code", code, "password", "123456", "name", "王小明", "sex", "男", "mobile", "13912345678",
				"idcard", ID, "email", "", "addr", "未知", "qq", "10000", "notes", "暂无备注");
		// The first object of the login reply carries the customer id that every order request
		// below uses.
		BaseActivity.custid = TestServer.call(host, "tkcustlogin", "code", code, "password", "123456").getJSONObject(0).getString("id");
		BaseActivity.userName = code;
	}

	/**
	 * Stores the reply in reply[0], so a test can wait until it is non-null.
	 */
	private NetWorkCallback callback(JSONObject[] reply) {
		return new NetWorkCallback(host) {
			@Override
			public void onMySuccess(JSONObject resultJsonObject) {
				reply[0] = resultJsonObject;
			}
		};
	}

	private JSONArray orders() throws Exception {
		return TestServer.call(host, "getorder", "custid", BaseActivity.custid, "status", "6", "days", "120", "pageindex", "1", "pagesize", "100");
	}

	/** Books tomorrow's first trip to 万州 as BuyTicketSettingActivity sends it (tksetorder2); paid with tkcommit if asked. */
	private String book(int full, int child, boolean paid) throws Exception {
		// Tomorrow as yyyy-MM-dd; 86400000 ms is one day.
		String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86400000L));
		// Takes the first trip the server lists for that day. Its local code and its full JSON go
		// into the order.
		JSONObject trip = TestServer.call(host, "tkschquerycenter", "startstation", "cqnp01", "schdate", date, "dstnode", "wz", "pagesize", "20",
				"pageindex", "1").getJSONObject(0);
		String trans = TestServer.call(host, "tksetorder2", "startstation", "cqnp01", "schdate", date, "schcode", trip.getString("schlocalcode"),
				"custid", BaseActivity.custid, "custtel", "13912345678", "custname", "王小明", "custcerno", ID, "dstnode", "wz",
				"flag", "1", "fullnum", "" + full, "halfnum", "0", "stunum", "" + child, "child", "" + child,
				"sch_info", trip.toString()).getJSONObject(0).getString("ndtktransid");
		// Unpaid orders are left with a pay-by time, so they can still be paid or cancelled from
		// the order screen.
		if (paid) {
			TestServer.call(host, "tkcommit", "startstation", "cqnp01", "transid", trans, "paytype", "", "paysn", "", "notes", "");
		}
		return trans;
	}

	private static Intent next(Activity from) throws Exception {
		Intent[] next = new Intent[1];
		AppStart.waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertNotNull("nothing started from " + from.getClass().getSimpleName(), next[0]);
		return next[0];
	}

	private static void assertShows(Activity screen, String part) {
		String shown = AppStart.shown(screen);
		assertTrue(shown, shown.contains(part));
	}

	private static void answer(int button) {
		// Clicks a button of the latest alert dialog; this throws a NullPointerException if no
		// dialog has been shown.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
	}

	/** The order list, loaded, and the first order opened from it. */
	private static Activity openFirstOrder(OrderListActivity list) throws Exception {
		ListView lv = list.findViewById(R.id.lv_tickets);
		AppStart.waitFor(() -> lv.getAdapter() != null);
		// An extra idle lays out the adapter's rows before the item click.
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(lv).performItemClick(0);
		return Robolectric.buildActivity(OrderItemActivity.class, next(list)).setup().get();
	}

	@Test
	public void paidOrderTicketIsRefundedAndShowsItsQrCode() throws Exception {
		// An ad is saved before the list opens. It points at the server's ads path, so the list
		// shows an image whose click opens ad.url.
		Ads ad = new Ads();
		ad.imgurl = Config.server.replace("apiconn/", "ads/1.png");
		ad.url = "http://ad/orders";
		ad.save();
		book(2, 1, true);
		OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class).setup().get();
		Activity item = openFirstOrder(list);
		assertShows(list, "[南坪汽车站-万州] [" + OrderItemActivity.newOrder.sch_date + " 07:00] [￥240.0] [3张(含1张免票儿童)] [已出票] [隐藏订单]");
		list.findViewById(R.id.iv_ad).performClick();
		assertEquals("http://ad/orders", next(list).getDataString());

		// Contact fields are masked: the name's first character, the phone's middle four digits
		// and four middle digits of the ID.
		assertShows(item, "[联系人姓名：*小明] [联系人电话：139****5678] [证件号码：1101051949****002X] [支付(或退票)时间：20");
		item.findViewById(R.id.ib_call).performClick();
		Intent call = next(item);
		assertEquals(Intent.ACTION_DIAL + " tel:02300000000", call.getAction() + " " + call.getDataString());

		item.findViewById(R.id.view_tickets).performClick();
		OrderTicketListActivity tickets = Robolectric.buildActivity(OrderTicketListActivity.class, next(item)).setup().get();
		ListView lv = tickets.findViewById(R.id.lv_list_tickets);
		// Seat numbers come from the server, so the assertion does not depend on which seats were
		// assigned.
		String[] seats = orders().getJSONObject(0).getString("seat_list").split(",");
		assertShows(tickets, "[座位号：" + seats[0] + "] [退票] [类型：成人票] [座位号：" + seats[1] + "] [退票]");
		lv.getChildAt(0).findViewById(R.id.btn_return).performClick();
		// The fee is 10% of one full ticket: 240.0 for two full tickets and a free child makes
		// 120.0 each, and 10% of that is 12.0.
		assertEquals("退票需要扣除10.0%（12.0元）的手续费,是否需要退票？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		answer(DialogInterface.BUTTON_POSITIVE);
		AppStart.waitFor(() -> "退票成功！".equals(ShadowToast.getTextOfLatestToast()));
		// Idling once more lets the ticket list redraw after the success toast.
		shadowOf(Looper.getMainLooper()).idle();
		assertShows(tickets, "[座位号：" + seats[0] + "] [已退票] [类型：成人票] [座位号：" + seats[1] + "] [退票]");
		JSONObject order = orders().getJSONObject(0);
		// After one ticket is refunded, both the order and that ticket are expected to have status
		// 3.
		assertEquals(3, order.getInt("status"));
		assertEquals(3, order.getJSONArray("tickets").getJSONObject(0).getInt("status"));

		// Tapping the second, unrefunded ticket opens its QR code. ZXingActivity.content must
		// equal that ticket's id.
		shadowOf(lv).performItemClick(1);
		Activity qr = Robolectric.buildActivity(ZXingActivity.class, next(tickets)).setup().get();
		assertEquals(order.getJSONArray("tickets").getJSONObject(1).getString("id"), ZXingActivity.content);
		assertTrue(((ImageView) qr.findViewById(R.id.zxing)).getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void unpaidOrderIsHiddenPaidOnOrCancelled() throws Exception {
		String trans = book(1, 0, false);
		book(1, 0, false);
		// Every getorder request now fails; the first list screen retries, and the count below
		// checks those retries.
		AtomicInteger asked = TestServer.unreachable("getorder");
		Robolectric.buildActivity(OrderListActivity.class).setup();
		assertEquals(4, TestServer.sent(asked)); // asked, then three times again
		// A second list screen, opened after the failed one, is expected to load both unpaid
		// orders.
		OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class).setup().get();
		ListView lv = list.findViewById(R.id.lv_tickets);
		AppStart.waitFor(() -> lv.getChildCount() == 2);
		// bolish_time is read as epoch milliseconds and formatted HH:mm to match the pay-by hint.
		String payBy = new SimpleDateFormat("HH:mm").format(new Date(orders().getJSONObject(0).getLong("bolish_time")));
		assertShows(list, "[未支付] [请在" + payBy + "前支付订单！] [隐藏订单]");
		// Hiding the first row and confirming leaves one order, the one booked first.
		lv.getChildAt(0).findViewById(R.id.hide_order).performClick();
		answer(DialogInterface.BUTTON_POSITIVE);
		AppStart.waitFor(() -> lv.getCount() == 1);
		assertEquals(1, lv.getCount());
		assertEquals(trans, orders().getJSONObject(0).getString("trans_id"));

		Activity item = openFirstOrder(list);
		assertShows(item, "[支付(或退票)时间：未支付]");
		OrderTicketListActivity.newOrder = OrderItemActivity.newOrder; // its ticket is unpaid too: 付款 pays the order
		OrderTicketListActivity.newOrderTickets = OrderItemActivity.newOrder.newOrderTickets;
		OrderTicketListActivity unpaid = Robolectric.buildActivity(OrderTicketListActivity.class).setup().get();
		assertShows(unpaid, "[付款]");
		((ListView) unpaid.findViewById(R.id.lv_list_tickets)).getChildAt(0).findViewById(R.id.btn_return).performClick();
		// For an unpaid ticket, the return button pays instead and opens the confirm and pay
		// screen.
		assertEquals(BuyTicketConfirmAndPayActivity.class.getName(), next(unpaid).getComponent().getClassName());
		item.findViewById(R.id.view_tickets).performClick();
		// The positive answer pays this order, so the pay screen must carry its transaction id.
		answer(DialogInterface.BUTTON_POSITIVE);
		Activity pay = Robolectric.buildActivity(BuyTicketConfirmAndPayActivity.class, next(item)).setup().get();
		assertEquals(trans, BuyTicketConfirmAndPayActivity.ndtktransid);
		assertShows(pay, "[南坪汽车站]");

		item.findViewById(R.id.view_tickets).performClick();
		// The negative answer cancels the order, returns to the list and deletes it on the server,
		// leaving no orders.
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(OrderListActivity.class.getName(), next(item).getComponent().getClassName());
		assertEquals("删除订单成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(0, orders().length());
	}

	/** A fully refunded order opens its tickets without asking the rate; nothing is left to refund. */
	@Test
	public void refundedOrderShowsItsTicketsOnly() throws Exception {
		String trans = book(1, 0, true);
		JSONObject order = orders().getJSONObject(0), reply[] = new JSONObject[1];
		// Refunds the whole seat_list directly through NetworkRequest.returnTicket, so the order
		// is fully refunded before any screen opens.
		NetworkRequest.returnTicket(host, "cqnp01", trans, order.getString("sch_date"), order.getString("sch_code"),
				order.getString("seat_list"), "", callback(reply));
		AppStart.waitFor(() -> reply[0] != null);
		Activity item = openFirstOrder(Robolectric.buildActivity(OrderListActivity.class).setup().get());
		assertShows(item, "[全部已退]");
		item.findViewById(R.id.view_tickets).performClick();
		// The tickets open at once, with no refund-rate dialog.
		assertEquals(OrderTicketListActivity.class.getName(), shadowOf(item).getNextStartedActivity().getComponent().getClassName());
		Activity tickets = Robolectric.buildActivity(OrderTicketListActivity.class).setup().get();
		assertShows(tickets, "[座位号：" + order.getString("seat_list") + "] [已退票]");
		// No refund button remains once every ticket is refunded.
		assertFalse(AppStart.shown(tickets).contains("[退票]"));
	}
}
