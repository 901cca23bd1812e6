/*
 * Drives the account screens under Robolectric against the local test server: login with and
 * without a remembered password, refused logins, the login dialog that goes on to booking,
 * registration and its field checks, and the quick ticket search by ID card and phone. Accounts
 * are made either through the screens or directly with TestServer.call. Login goes through the
 * real screen, and AppStart.waitFor polls the main looper until BaseActivity.passengers is filled.
 * All tests share BaseActivity's static login fields, so setUp clears them before each test and no
 * login carries into the next one.
 */
package com.obnonia.bus;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obnonia.base.BaseActivity;
import com.obnonia.busreservationclient.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * Counts the accounts newUser has made in this JVM. It is appended to the time-based code, so
	 * two calls in the same millisecond still get different names.
	 */
	private static int users;

	@Before
	public void setUp() {
		TestServer.start();
		BaseActivity.userName = null;
		BaseActivity.password = null;
		BaseActivity.custid = "";
	}

	/**
	 * Sets the text directly, without key events. The cast throws ClassCastException if the id is
	 * not an EditText.
	 */
	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * String.valueOf turns a missing error into the text "null", so a field with no error fails
	 * the comparison instead of throwing a NullPointerException.
	 */
	static String error(Activity a, int id) {
		return String.valueOf(((EditText) a.findViewById(id)).getError());
	}

	/** A new account (password abcdef) made on the server; returns its name. */
	static String newUser(BaseActivity a) throws Exception {
		// The time modulo 1000000 keeps at most six digits. For example, a clock ending in 123456
		// on the third call gives acct1234563.
		String code = "acct" + System.currentTimeMillis() % 1000000 + (++users);
		// Registers directly on the server, skipping the register screen. The reply is not
		// checked; a failure shows up later at login.
		TestServer.call(a, "tkcustreg", "code", code, "password", "abcdef", "name", "王小明", "mobile", "13512345678", "idcard", "11010519491231002X");
		return code;
	}

	/** Logs in through the login screen and waits for the saved passengers. */
	static UserLoginActivity login(String user, String pw, boolean remember) throws Exception {
		UserLoginActivity a = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		type(a, R.id.et_idcard_quick, user);
		type(a, R.id.et_mobile_quick, pw);
		((CheckBox) a.findViewById(R.id.cb_password)).setChecked(remember);
		// Cleared first so the wait below ends only on this login's passenger reply, not on a list
		// left over from an earlier login.
		BaseActivity.passengers = null;
		a.findViewById(R.id.quick_search).performClick();
		// waitFor gives up without throwing, so a login that never completes shows up as a failed
		// assertion in the caller.
		AppStart.waitFor(() -> BaseActivity.passengers != null);
		return a;
	}

	@Test
	public void loginRemembersPasswordOrNot() throws Exception {
		// A successful login finishes the login screen. The demo account is expected to have
		// customer id 1 and saved passengers.
		assertTrue(login("demo001", "123456", true).isFinishing());
		assertEquals("demo001", BaseActivity.userName);
		assertEquals("1", BaseActivity.custid);
		assertEquals("李四", BaseActivity.passengers.get(0).name);
		// A fresh login screen restores the stored choice: with remember on, the password field is
		// filled and the box is ticked.
		Activity again = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		assertEquals("123456", text(again, R.id.et_mobile_quick));
		assertTrue(((CheckBox) again.findViewById(R.id.cb_password)).isChecked());

		// Logging in again with remember off keeps the user name but clears the stored password
		// and the box.
		login("demo001", "123456", false);
		again = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		assertEquals("demo001", text(again, R.id.et_idcard_quick));
		assertEquals("", text(again, R.id.et_mobile_quick));
		assertFalse(((CheckBox) again.findViewById(R.id.cb_password)).isChecked());
	}

	@Test
	public void loginRefusesWrongPasswordAndShortName() throws Exception {
		UserLoginActivity a = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		type(a, R.id.et_idcard_quick, "demo001");
		type(a, R.id.et_mobile_quick, "654321");
		a.findViewById(R.id.quick_search).performClick();
		// The wrong password reaches the server, so the test waits for the toast carrying its
		// reply.
		AppStart.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		// Dialogs are reset so the null check below sees only a dialog opened by the second click.
		ShadowDialog.reset();
		// A five-character name breaks the 6-to-20 length rule locally. The field gets an error,
		// no progress dialog opens and no one is logged in.
		type(a, R.id.et_idcard_quick, "demo0");
		type(a, R.id.et_mobile_quick, "123456");
		a.findViewById(R.id.quick_search).performClick();
		assertEquals("长度应该在6与20之间", error(a, R.id.et_idcard_quick));
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(BaseActivity.userName);
	}

	@Test
	public void loginDialogGoesOnToBooking() throws Exception {
		UserLoginActivityDialog a = Robolectric.buildActivity(UserLoginActivityDialog.class).setup().get();
		type(a, R.id.et_idcard_quick, "demo001");
		type(a, R.id.et_mobile_quick, "123456");
		// Makes the passenger query fail after login. The count checks its retries, and the next
		// assertion checks that the failed query keeps the dialog from moving on.
		AtomicInteger queries = TestServer.unreachable("tkcontactquery");
		a.findViewById(R.id.quick_search).performClick();
		assertEquals(4, TestServer.sent(queries)); // asked, then three times again
		assertNull(shadowOf(a).getNextStartedActivity());
		// The second click is expected to go through to BuyTicketSettingActivity, so the earlier
		// failure must not leave the dialog stuck.
		a.findViewById(R.id.quick_search).performClick();
		// A one-element array lets the lambda hand out the started Intent, because locals captured
		// by a lambda must be effectively final.
		Intent[] next = new Intent[1];
		AppStart.waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
		assertEquals(BuyTicketSettingActivity.class.getName(), next[0].getComponent().getClassName());
		assertEquals("1", BaseActivity.custid);
	}

	/**
	 * Fills every register field with values meant to pass validation. Callers then either break
	 * one field or submit the same name twice.
	 */
	private UserRegisterActivity registerForm(String user) {
		UserRegisterActivity a = Robolectric.buildActivity(UserRegisterActivity.class).setup().get();
		type(a, R.id.et_idcard_quick, user);
		type(a, R.id.et_mobile_quick, "abcdef");
		type(a, R.id.et_password_confirm, "abcdef");
		type(a, R.id.et_name, "王小明");
		type(a, R.id.et_tel, "13512345678");
		type(a, R.id.et_idcard, "440304198808081238");
		return a;
	}

	@Test
	public void registerThenNameTaken() throws Exception {
		// Taking the time modulo 100000000 gives each run a new name, so the first registration
		// does not collide with a name already taken.
		String user = "register" + System.currentTimeMillis() % 100000000;
		UserRegisterActivity a = registerForm(user);
		a.findViewById(R.id.btn_ok).performClick();
		AppStart.waitFor(a::isFinishing);
		assertEquals("注册成功，请登录！", ShadowToast.getTextOfLatestToast());

		// The toast is cleared so the wait below ends on the duplicate-name reply, not on the
		// earlier success toast.
		ShadowToast.reset();
		UserRegisterActivity b = registerForm(user);
		b.findViewById(R.id.btn_ok).performClick();
		AppStart.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("用户名“" + user + "”已被注册", ShadowToast.getTextOfLatestToast());
		assertFalse(b.isFinishing());
	}

	@Test
	public void registerValidators() throws Exception {
		// Each row gives a field id, a value that breaks one rule, and that field's expected
		// error. For example, the last row changes only the final ID digit, 8 to 9, which the ID
		// check rejects.
		Object[][] cases = {
				{R.id.et_idcard_quick, "abc12", "长度应该在6与20之间"},
				{R.id.et_password_confirm, "abcdeg", "两次输入的密码不相同"},
				{R.id.et_tel, "23512345678", "手机号码不正确"},
				{R.id.et_idcard, "440304198808081239", "身份证不合法！"}};
		for (Object[] c : cases) {
			// A fresh, otherwise valid form for each case means exactly one field is wrong.
			UserRegisterActivity a = registerForm("nobody1");
			type(a, (Integer) c[0], (String) c[1]);
			ShadowToast.reset();
			a.findViewById(R.id.btn_ok).performClick();
			assertEquals("输入数据不合法！", ShadowToast.getTextOfLatestToast());
			assertEquals(c[2], error(a, (Integer) c[0]));
			// No progress dialog shows that validation stopped the request before it was sent.
			assertNull(ShadowDialog.getLatestDialog());
		}
	}

	@Test
	public void quickSearchByIdAndPhone() throws Exception {
		QuickSearchTicketActivity a = Robolectric.buildActivity(QuickSearchTicketActivity.class).setup().get();
		// Adding 10000000 to the time modulo 90000000 always gives eight digits. The result is an
		// 11-digit number between 13910000000 and 13999999999, new for each run.
		String tel = "139" + (10000000 + System.currentTimeMillis() % 90000000);
		// Tomorrow as yyyy-MM-dd; 86400000 ms is one day.
		String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86400000L));
		// The search screen also serves as host for TestServer.call. Logging in the new user sets
		// BaseActivity.custid for the order.
		login(newUser(a), "abcdef", false);
		// Books one full ticket on the server and commits it below, so the search has exactly one
		// ticket to find.
		JSONArray order = TestServer.call(a, "tksetorder2", "custid", BaseActivity.custid, "schdate", date, "startstation", "cqnp01",
				"schcode", "100101", "fullnum", "1", "custname", "王小明", "custcerno", "11010519491231002X", "custtel", tel);
		TestServer.call(a, "tkcommit", "transid", order.getJSONObject(0).getString("ndtktransid"), "startstation", "cqnp01");

		// An 18-digit ID whose last character fails the ID check. It is refused locally with a
		// toast, and no dialog or request follows.
		type(a, R.id.et_idcard_quick, "110105194912310021");
		type(a, R.id.et_mobile_quick, tel);
		ShadowDialog.reset();
		a.findViewById(R.id.quick_search).performClick();
		assertEquals("数据不合法！", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());

		// The ID the order was booked with, together with the same phone, should list that one
		// ticket.
		type(a, R.id.et_idcard_quick, "11010519491231002X");
		a.findViewById(R.id.quick_search).performClick();
		ListView list = a.findViewById(R.id.listView1);
		AppStart.waitFor(() -> list.getAdapter() != null);
		assertEquals(1, list.getAdapter().getCount());
		// Laying out the list at a phone-sized frame creates its rows; getChildAt would return
		// null before layout.
		list.layout(0, 0, 480, 800);
		assertEquals("南坪汽车站-万州", ((TextView) list.getChildAt(0).findViewById(R.id.tv_line)).getText());
		assertEquals(date + " 07:00", ((TextView) list.getChildAt(0).findViewById(R.id.tv_time)).getText());
	}
}
