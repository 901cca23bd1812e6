package com.obnonia.bus;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obnonia.base.BaseActivity;
import com.obnonia.base.Config;
import com.obnonia.base.NetWorkCallback;
import com.obnonia.base.NetworkUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import coachserver.CoachServer;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the coach server replacement once per JVM on a free port and points Config.server at it
 * (system property coach.server). Call it before anything loads NetworkUtils, i.e. first in a test's setup.
 * The server's orders, users and trips live in the class loader that started it, so tests drive it
 * through the app; CoachServer.setApp works from any class loader (it keeps its values in system properties).
 */
public class TestServer {

	public static String start() {
		synchronized (System.class) {
			if (System.getProperty("coach.server") == null) {
				System.setProperty("coach.server", "http://127.0.0.1:" + CoachServer.start(0) + "/coach/apiconn/");
			}
			return System.getProperty("coach.server");
		}
	}

	/** Sends one request the way the screens do (NetworkUtils) and returns the reply's data. */
	static JSONArray call(BaseActivity a, String action, String... kv) throws Exception {
		HashMap<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2) {
			map.put(kv[i], kv[i + 1]);
		}
		JSONObject[] reply = new JSONObject[1];
		NetworkUtils.requestServer(a, Config.server + action + ".htm", NetworkUtils.getJsonData(action, map), new NetWorkCallback(a) {
			@Override
			public void onMySuccess(JSONObject result) {
				reply[0] = result;
			}
		});
		for (int i = 0; i < 3 && reply[0] == null; i++) { // the first request of a JVM may be slow
			AppStart.waitFor(() -> reply[0] != null);
		}
		assertNotNull(action + ": " + ShadowToast.getTextOfLatestToast(), reply[0]);
		return reply[0].getJSONArray("data");
	}

	/** Fails each request for the action as an unreachable server would (the first ten, so that a retry loop ends), counting them. */
	static AtomicInteger unreachable(String action) {
		AtomicInteger sent = new AtomicInteger();
		NetworkUtils.httpClient = new AsyncHttpClient() {
			@Override
			public RequestHandle post(String url, RequestParams params, ResponseHandlerInterface handler) {
				if (!url.endsWith("/" + action + ".htm")) {
					return super.post(url, params, handler);
				}
				if (sent.incrementAndGet() <= 10) {
					handler.sendFailureMessage(0, null, null, new IOException("unreachable"));
				}
				return null;
			}
		};
		return sent;
	}

	/** How often the action was sent once the screen has settled; the server is reachable again after it. */
	static int sent(AtomicInteger count) throws InterruptedException {
		AppStart.waitFor(() -> count.get() > 0); // a retry is sent from the failure's callback, so idle runs them all
		shadowOf(Looper.getMainLooper()).idle();
		NetworkUtils.httpClient = new AsyncHttpClient();
		return count.get();
	}
}
