/*
 * Robolectric tests of the ticket search flow against the test coach server: start and destination
 * pickers, the date list, trip lists, past destinations and the ad banner. open() clicks a view,
 * waits for the started intent and builds that screen, keeping the intent in asked. tap() waits
 * until a list holds a row, taps it and, when the picker finishes, hands its result back to the
 * search screen using that intent. So open must come before tap for the same picker. The chosen
 * stations are restored by a new search screen, and the test server keeps its orders and trips
 * across tests, so each test sets its own user and choices.
 */
package com.obnonia.bus;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obnonia.base.BaseActivity;
import com.obnonia.base.Config;
import com.obnonia.busreservationclient.R;
import com.obnonia.busreservationclient.bean.BusTrip;
import com.obnonia.busreservationclient.models.Ads;

import java.time.Duration;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Ticket search, trip list and the ads banner of the search screen, against the coach server replacement. */
@RunWith(RobolectricTestRunner.class)
public class TicketSearchTest {

	/**
	 * Intent of the screen open() started last; tap() needs it to pass a finished picker's result
	 * back.
	 */
	private Intent asked;

	@Before
	public void setUp() {
		TestServer.start();
		Config.days = 7; // as WelcomActivity sets it from syspara.preday
		// A current server time lets date screens count from today without waiting for a reply.
		BaseActivity.serverTime = System.currentTimeMillis();
		BaseActivity.userName = null;
		BaseActivity.custid = "";
	}

	private <T extends Activity> T open(Activity from, int view, Class<T> cls) throws Exception {
		from.findViewById(view).performClick();
		// Kept in the field, not a local, so tap() can use it later.
		AppStart.waitFor(() -> (asked = shadowOf(from).getNextStartedActivity()) != null);
		assertEquals(cls.getName(), asked.getComponent().getClassName());
		return Robolectric.buildActivity(cls, asked).setup().get();
	}

