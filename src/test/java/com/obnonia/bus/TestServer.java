package com.obnonia.bus;

import static org.junit.Assert.assertNotNull;

import com.obnonia.base.BaseActivity;
import com.obnonia.base.Config;
import com.obnonia.base.NetWorkCallback;
import com.obnonia.base.NetworkUtils;

import coachserver.CoachServer;

import java.util.HashMap;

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
}
