/*
 * Walks the app screen by screen from the launcher intent: each activity is built through setup,
 * the main looper is run until it starts its successor, its visible text is printed, and that
 * intent is followed until a screen starts nothing. The view server stays up for the whole walk,
 * so Online's view post has somewhere to go.
 */
package com.quaderel.tv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import viewserver.ViewServer;

/**
 * Robolectric as the app's host, not a test: `mvn -q test -Dtest=Host` brings the view server
 * from stubs/ up, launches the manifest's launcher activity through its lifecycle, prints what
 * each screen shows and follows the screen it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class Host {
	@Test
	public void start() throws Exception {
		HttpServer server = ViewServer.start(8090);
		Context app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		while (intent != null) {
			Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
			// 100 rounds of 10 ms; a screen that starts its successor later than about a second
			// ends the walk.
			for (int i = 0; i < 100 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
				Thread.sleep(10);
				shadowOf(Looper.getMainLooper()).idle();
			}
			System.out.println("== " + screen.getSimpleName());
			print(activity.getWindow().getDecorView());
			// Consumes the intent; null ends the loop.
			intent = shadowOf(activity).getNextStartedActivity();
		}
		server.stop(0);
	}

	/**
	 * Prints depth first, and a hidden view hides its whole subtree. An AdapterView's items come
	 * from its adapter instead of its child views, so rows that were never laid out are still
	 * printed.
	 */
	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) view;
			for (int i = 0; i < list.getCount(); i++) {
				System.out.println("- " + list.getItemAtPosition(i));
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
