/*
 * Robolectric tests of the welcome screen's version check and of the home screen.
 * CoachServer.setApp shapes the getapp reply, and the tests check the dialog or next screen that
 * follows. started() drives the main looper in 100 ms steps until an update dialog shows or a
 * screen starts, then gives two more seconds for a delayed start. The home tests check the ads
 * stored in the ActiveAndroid database, the server texts copied into static BaseActivity fields,
 * which screen each tile opens when logged in or out, and the back key. The getapp values live in
 * system properties, so setUp and tearDown both reset them.
 */
package com.obnonia.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.obnonia.base.BaseActivity;
import com.obnonia.base.Config;
import com.obnonia.busreservationclient.R;
import com.obnonia.busreservationclient.models.Ads;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import coachserver.CoachServer;

@RunWith(RobolectricTestRunner.class)
public class StartAndHomeTest {

	@Before
	public void setUp() {
		TestServer.start();
		// Null values give the server's default reply, which the first test shows leads straight
		// to the home screen.
		CoachServer.setApp(null, null, null);
		BaseActivity.userName = null;
		BaseActivity.custid = "";
	}

	@After
	public void tearDown() {
		CoachServer.setApp(null, null, null);
	}

	/** The screen the activity starts within two seconds of app time after the getapp reply, or null. */
	private static Intent started(Activity a) throws InterruptedException {
		Intent[] next = new Intent[1];
		AppStart.waitFor(() -> {
			// Each poll moves the main looper clock on by 100 ms so delayed posts run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			// The dialog is checked first, and || then skips getNextStartedActivity, so an update
			// dialog ends the wait without using up a started intent.
			return dialog() != null || (next[0] = shadowOf(a).getNextStartedActivity()) != null;
		});
		// Two more seconds of app time let a start that the screen posts with a delay happen. The
		// line below then looks for it only when none was caught yet.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return next[0] != null ? next[0] : shadowOf(a).getNextStartedActivity();
	}

