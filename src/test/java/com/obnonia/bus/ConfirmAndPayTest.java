/*
 * Tests paying on BuyTicketConfirmAndPayActivity by Alipay and by UnionPay. confirmScreen uses
 * BookingTest's helpers with a freshly registered user and two full tickets, so each test has its
 * own unpaid order. AliPay.answerPaid sets whether the Alipay call reports payment, and setUp
 * resets it to unpaid. UnionPay results are fed in through callOnActivityResult with request code
 * 10 and a pay_result extra.
 */
package com.obnonia.bus;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alipay.android.app.sdk.AliPay;
import com.obnonia.busreservationclient.R;

import java.time.LocalDate;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Confirm and pay: BuyTicketConfirmAndPayActivity with an order made on the booking screen. */
@RunWith(RobolectricTestRunner.class)
public class ConfirmAndPayTest {

	@Before
	public void setUp() {
		TestServer.start();
		// Reset so a paid answer from an earlier test does not carry over.
		AliPay.answerPaid(false);
	}

	/** A fresh user's order of two full tickets, tomorrow's first 南坪汽车站 -> 万州 trip. */
	static Activity confirmScreen() throws Exception {
		BookingTest.login(null);
		Activity b = BookingTest.bookingScreen();
		BookingTest.fill(b, 2, 0, 0, "510106198511122342");
		b.findViewById(R.id.btn_ok).performClick();
		return Robolectric.buildActivity(BuyTicketConfirmAndPayActivity.class, BookingTest.next(b)).setup().get();
	}

	static String toastAfterClick(Activity a, int id) throws Exception {
		// The toast is cleared so the wait ends on this click's toast.
		ShadowToast.reset();
		a.findViewById(id).performClick();
		AppStart.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	static void assertSuccessScreen(Intent next) {
		String shown = AppStart.shown(Robolectric.buildActivity(BuyTicketSuccessAndContinueActivity.class, next).setup().get());
		// (?s) lets .* cross newlines. The pattern needs an order number of D plus digits and two
		// seat entries, the first followed by the route line.
		assertTrue(shown, shown.matches("(?s).*\\[订单号码：D\\d+\\] \\[座位号：\\d+\n线路：南坪汽车站-万州.*\\] \\[座位号：\\d+\n.*"));
	}

	@Test
	public void alipayUnpaidCommitsNothingPaidCommits() throws Exception {
		Activity c = confirmScreen();
		LocalDate day = LocalDate.now().plusDays(1);
		String shown = AppStart.shown(c);
		// getDayOfWeek runs from 1 for Monday to 7 for Sunday; minus 1 indexes the weekday string,
		// so a Wednesday (3) picks index 2. The month is padded to two digits, so 5 becomes 05.
		assertTrue(shown, shown.contains("[" + day.getDayOfMonth() + "] [" + day.getYear() + "年" + String.format("%02d", day.getMonthValue())
				+ "月] [星期" + "一二三四五六日".charAt(day.getDayOfWeek().getValue() - 1) + "] [南坪汽车站] [07:00] [万州] [数量:2张]"));

		assertEquals("用户取消了支付", toastAfterClick(c, R.id.tv_zhifubao));
		// An unpaid answer must not commit, so after about a second of looping nothing has
		// started.
		BookingTest.settle();
		assertNull(shadowOf(c).getNextStartedActivity());

		AliPay.answerPaid(true);
		assertEquals("支付成功", toastAfterClick(c, R.id.tv_zhifubao));
		assertSuccessScreen(BookingTest.next(c));
	}

	@Test
	public void unionPay() throws Exception {
		Activity c = confirmScreen();
		// The UnionPay button is expected to report that the plugin failed to install.
		assertEquals("银联插件安装失败！", toastAfterClick(c, R.id.tv_yinlian));

		// Fail and cancel results each show a dialog and start nothing.
		shadowOf(c).callOnActivityResult(10, Activity.RESULT_OK, new Intent().putExtra("pay_result", "fail"));
		assertEquals("支付失败！，可以到订单管理中继续支付！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		shadowOf(c).callOnActivityResult(10, Activity.RESULT_OK, new Intent().putExtra("pay_result", "cancel"));
		assertEquals("用户取消了支付，可以到订单管理中继续支付！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		BookingTest.settle();
		assertNull(shadowOf(c).getNextStartedActivity());

		// With tkcommit failing, a success result retries the commit and ends on a network toast
		// instead of the success screen.
		AtomicInteger commits = TestServer.unreachable("tkcommit");
		shadowOf(c).callOnActivityResult(10, Activity.RESULT_OK, new Intent().putExtra("pay_result", "success"));
		assertEquals(4, TestServer.sent(commits)); // sent, then tried again three times
		assertEquals("网络不稳定，请重试！", ShadowToast.getTextOfLatestToast());
		// A second success result is expected to commit and reach the success screen.
		shadowOf(c).callOnActivityResult(10, Activity.RESULT_OK, new Intent().putExtra("pay_result", "success"));
		assertSuccessScreen(BookingTest.next(c));
	}
}
