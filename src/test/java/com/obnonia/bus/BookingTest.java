/*
 * Tests the booking screen reached the way a user reaches it. The path is login (registering first
 * when no user is given), a search from saved start and end choices, a tap on the first trip, and
 * then BuyTicketSettingActivity. Each step uses next, which polls for the Intent the previous
 * screen started, and builds the following activity from that Intent so its extras arrive.
 * ConfirmAndPayTest reuses login, bookingScreen, fill, next and settle to reach its confirm
 * screen, so changes to them affect both classes.
 */
package com.obnonia.bus;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.obnonia.base.BaseActivity;
import com.obnonia.busreservationclient.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Booking: BuyTicketSettingActivity, reached as the app reaches it (login, search, trip list tap). */
@RunWith(RobolectricTestRunner.class)
public class BookingTest {

	@Before
	public void setUp() {
		TestServer.start();
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * A spinner reports its selection through a posted message. Idling the main looper runs it, so
	 * the screen has reacted before the next step.
	 */
	static void pick(Activity a, int id, int position) {
		((Spinner) a.findViewById(id)).setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Intent next(Activity a) throws Exception {
		Intent[] next = new Intent[1];
		// assertNotNull turns a timeout into a clear failure instead of a later
		// NullPointerException.
		AppStart.waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
		assertNotNull(next[0]);
		return next[0];
	}

	/** Runs the main looper for about a second, long enough for a reply of the local server. */
	static void settle() throws Exception {
		// 100 rounds of idling plus a 10 ms sleep take about one second, with no early exit. It is
		// used where a test must show that nothing happens.
		for (int i = 0; i < 100; i++, Thread.sleep(10)) {
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Logs in through UserLoginActivity (and its passenger query); a null user is first registered through UserRegisterActivity. */
	static String login(String user) throws Exception {
		if (user == null) {
			// nanoTime modulo 100000000 gives a name that differs between calls, so each
			// registration is new.
			user = "bk" + System.nanoTime() % 100000000L;
			Activity reg = Robolectric.buildActivity(UserRegisterActivity.class).setup().get();
			type(reg, R.id.et_idcard_quick, user);
			type(reg, R.id.et_mobile_quick, "123456");
			type(reg, R.id.et_password_confirm, "123456");
			type(reg, R.id.et_name, "王五");
			type(reg, R.id.et_tel, "13700137000");
			type(reg, R.id.et_idcard, "500108199003071230");
			reg.findViewById(R.id.btn_ok).performClick();
			// The register screen finishes only after the server accepts the account.
			AppStart.waitFor(reg::isFinishing);
		}
		// Both statics are cleared so the wait ends on this login's passenger reply and the
		// assertion checks this login's name.
		BaseActivity.userName = null;
		BaseActivity.passengers = null;
		Activity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		type(login, R.id.et_idcard_quick, user);
		type(login, R.id.et_mobile_quick, "123456");
		login.findViewById(R.id.quick_search).performClick();
		AppStart.waitFor(() -> BaseActivity.passengers != null);
		assertEquals(user, BaseActivity.userName);
		return user;
	}

	/** Searches 南坪汽车站 -> 万州 (the saved choices BuyTicketActivity restores), tomorrow, and taps the first trip. */
	static Activity bookingScreen() throws Exception {
		// Writes the preferences BuyTicketActivity restores, so its search starts from this
		// station and area without picking them on screen. commit writes before the activity is
		// built.
		RuntimeEnvironment.getApplication().getSharedPreferences("busreservation", 0).edit().putLong("start_station_type", 0)
				.putString("beginStation_stname", "南坪汽车站").putString("beginStation_stcode", "cqnp01")
				.putString("endAreaName", "万州").commit();
		Activity search = Robolectric.buildActivity(BuyTicketActivity.class).setup().get();
		search.findViewById(R.id.btn_ok).performClick();
		Activity list = Robolectric.buildActivity(BuyTicketBusTripListActivity.class, next(search)).setup().get();
		ListView lv = list.findViewById(R.id.lv_tickets_list);
		// Clicks position 0 with no view; the item click listener still runs and starts the
		// booking screen for the first trip.
		lv.performItemClick(null, 0, 0);
		return Robolectric.buildActivity(BuyTicketSettingActivity.class, next(list)).setup().get();
	}

	/** Fills the passenger fields and the ticket counts. */
	static void fill(Activity b, int full, int half, int free, String idcard) {
		// Arguments are spinner positions. For example, fill(b, 2, 1, 1, ...) is expected to show
		// 3 tickets on the confirm screen, since the free child ticket is not counted.
		pick(b, R.id.fulll_count, full);
		pick(b, R.id.half_count, half);
		pick(b, R.id.free_count, free);
		type(b, R.id.et_name, "赵六");
		type(b, R.id.et_tel, "13600136000");
		type(b, R.id.et_idcard, idcard);
	}

	@Test
	public void newPassengerIsSavedAndOrderOpensConfirm() throws Exception {
		// Home loads the ticket notice into BaseActivity.buyTicketStr. Clearing it and waiting for
		// it lets the tips screen be checked against that text.
		BaseActivity.buyTicketStr = null;
		Robolectric.buildActivity(HomeActivity.class).setup();
		AppStart.waitFor(() -> BaseActivity.buyTicketStr != null);
		// A newly registered user has no saved passengers, so the contacts spinner is expected to
		// stay hidden.
		String user = login(null);
		Activity b = bookingScreen();
		assertEquals(View.GONE, b.findViewById(R.id.contacts_spinner).getVisibility());
		b.findViewById(R.id.buy_ticket_info).performClick();
		Activity tips = Robolectric.buildActivity(BuyTicketTips.class, next(b)).setup().get();
		assertTrue(AppStart.shown(tips), AppStart.shown(tips).contains(BaseActivity.buyTicketStr));

		fill(b, 2, 1, 1, "510106198511122342");
		// Choosing a free child ticket shows the child tips.
		assertEquals(View.VISIBLE, b.findViewById(R.id.buy_child_tips).getVisibility());
		b.findViewById(R.id.btn_ok).performClick();
		String confirm = AppStart.shown(Robolectric.buildActivity(BuyTicketConfirmAndPayActivity.class, next(b)).setup().get());
		assertTrue(confirm, confirm.contains("[南坪汽车站] [07:00] [万州] [数量:3张] [乘车人:赵六] [手机号:13600136000] [身份证号:510106198511122342]"));

		// tkaddcontact kept the passenger: the next login lists it, and choosing it fills the cleared fields
		login(user);
		b = bookingScreen();
		assertEquals(View.VISIBLE, b.findViewById(R.id.contacts_spinner).getVisibility());
		// add_person clears the passenger fields. The empty concatenation confirms that before the
		// saved contact is chosen.
		b.findViewById(R.id.add_person).performClick();
		assertEquals("", text(b, R.id.et_name) + text(b, R.id.et_idcard) + text(b, R.id.et_tel));
		pick(b, R.id.contacts_spinner, 0);
		assertEquals("赵六510106198511122342" + "13600136000", text(b, R.id.et_name) + text(b, R.id.et_idcard) + text(b, R.id.et_tel));
	}

	@Test
	public void badCountsAndFieldsAreRefused() throws Exception {
		login("demo001");
		Activity b = bookingScreen();
		b.findViewById(R.id.add_person).performClick();
		// With every count at 0, the order is refused with a toast before any field is checked.
		b.findViewById(R.id.btn_ok).performClick();
		assertEquals("购票数量不能为0!", ShadowToast.getTextOfLatestToast());
		// One half and one free ticket with no full ticket breaks the free-count rule as soon as
		// it is selected, and again on submit.
		pick(b, R.id.half_count, 1);
		pick(b, R.id.free_count, 1);
		assertEquals("免费票数量不能大于成人票数！", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		b.findViewById(R.id.btn_ok).performClick();
		assertEquals("免费票数量不能大于成人票数！", ShadowToast.getTextOfLatestToast());

		// With one full ticket the counts pass, so the empty name now gets a field error.
		pick(b, R.id.fulll_count, 1);
		b.findViewById(R.id.btn_ok).performClick();
		assertNotNull(((TextView) b.findViewById(R.id.et_name)).getError());
		// The same ID with its last digit changed from 2 to 3 fails the ID check.
		fill(b, 1, 0, 1, "510106198511122343");
		b.findViewById(R.id.btn_ok).performClick();
		assertEquals("身份证不合法！", ((TextView) b.findViewById(R.id.et_idcard)).getError().toString());
		settle(); // a request sent anyway would open the confirm screen
		assertNull(shadowOf(b).getNextStartedActivity());
	}
}
