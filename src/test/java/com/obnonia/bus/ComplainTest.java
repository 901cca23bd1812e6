/*
 * Covers the complaint screen, the help screen and the time-slot dialog. fromHome opens home,
 * waits until home has loaded BaseActivity.helpStr from the server, clicks a tile and builds
 * whatever activity that tile started. row calls the adapter's getView directly, optionally
 * passing a reused row, so the tests can see how recycled rows show or hide a complaint's reply.
 */
package com.obnonia.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.obnonia.base.BaseActivity;
import com.obnonia.busreservationclient.R;
import com.obnonia.busreservationclient.tools.TimeSelectDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Complaints, help and the time-slot dialog. */
@RunWith(RobolectricTestRunner.class)
public class ComplainTest {

	@Before
	public void setUp() {
		TestServer.start();
		BaseActivity.userName = null;
		BaseActivity.custid = "";
	}

	/** Opens the screen that the home tile starts, once home has its texts from the server. */
	private static Activity fromHome(int tile) throws Exception {
		// Cleared first so the wait ends only on this home screen's request.
		BaseActivity.helpStr = null;
		Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		AppStart.waitFor(() -> BaseActivity.helpStr != null);
		home.findViewById(tile).performClick();
		// Read without waiting, because the tile click is expected to start its activity at once.
		Intent next = shadowOf(home).getNextStartedActivity();
		// Builds the started class by name and passes the Intent, so the screen receives its
		// extras.
		return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
	}

	private static String row(ListView list, int position, View reused, int id) {
		View row = list.getAdapter().getView(position, reused, list);
		TextView text = row.findViewById(id);
		// A hidden reply reads as "(hidden)", which tells an empty, hidden reply apart from shown
		// text.
		return text.getVisibility() == View.VISIBLE ? text.getText().toString() : "(hidden)";
	}

	@Test
	public void complaintsListedSentAndEmptyRefused() throws Exception {
		// Login is set directly in the statics, without the login screen.
		BaseActivity.userName = "demo001";
		BaseActivity.custid = "1";
		Activity complain = fromHome(R.id.tv_suggest);
		assertTrue(complain instanceof ComplainActivity);
		ListView list = complain.findViewById(R.id.comments_list);
		AppStart.waitFor(() -> list.getAdapter().getCount() > 0);
		// The last existing row is expected to be an answered complaint whose reply carries its
		// time.
		int before = list.getAdapter().getCount();
		assertEquals("已增开检票口，感谢您的反馈。(2024-05-03 10:00)", row(list, before - 1, null, R.id.replay));

		((TextView) complain.findViewById(R.id.et_suggest)).setText("  ");
		complain.findViewById(R.id.btn_ok).performClick();
		assertEquals("请输入建议或投诉的内容！", ShadowToast.getTextOfLatestToast());

		// nanoTime makes the text unique, so the new row can be recognised.
		String text = "候车室空调太冷" + System.nanoTime();
		((Spinner) complain.findViewById(R.id.sp_type)).setSelection(1);
		((TextView) complain.findViewById(R.id.et_suggest)).setText(text);
		complain.findViewById(R.id.btn_ok).performClick();
		// The list grows once the new complaint is reloaded. Position 0 is expected to hold it,
		// with the type picked at spinner position 1.
		AppStart.waitFor(() -> list.getAdapter().getCount() > before);
		assertEquals("提交成功，谢谢您的意见！", ShadowToast.getTextOfLatestToast());
		ListAdapter adapter = list.getAdapter();
		assertEquals(before + 1, adapter.getCount());
		assertEquals("投诉", ((Suggest) adapter.getItem(0)).type);
		assertTrue(row(list, 0, null, R.id.suggest).startsWith(text + "("));

		// A row that hid its empty reply shows the reply of the answered complaint it is reused for.
		View reused = adapter.getView(0, null, list);
		assertEquals("(hidden)", row(list, 0, reused, R.id.replay));
		assertTrue(row(list, before, reused, R.id.replay).startsWith("已增开检票口"));
	}

	@Test
	public void helpShowsTheServerText() throws Exception {
		Activity help = fromHome(R.id.tv_help);
		String shown = ((TextView) help.findViewById(R.id.help)).getText().toString();
		assertTrue(shown, shown.startsWith("购票：首页选择“订票”") && shown.contains("查询班次。\n退票："));
	}

	@Test
	public void timeSlotDialogShowsItsRowsAndCloseButton() {
		Activity host = Robolectric.buildActivity(HelpActivity.class).setup().get();
		TimeSelectDialog dialog = new TimeSelectDialog(host);
		dialog.show();
		ListView slots = dialog.findViewById(R.id.lv_time);
		// One all-times row plus 24 hourly slots make 25 entries, and the last is expected to be
		// 05:00-06:00.
		assertEquals(25, slots.getAdapter().getCount());
		assertEquals("全部时间段", slots.getAdapter().getItem(0));
		assertEquals("05:00-06:00", slots.getAdapter().getItem(24));
		assertEquals("关闭", dialog.btn_close.getText().toString());
		assertTrue(dialog.btn_close.isShown());
	}
}
