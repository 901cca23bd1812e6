/*
 * Robolectric tests that drive two classes of this package with scripted JSON replies. Each test
 * first puts a new Session in the static x.session, builds its object on the Robolectric
 * application context, triggers a request, and reads the newest string recorded in f_2.sent. It
 * then passes a reply to a(...) and checks widgets, toasts and session fields.
 */
package com.unionpay.mpay.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PayViewsTest {

	/**
	 * An empty list would ask for index -1 here, so call this only after at least one request has
	 * been recorded.
	 */
	private static String last(x view) {
		List<String> sent = view.f_2.sent;
		return sent.get(sent.size() - 1);
	}

	@Test
	public void aiSelectsACardAndPollsThePaymentStatus() throws Exception {
		// The static session outlives a single test, so each test replaces it before it adds its
		// own cards or fields.
		x.session = new x.Session();
		x.session.K = Arrays.asList(new JSONObject("{\"pan\":\"6222001\"}"), new JSONObject("{\"pan\":\"6222002\"}"));
		ai view = new ai(RuntimeEnvironment.getApplication());
		// Row 0 is kept to check that it shows the selected pan, which after f(1) is the second
		// card's and not its own.
		TextView chosen = (TextView) view.cardList.getChildAt(0);

		view.f(1);
		// Selecting index 1 is expected to record a "rules" request that carries the second card's
		// pan, 6222002.
		assertTrue(last(view).startsWith("[\"rules\"") && last(view).contains("6222002"));
		// A code 0 reply is expected to confirm the choice and to build one input in q, whose hint
		// is the rule's label.
		view.a(new JSONObject("{\"code\":0,\"rules\":[{\"name\":\"sms\",\"label\":\"验证码\"}]}"));
		assertEquals("6222002", chosen.getText().toString());
		assertEquals("验证码", ((EditText) view.q.getChildAt(0)).getHint().toString());
		// a refused selection goes back to the card chosen before
		view.f(0);
		view.a(new JSONObject("{\"code\":5}"));
		assertEquals("6222002", chosen.getText().toString());
		assertEquals("操作失败（错误码5）", ShadowToast.getTextOfLatestToast());

		// qn, then "01" polls again until the five polls are spent
		ai.requestQn(view, "other");
		assertEquals("[\"qn\",\"2\",\"yes\",\"other\"]", last(view));
		view.a(new JSONObject("{\"qn\":\"Q1\"}"));
		// Each round first checks that a query for Q1 is pending, then answers it. After the fifth
		// answer no sixth query may follow, which the count of 5 below confirms.
		for (int i = 0; i < 5; i++) {
			assertEquals("[\"query\",\"Q1\",\"02\"]", last(view));
			view.a(new JSONObject("{\"status\":\"01\"}"));
		}
		assertEquals(5, view.f_2.sent.stream().filter(s -> s.contains("Q1")).count());
		assertEquals("操作失败（错误码19）", ShadowToast.getTextOfLatestToast());

		ai.requestQn(view, "other");
		view.a(new JSONObject("{\"qn\":\"Q2\"}"));
		// Status 03 is expected to stop polling and show the reply's fail_msg unchanged.
		view.a(new JSONObject("{\"status\":\"03\",\"fail_msg\":\"余额不足\"}"));
		assertEquals("余额不足", ShadowToast.getTextOfLatestToast());

		ai.requestQn(view, "other");
		view.a(new JSONObject("{\"qn\":\"Q3\"}"));
		// Only one "01" comes before the "00" here, so exactly two recorded requests mention Q3,
		// as the last check asserts.
		view.a(new JSONObject("{\"status\":\"01\"}"));
		view.a(new JSONObject("{\"status\":\"00\",\"result\":{\"amount\":\"35.00\"},\"front_url\":\"http://shop.example/back\"}"));
		assertEquals(8, view.next);
		assertEquals(0, view.p);
		assertEquals("35.00", x.session.s.getString("amount"));
		assertEquals("http://shop.example/back", x.session.E);
		assertEquals(2, view.f_2.sent.stream().filter(s -> s.contains("Q3")).count());
	}

	@Test
	public void anSendsOnlyAValidForm() throws Exception {
		x.session = new x.Session();
		// The doubled escaping gives 1\\d{10} in the JSON text and 1\d{10} as the pattern: a 1
		// followed by exactly ten digits.
		x.session.G = new JSONArray("[{\"name\":\"mobile\",\"label\":\"手机号\",\"regexp\":\"1\\\\d{10}\",\"tip\":\"手机号不正确\"}]");
		an view = new an(RuntimeEnvironment.getApplication());
		EditText mobile = (EditText) view.p.getChildAt(0);

		// "123" has only two digits after the leading 1, so the tip should be toasted and nothing
		// recorded.
		mobile.setText("123");
		an.submit(view);
		assertEquals("手机号不正确", ShadowToast.getTextOfLatestToast());
		assertTrue(view.f_2.sent.isEmpty());

		// "13800138000" is a 1 plus ten digits, so it passes. The recorded request's second
		// element is then a JSON string keyed by field name.
		mobile.setText("13800138000");
		an.submit(view);
		JSONArray request = new JSONArray(last(view));
		assertEquals("submit", request.getString(0));
		assertEquals("13800138000", new JSONObject(request.getString(1)).getString("mobile"));
		// After a successful reply, the checks expect the reply's cards to be in session.K and the
		// input to be cleared.
		view.a(new JSONObject("{\"code\":0,\"cards\":[{\"pan\":\"6222003\"}]}"));
		assertEquals(13, view.next);
		assertEquals("6222003", x.session.K.get(0).getString("pan"));
		assertEquals("", mobile.getText().toString());
	}
}