	/** The last dialog shown other than the progress dialog, or null. */
	private static AlertDialog dialog() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// ProgressDialog is a subclass of AlertDialog, so the latest dialog may be the loading
		// spinner rather than a message.
		return d instanceof ProgressDialog ? null : d;
	}

	/** Starts the app with getapp answering the given versions; checks the update dialog it shows. */
	private static Activity update(String last, String all, String url, String message) throws Exception {
		CoachServer.setApp(last, all, url);
		// Forgets the dialog from any earlier update() call, so dialog() reflects only this start.
		ShadowDialog.reset();
		Activity welcome = Robolectric.buildActivity(WelcomActivity.class).setup().get();
		// An update dialog holds the app on the welcome screen, so nothing may start.
		assertNull(started(welcome));
		assertEquals(message, shadowOf(dialog()).getMessage().toString());
		return welcome;
	}

	private static void click(int button) {
		dialog().getButton(button).performClick();
		// Idling runs the work posted by the click, such as starting a screen or showing a toast.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void sameVersionKeepsPresaleDaysAndGoesHome() throws Exception {
		// The welcome screen replaces this preset with the server's presale days, 7.
		Config.days = 3;
		Activity welcome = Robolectric.buildActivity(WelcomActivity.class).setup().get();
		Intent next = started(welcome);
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		assertNull(dialog());
		assertEquals(7, Config.days);
	}

	@Test
	public void newerVersionWithUsableOneOffersTheUpdate() throws Exception {
		// 8.0 is newer, and the usable list, a blank entry included, still accepts the installed
		// version, so the update is offered rather than forced.
		Activity welcome = update("8.0", "6.0, ,7", null, "当前有版本更新，下载更新版本？");
		click(AlertDialog.BUTTON_POSITIVE);
		Intent download = shadowOf(welcome).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		// With no url in the reply, the download points at bus.apk on the test server's own port.
		assertTrue(download.getDataString(), download.getDataString().matches("http://127\\.0\\.0\\.1:\\d+/coach/download/bus\\.apk"));

		welcome = update("8.0", "7.0", null, "当前有版本更新，下载更新版本？");
		// Declining an optional update continues to the home screen.
		click(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(HomeActivity.class.getName(), started(welcome).getComponent().getClassName());
	}

	@Test
	public void unusableVersionForcesTheUpdateAndRefusesNonHttpUrl() throws Exception {
		// The installed version is not in the usable list, so the update is forced; the negative
		// button becomes exit.
		Activity welcome = update("8.0", "6.0", "ftp://127.0.0.1/bus.apk", "当前版本不可用,请下载最新版本！");
		assertEquals("退出", dialog().getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		click(AlertDialog.BUTTON_POSITIVE);
		// A url that is not http is refused with a toast, and no screen starts.
		assertEquals("程序地址不合法！", ShadowToast.getTextOfLatestToast());
		assertNull(started(welcome));

		// A list holding only a blank entry also leaves no usable version.
		update("8.0", " ", null, "当前版本不可用,请下载最新版本！");
	}

	@Test
	public void homeStoresAdsAndKeepsServerTexts() throws Exception {
		// Cleared so the wait below can tell the home reply has arrived; the other texts are
		// expected to be set by the time zxingStr is.
		BaseActivity.buyTicketStr = BaseActivity.complain_tips = BaseActivity.helpStr = BaseActivity.zxingStr = null;
		Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		TextView news = home.findViewById(R.id.tv_voice);
		AppStart.waitFor(() -> BaseActivity.zxingStr != null);
		assertEquals("暑运期间各站加开班次，请提前购票。", news.getText().toString());
		assertTrue(BaseActivity.buyTicketStr, BaseActivity.buyTicketStr.startsWith("1. 网上购票需实名，乘车人须持购票证件乘车。\n2. "));
		assertEquals("您的建议或投诉将在3个工作日内答复，请留意本页的回复。", BaseActivity.complain_tips);
		assertTrue(BaseActivity.helpStr, BaseActivity.helpStr.contains("查询班次。\n退票："));
		assertEquals("请在检票口出示此二维码检票。", BaseActivity.zxingStr);

		// The home reply stored two ads in the database.
		List<Ads> ads = new Select().from(Ads.class).execute();
		assertEquals(2, ads.size());
		Ads first = Ads.getInstance(ads.get(0).imgurl);
		assertTrue(first.imgurl, first.imgurl.endsWith("/coach/ads/1.png"));
		assertEquals(1, first.index);
		assertEquals(4, first.timesize);
		// A local timesize of 99 is saved, then a second home screen is opened. The wait until the
		// record is back to 4 shows the server's value overwrites the stored one. The unchanged
		// count of two shows ads are updated in place, not added again.
		first.timesize = 99;
		first.save();
		Robolectric.buildActivity(HomeActivity.class).setup();
		AppStart.waitFor(() -> Ads.getInstance(first.imgurl).timesize == 4);
		assertEquals(4, Ads.getInstance(first.imgurl).timesize);
		assertEquals(2, new Select().from(Ads.class).execute().size());
	}

	private static String opens(Activity home, int id) {
		home.findViewById(id).performClick();
		// getNextStartedActivity removes the intent, so each call reads only the screen this click
		// opened.
		return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void tilesLoginLineAndBack() throws Exception {
		ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
		HomeActivity home = c.get();
		assertEquals("当前未登录！", ((TextView) home.findViewById(R.id.tv_login_info)).getText().toString());
		assertEquals(BuyTicketActivity.class.getName(), opens(home, R.id.tv_order_search));
		assertEquals(SettingActivity.class.getName(), opens(home, R.id.tv_system_setting));
		assertEquals(HelpActivity.class.getName(), opens(home, R.id.tv_help));
		// While logged out, each of these tiles sends the user to the login screen instead.
		for (int id : new int[] {R.id.tv_order_manage, R.id.tv_suggest, R.id.tv_bus, R.id.tv_login_info}) {
			assertEquals(UserLoginActivity.class.getName(), opens(home, id));
		}

		BaseActivity.userName = "demo001";
		// The user name is static, so the screen shows the new login state only after pause and
		// resume make it read the name again.
		c.pause().resume();
		assertEquals("demo001 账户已登录！", ((TextView) home.findViewById(R.id.tv_login_info)).getText().toString());
		assertEquals(OrderListActivity.class.getName(), opens(home, R.id.tv_order_manage));
		assertEquals(ComplainActivity.class.getName(), opens(home, R.id.tv_suggest));
		assertEquals(OrderListActivity.class.getName(), opens(home, R.id.tv_login_info));

		// The first back press is handled without leaving and only asks for a second press.
		assertTrue(home.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
		assertEquals("连续按二次退出程序...", ShadowToast.getTextOfLatestToast());
	}
}
