package com.obnonia.bus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as a phone would: WelcomActivity against the coach server replacement, on to the home
 * screen, printing what each screen shows. Run with `mvn -q test-compile exec:java` (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/** The texts a screen shows, in layout order. */
	static String shown(Activity activity) {
		StringBuilder out = new StringBuilder(activity.getClass().getSimpleName() + ":");
		collect(activity.getWindow().getDecorView(), out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(" [").append(((TextView) view).getText()).append(']');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	@Test
	public void start() throws Exception {
		System.out.println("coach server: " + TestServer.start());
		Activity welcome = Robolectric.buildActivity(WelcomActivity.class).setup().get();
		System.out.println(shown(welcome));
		Intent[] next = new Intent[1];
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return (next[0] = shadowOf(welcome).getNextStartedActivity()) != null;
		});
		System.out.println("WelcomActivity opens " + next[0].getComponent().getShortClassName());
		Activity home = Robolectric.buildActivity(HomeActivity.class, next[0]).setup().get();
		TextView news = home.findViewById(com.obnonia.busreservationclient.R.id.tv_voice);
		waitFor(() -> news.getText().length() > 0);
		System.out.println(shown(home));
		if (news.getText().length() == 0) {
			throw new AssertionError("the home screen got no news from geterinfo");
		}
	}
}
