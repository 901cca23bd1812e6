/*
 * Robolectric tests of the settings screen against the test coach server. They cover the update
 * check and about screen, the password check in front of my info and passenger management,
 * password change with login and logout, and adding, editing and deleting a passenger. setUp
 * starts a fresh settings activity with the static login fields cleared. next() follows each
 * screen change by waiting for the started intent and building that activity from it. toast()
 * waits for and then clears the latest toast, so each check reads only the message caused by the
 * step before it.
 */
package com.obnonia.bus;

import static com.obnonia.bus.AccountTest.error;
import static com.obnonia.bus.AccountTest.text;
import static com.obnonia.bus.AccountTest.login;
import static com.obnonia.bus.AccountTest.type;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.obnonia.base.BaseActivity;
import com.obnonia.busreservationclient.R;

import coachserver.CoachServer;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Rebuilt by setUp before every test, so no screen state carries over between tests.
	 */
	private SettingActivity settings;

	@Before
	public void setUp() {
		// Runs before the activity is built, because Config.server must already point at the test
		// server when NetworkUtils first loads.
		TestServer.start();
		// The login fields are static on BaseActivity and survive earlier tests in the same JVM;
		// an empty custid is the logged-out value that logout also restores.
		BaseActivity.userName = null;
		BaseActivity.password = null;
		BaseActivity.custid = "";
		settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
	}

	/** The screen the activity started next, set up as the app would. */
	static <T extends Activity> ActivityController<T> next(Activity from, Class<T> cls) throws Exception {
		// A one-element array lets the lambda store the intent it finds.
		Intent[] next = new Intent[1];
		// getNextStartedActivity removes the intent it returns, so the lambda keeps it at the
		// moment it is found rather than asking again afterwards.
		AppStart.waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertEquals(cls.getName(), next[0].getComponent().getClassName());
		// Building from the same intent hands the new screen its extras as the app would, and
		// setup runs it through create, start and resume.
		return Robolectric.buildActivity(cls, next[0]).setup();
	}

	static String toast() throws Exception {
		// Waits until some toast exists, which covers replies that arrive asynchronously from the
		// server.
		AppStart.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		String text = ShadowToast.getTextOfLatestToast();
		// Clearing here keeps the next toast() call from returning this same text again.
		ShadowToast.reset();
		return text;
	}

	private String update() throws Exception {
		settings.findViewById(R.id.tv_update).performClick();
		return toast();
	}

	@Test
	public void updateCheckAndAbout() throws Exception {
		try {
			// The server's getapp reply names 7.5 as latest, newer than the 7.0 the about screen
			// reports at the end, with this download url.
			CoachServer.setApp("7.5", null, "http://127.0.0.1/bus-7.5.apk");
			assertEquals("有可更新的版本！", update());
			// The positive button of the update dialog opens the download url; idle runs the
			// main-looper work the click posted before the started intent is read.
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			Intent browser = shadowOf(settings).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, browser.getAction());
			assertEquals("http://127.0.0.1/bus-7.5.apk", browser.getDataString());
			// The usable list holds 7.0 among a blank entry, so the installed version is reported
			// usable.
			CoachServer.setApp("7.0", "6.0, ,7.0", null);
			assertEquals("当前版本可用！", update());
			// 7.0 is missing from the usable list, so the check reports no usable version.
			CoachServer.setApp("7.0", "6.0,6.5", null);
			assertEquals("当前沒有可用版本！", update());
		} finally {
			// The getapp values live in system properties shared by every test in the JVM, so they
			// are reset even when an assertion above fails.
			CoachServer.setApp(null, null, null);
		}
		settings.findViewById(R.id.tv_about).performClick();
		Activity about = next(settings, AboutActivity.class).get();
		assertEquals("当前版本：7.0(7.0)", text(about, R.id.version));
	}

	@Test
	public void myInfoBehindPasswordCheck() throws Exception {
		// Nobody is logged in yet, so my info leads to the login screen first.
		settings.findViewById(R.id.tv_myinfo).performClick();
		next(settings, UserLoginActivity.class);
		login("demo001", "123456", false);
		settings.findViewById(R.id.tv_myinfo).performClick();
		// Even once logged in, my info is gated by a screen that asks for the password again.
		Activity check = next(settings, UserLoginActivityCheckPasswordDialog.class).get();
		type(check, R.id.et_mobile_quick, "1234567");
		check.findViewById(R.id.quick_search).performClick();
		assertEquals("密码错误！", toast());
		// A wrong password shows a toast and starts no screen.
		assertNull(shadowOf(check).getNextStartedActivity());
		type(check, R.id.et_mobile_quick, "123456");
		check.findViewById(R.id.quick_search).performClick();
		Activity info = next(check, UserInfoActivity.class).get();
		// The info screen masks the name, phone and ID numbers.
		assertEquals("UserInfoActivity: [返回] [我的信息] [首页] [demo001] [*三] [138****8000] [5001081990****1230] [demo001@example.com]",
				AppStart.shown(info));
	}

	@Test
	public void changePasswordThenLoginThenLogOut() throws Exception {
		// A freshly registered user keeps the password change from affecting the demo account used
		// by other tests.
		String user = AccountTest.newUser(settings);
		login(user, "abcdef", false);
		settings.findViewById(R.id.tv_modifypassword).performClick();
		Activity change = next(settings, UserChangePasswordActivity.class).get();
		type(change, R.id.et_old, "abcdeX");
		type(change, R.id.et_new, "secret7");
		type(change, R.id.et_new2, "secret7");
		change.findViewById(R.id.btn_ok).performClick();
		assertEquals("密码错误！", toast());
		type(change, R.id.et_old, "abcdef");
		// The old password is now right, but the confirmation no longer matches the new one.
		type(change, R.id.et_new2, "secret8");
		change.findViewById(R.id.btn_ok).performClick();
		assertEquals("两次输入的密码不相同", error(change, R.id.et_new2));
		type(change, R.id.et_new2, "secret7");
		change.findViewById(R.id.btn_ok).performClick();
		assertEquals("密码修改成功！", toast());
		// A successful change closes the change screen.
		assertTrue(change.isFinishing());
		// The check screen now accepts the new password, which shows the server stored it.
		settings.findViewById(R.id.tv_myinfo).performClick();
		Activity check = next(settings, UserLoginActivityCheckPasswordDialog.class).get();
		type(check, R.id.et_mobile_quick, "secret7");
		check.findViewById(R.id.quick_search).performClick();
		next(check, UserInfoActivity.class);

		// Cleared so the assertion below proves that logging in with the new password sets the
		// user name again.
		BaseActivity.userName = null;
		assertTrue(login(user, "secret7", false).isFinishing());
		assertEquals(user, BaseActivity.userName);

		// Exit clears both the user name and custid and returns to the home screen.
		settings.findViewById(R.id.tv_exit).performClick();
		assertEquals("成功退出！", toast());
		assertNull(BaseActivity.userName);
		assertEquals("", BaseActivity.custid);
		next(settings, HomeActivity.class);
	}

	/**
	 * Pausing and resuming the passenger list makes it load again. It waits until the adapter
	 * object differs from the one held before, so the rows reflect the server's state after the
	 * last change.
	 */
	private static void reload(ActivityController<PassengerInfomationActivity> list) throws Exception {
		Object old = list.get().adapter;
		list.pause().resume();
		AppStart.waitFor(() -> list.get().adapter != old);
	}

	@Test
	public void passengersAddEditDelete() throws Exception {
		// A new user has no passengers, so the list starts empty and says so in a toast.
		login(AccountTest.newUser(settings), "abcdef", false);
		settings.findViewById(R.id.tv_manage_person).performClick();
		Activity check = next(settings, UserLoginActivityCheckPasswordDialog.class).get();
		type(check, R.id.et_mobile_quick, "abcdef");
		check.findViewById(R.id.quick_search).performClick();
		ActivityController<PassengerInfomationActivity> list = next(check, PassengerInfomationActivity.class);
		PassengerInfomationActivity screen = list.get();
		// The adapter is set only once the list reply has arrived.
		AppStart.waitFor(() -> screen.adapter != null);
		assertEquals("没有常用乘车人信息！", toast());

		screen.findViewById(R.id.add_person).performClick();
		Activity add = next(screen, AddPassengerActivity.class).get();
		type(add, R.id.et_name, "赵六");
		type(add, R.id.et_idcard, "440304198808081238");
		// The first save, with no phone number typed, is refused.
		add.findViewById(R.id.add_person).performClick();
		assertEquals("乘车人姓名和身份证号不能为空！", toast());
		type(add, R.id.et_tel, "13900139000");
		add.findViewById(R.id.add_person).performClick();
		assertEquals("乘车人操作成功！", toast());
		reload(list);
		ListView lv = screen.findViewById(R.id.lv_passenger_list);
		// A ListView creates no child rows until it has been given a size, so getChildAt would
		// find nothing without this layout.
		lv.layout(0, 0, 480, 800);
		assertEquals("赵六", ((TextView) lv.getChildAt(0).findViewById(R.id.tv_name)).getText());

		// Tapping a row opens the add screen again, filled in with that passenger for editing.
		shadowOf(lv).performItemClick(0);
		Activity edit = next(screen, AddPassengerActivity.class).get();
		assertEquals("440304198808081238", text(edit, R.id.et_idcard));
		type(edit, R.id.et_name, "赵七");
		type(edit, R.id.et_idcard, "11010519491231002X");
		edit.findViewById(R.id.add_person).performClick();
		assertEquals("乘车人操作成功！", toast());
		reload(list);
		// The edit replaced the passenger instead of adding one: still one entry, now with the new
		// ID number.
		assertEquals(1, BaseActivity.passengers.size());
		assertEquals("11010519491231002X", BaseActivity.passengers.get(0).cerno);

		// Laid out again because reload replaced the adapter.
		lv.layout(0, 0, 480, 800);
		// The first delete request fails as if the server were unreachable, and the requests sent
		// are counted.
		AtomicInteger deletes = TestServer.unreachable("tkdelcontact");
		lv.getChildAt(0).findViewById(R.id.ib_delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(1, TestServer.sent(deletes));
		// Exactly one request and the row still shown mean the failed delete is neither retried
		// nor applied locally.
		assertEquals(1, lv.getAdapter().getCount()); // a delete that failed keeps the passenger
		lv.getChildAt(0).findViewById(R.id.ib_delete).performClick();
		// The confirmation names the passenger to be deleted.
		assertEquals("是否删除乘车人'赵七'的信息？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// A successful delete removes the row at once; the reload below confirms the server list
		// is empty too.
		AppStart.waitFor(() -> lv.getChildCount() == 0);
		reload(list);
		assertEquals("没有常用乘车人信息！", toast());
	}
}
