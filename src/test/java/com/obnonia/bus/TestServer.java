package com.obnonia.bus;

import coachserver.CoachServer;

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
}