	/** Taps a row once the list holds it; a screen that finishes hands its result back. */
	private void tap(Activity parent, Activity child, int list, int pos) throws Exception {
		ListView lv = child.findViewById(list);
		// Waits for at least pos + 1 rows, because the list fills from an asynchronous reply.
		AppStart.waitFor(() -> lv.getAdapter().getCount() > pos);
		shadowOf(lv).performItemClick(pos);
		// Robolectric does not deliver activity results by itself, so a finished picker's result
		// code and intent are passed to the parent by hand.
		if (child.isFinishing()) {
			shadowOf(parent).receiveResult(asked, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		}
	}

	private BuyTicketStationEndActivity typeEnd(BuyTicketActivity search, String typed) throws Exception {
		BuyTicketStationEndActivity end = open(search, R.id.ll_end, BuyTicketStationEndActivity.class);
		((EditText) end.findViewById(R.id.edt_end)).setText(typed);
		// Reset before the click so that a toast caused by this search is the only one a caller
		// can wait for.
		ShadowToast.reset();
		end.findViewById(R.id.btn_ok).performClick();
		return end;
	}

	private BuyTicketStationEndActivity pickEnd(BuyTicketActivity search, String typed) throws Exception {
		BuyTicketStationEndActivity end = typeEnd(search, typed);
		tap(search, end, R.id.lv_station_end, 0);
		return end;
	}

	/** 永川 is reached from 陈家坪汽车站 only: a start at another station finds no such destination. */
	private void assertNoBusToYongchuan(BuyTicketActivity search) throws Exception {
		BuyTicketStationEndActivity end = typeEnd(search, "永川");
		AppStart.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("没有发往该地方的汽车！", ShadowToast.getTextOfLatestToast());
		// No rows confirms the destination list stayed empty, not just that a toast appeared.
		assertEquals(0, ((ListView) end.findViewById(R.id.lv_station_end)).getCount());
	}

	private String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Every listed trip leaves on that date and matches "start station-destination". */
	private void assertTrips(String date, String route) {
		// A non-empty list keeps the loop below from passing with nothing checked.
		assertFalse(BuyTicketBusTripListActivity.busTrips.isEmpty());
		for (BusTrip t : BuyTicketBusTripListActivity.busTrips) {
			// The route is a regular expression, so one call can accept trips from either of two
			// stations.
			assertTrue(t.schdate + " " + t.schstationname + "-" + t.schnodename, (t.schdate + " " + t.schstationname + "-" + t.schnodename).matches(date + " " + route));
		}
	}

	private BuyTicketBusTripListActivity search(BuyTicketActivity search) throws Exception {
		// Cleared so that assertTrips reads the trips of this search rather than those of an
		// earlier one.
		BuyTicketBusTripListActivity.busTrips = null;
		return open(search, R.id.btn_ok, BuyTicketBusTripListActivity.class);
	}

	@Test
	public void stationSearchShowsTripsAndChoicesSurviveRestart() throws Exception {
		BuyTicketActivity search = Robolectric.buildActivity(BuyTicketActivity.class).setup().get();
		// Searching before a start station is chosen marks the start field with an error.
		search.findViewById(R.id.btn_ok).performClick();
		assertNotNull(((TextView) search.findViewById(R.id.tv_begin)).getError());
		BaseActivity.serverTime = 0; // set again from the next reply's nowtime
		// The station list request fails as if the server were unreachable, and the attempts are
		// counted.
		AtomicInteger asked = TestServer.unreachable("tkstationinfo");
		search.findViewById(R.id.ll_begin).performClick();
		assertEquals(4, TestServer.sent(asked)); // asked, then three times again
		// After the failed requests no start picker opens.
		assertNull(shadowOf(search).getNextStartedActivity());
		// sent() restored the real client, so this time the station list loads.
		BuyTicketStationBeginActivity begin = open(search, R.id.ll_begin, BuyTicketStationBeginActivity.class);
		tap(search, begin, R.id.lv_busstation_begin, 0);
		assertEquals("南坪汽车站", text(search, R.id.tv_begin));
		search.findViewById(R.id.btn_ok).performClick();
		// With a start but no destination, the destination field gets the error and no trip list
		// opens.
		assertNotNull(((TextView) search.findViewById(R.id.tv_end)).getError());
		assertNull(shadowOf(search).getNextStartedActivity());
		assertNoBusToYongchuan(search);
		// Typing 万 matches 万州, and the first match shows the route from 南坪汽车站.
		assertTrue(AppStart.shown(pickEnd(search, "万")).contains("[南坪汽车站-万州]"));
		assertEquals("万州", text(search, R.id.tv_end));

		BuyTicketChangeDateActivity date = open(search, R.id.tv_date, BuyTicketChangeDateActivity.class);
		ListView rows = date.findViewById(R.id.date_list);
		// The date list holds Config.days rows, 7 from setUp, starting with today.
		assertEquals(Config.days, rows.getAdapter().getCount());
		assertTrue(rows.getAdapter().getItem(0).toString().startsWith(new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
		// Row 3 is three days after today, which dateAdd3(3) gives as well.
		tap(search, date, R.id.date_list, 3);
		assertTrue(text(search, R.id.tv_date).contains(BuyTicketChangeDateActivity.dateAdd3(3)));

		BuyTicketBusTripListActivity trips = search(search);
		assertTrips(BuyTicketChangeDateActivity.dateAdd3(3), "南坪汽车站-万州");
		assertTrue(AppStart.shown(trips).contains("南坪汽车站-万州"));

		// A new search screen shows the stations chosen before, so the choices are stored beyond
		// the activity.
		BuyTicketActivity again = Robolectric.buildActivity(BuyTicketActivity.class).setup().get();
		assertEquals("南坪汽车站", text(again, R.id.tv_begin));
		assertEquals("万州", text(again, R.id.tv_end));
		assertNoBusToYongchuan(again);
	}

	@Test
	public void areaStartNoTripsRestartAndSwap() throws Exception {
		BuyTicketActivity search = Robolectric.buildActivity(BuyTicketActivity.class).setup().get();
		BuyTicketStationBeginActivity begin = open(search, R.id.ll_begin, BuyTicketStationBeginActivity.class);
		// Row 1 of the area list is the area 成都, not a single station.
		tap(search, begin, R.id.lv_busstation_begin_area, 1);
		assertEquals("成都", text(search, R.id.tv_begin));
		pickEnd(search, "万");
		search.findViewById(R.id.btn_ok).performClick();
		AppStart.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		// No trips for the route gives a toast, and no trip list opens.
		assertEquals("当前没有班次信息！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(search).getNextStartedActivity());

		search = Robolectric.buildActivity(BuyTicketActivity.class).setup().get();
		assertEquals("成都", text(search, R.id.tv_begin));
		assertEquals("万州", text(search, R.id.tv_end));
		pickEnd(search, "重庆");
		// The swap button exchanges start and destination.
		search.findViewById(R.id.tv_change).performClick();
		assertEquals("重庆", text(search, R.id.tv_begin));
		assertEquals("成都", text(search, R.id.tv_end));
		search(search);
		// With no date chosen, the trips are those for dateAdd3(1), and the area start 重庆 matches
		// trips from both of its stations.
		assertTrips(BuyTicketChangeDateActivity.dateAdd3(1), "(南坪|陈家坪)汽车站-成都");
	}

	@Test
	public void pastDestinationsListedChosenAndDeleted() throws Exception {
		BuyTicketActivity search = Robolectric.buildActivity(BuyTicketActivity.class).setup().get();
		// A name made from the clock keeps registration from colliding with a user left on the
		// server by an earlier test.
		String user = "dst" + System.nanoTime() % 100000000;
		TestServer.call(search, "tkcustreg", "code", user, "password", "123456");
		// The login reply's id becomes custid, which the orders and the destination log are keyed
		// on.
		BaseActivity.custid = TestServer.call(search, "tkcustlogin", "code", user, "password", "123456").getJSONObject(0).getString("id");
		BaseActivity.userName = user;
		for (String sch : new String[] {"100101", "100201"}) { // orders to 万州, then 涪陵
			TestServer.call(search, "tksetorder2", "custid", BaseActivity.custid, "schdate", BuyTicketChangeDateActivity.dateAdd3(1),
					"startstation", "cqnp01", "schcode", sch, "fullnum", "1", "custname", "王五", "custcerno", "1", "custtel", "1");
		}
		// The destination picker lists this customer's past destinations, filled from their
		// orders.
		BuyTicketStationEndActivity end = open(search, R.id.ll_end, BuyTicketStationEndActivity.class);
		ListView log = end.findViewById(R.id.lv_station_end2);
		AppStart.waitFor(() -> log.getAdapter().getCount() == 2);
		// The destination ordered last is listed first.
		assertEquals("涪陵", log.getAdapter().getItem(0));
		// Creates the row views so the delete button inside a row can be clicked.
		shadowOf(log).populateItems();
		log.getChildAt(0).findViewById(R.id.del_dstlog).performClick();
		AppStart.waitFor(() -> log.getAdapter().getCount() == 1);
		assertEquals("万州", log.getAdapter().getItem(0));
		// The server's log also holds one entry, so the delete reached the server and not just the
		// list.
		assertEquals(1, TestServer.call(search, "getdstlog", "cust_id", BaseActivity.custid).length());
		tap(search, end, R.id.lv_station_end2, 0);
		assertEquals("万州", text(search, R.id.tv_end));
	}

	@Test
	public void tripListDatesReloadAndTapAsksLoginFirst() throws Exception {
		BuyTicketActivity search = Robolectric.buildActivity(BuyTicketActivity.class).setup().get();
		BuyTicketStationBeginActivity begin = open(search, R.id.ll_begin, BuyTicketStationBeginActivity.class);
		// Row 1 of the station list is 陈家坪汽车站, the only start with buses to 永川.
		tap(search, begin, R.id.lv_busstation_begin, 1);
		pickEnd(search, "永川");
		BuyTicketChangeDateActivity date = open(search, R.id.tv_date, BuyTicketChangeDateActivity.class);
		tap(search, date, R.id.date_list, 3);
		BuyTicketBusTripListActivity trips = search(search);
		assertTrips(BuyTicketChangeDateActivity.dateAdd3(3), "陈家坪汽车站-永川");
		// substring(5) drops the year and dash of the yyyy-MM-dd date, which the tab leaves out.
		assertTrue(text(trips, R.id.tomorrow).endsWith(BuyTicketChangeDateActivity.dateAdd3(3).substring(5)));

		// The right arrow loads the next day. The wait watches the first trip's date because the
		// list is refilled from an asynchronous reply.
		trips.findViewById(R.id.right_array).performClick();
		AppStart.waitFor(() -> BuyTicketBusTripListActivity.busTrips.get(0).schdate.equals(BuyTicketChangeDateActivity.dateAdd3(4)));
		assertTrips(BuyTicketChangeDateActivity.dateAdd3(4), "陈家坪汽车站-永川");
		// the tabs now show days 3, 4 and 5: the first tab loads day 3
		assertTrue(text(trips, R.id.today).endsWith(BuyTicketChangeDateActivity.dateAdd3(3).substring(5)));
		trips.findViewById(R.id.today).performClick();
		AppStart.waitFor(() -> !BuyTicketBusTripListActivity.busTrips.get(0).schdate.equals(BuyTicketChangeDateActivity.dateAdd3(4)));
		assertTrips(BuyTicketChangeDateActivity.dateAdd3(3), "陈家坪汽车站-永川");
		// The next day counts from the tab just tapped, day 3, not from the day 4 shown before it.
		trips.findViewById(R.id.right_array).performClick(); // one day on from the day tapped
		AppStart.waitFor(() -> !BuyTicketBusTripListActivity.busTrips.get(0).schdate.equals(BuyTicketChangeDateActivity.dateAdd3(3)));
		assertTrips(BuyTicketChangeDateActivity.dateAdd3(4), "陈家坪汽车站-永川");

		ListView list = trips.findViewById(R.id.lv_tickets_list);
		// Booking a trip while logged out opens the login dialog instead.
		shadowOf(list).performItemClick(1);
		assertEquals(UserLoginActivityDialog.class.getName(), shadowOf(trips).getNextStartedActivity().getComponent().getClassName());
		BaseActivity.userName = "demo001";
		// Logged in, the same tap opens the booking screen, handing it the very trip object from
		// the list.
		shadowOf(list).performItemClick(1);
		assertEquals(BuyTicketSettingActivity.class.getName(), shadowOf(trips).getNextStartedActivity().getComponent().getClassName());
		assertSame(BuyTicketBusTripListActivity.busTrips.get(1), BuyTicketSettingActivity.busTrip);
	}

	private String adShown(Activity a) {
		a.findViewById(R.id.iv_ad).performClick();
		// The ad click opens the ad's url, which shows which ad is current.
		return shadowOf(a).getNextStartedActivity().getDataString();
	}

	@Test
	public void adsTakeTurnsForTheirTimesizeAndStopWhenScreenLeaves() throws Exception {
		for (int i = 1; i <= 2; i++) {
			Ads ad = new Ads();
			// Each image url points at the test server's ads path. Ad 2 gets index 1 and ad 1 gets
			// index 2.
			ad.imgurl = Config.server.replace("apiconn/", "ads/" + i + ".png");
			ad.index = 3 - i;
			ad.url = "http://ad/" + i;
			ad.timesize = i * 2; // ad 2 first for 4 s, then ad 1 for 2 s
			ad.save();
		}
		ActivityController<BuyTicketActivity> screen = Robolectric.buildActivity(BuyTicketActivity.class).setup();
		BuyTicketActivity search = screen.get();
		assertEquals("http://ad/2", adShown(search));
		// At 3.9 s ad 2 is still inside its 4 s turn; 200 ms later its turn has ended and ad 1
		// shows.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3900));
		assertEquals("http://ad/2", adShown(search));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals("http://ad/1", adShown(search));
		// Ad 1's turn is only 2 s, so still seeing it 10 s after the pause shows the rotation
		// stopped with the screen.
		screen.pause();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals("http://ad/1", adShown(search));
	}
}
