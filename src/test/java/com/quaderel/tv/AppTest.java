/*
 * Runs the app's activities under Robolectric against local HTTP servers. A fake google server,
 * gated by the shared static latch answer, lets a test hold the connectivity reply until it has
 * checked that nothing started yet. The await helper polls while running queued main-looper tasks,
 * because the activities answer from worker threads. The tests cover the start screen, the channel
 * list, settings and playback in turn.
 */
package com.quaderel.tv;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;

import com.sun.net.httpserver.HttpServer;

import io.vov.vitamio.widget.VideoView;

import viewserver.ViewServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

/** The jobs of ../shared/jobs.md, through the app's own activities; src/test/resources/hosts
 *  points google.com and localhost at this machine. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Count 0 by default, so the fake server replies at once; a test that needs the waiting state
	 * swaps in a latch of 1 and counts it down itself.
	 */
	private static CountDownLatch answer = new CountDownLatch(0);

	private static HttpServer google() throws Exception {
		// Binds port 80 on loopback, where the hosts file sends google.com; backlog 0 leaves the
		// queue length to the system.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
		server.createContext("/", exchange -> {
			try {
				// Holds the reply until the latch opens or 5 seconds pass; the result and any
				// interruption are ignored, so a reply always follows.
				answer.await(5, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
			}
			// 204 with length -1 sends headers and no body.
			exchange.sendResponseHeaders(204, -1);
			exchange.close();
		});
		server.start();
		return server;
	}

	// StartActivity and PlayVideo answer from their own threads through the UI thread.
	private static void await(BooleanSupplier done) throws Exception {
		// Up to 500 rounds of 10 ms, about 5 seconds, each running queued main-looper tasks so
		// posts from worker threads execute; on timeout it returns quietly and the caller's
		// assertions report it.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static String started(android.app.Activity activity) throws Exception {
		// Peeks first so the wait does not consume the intent, then takes it; if nothing started
		// in time, getNextStartedActivity gives null and getComponent throws.
		await(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void startOpensTheChannelListOnAnAnswer() throws Exception {
		HttpServer google = google();
		// Set after the server starts but before the activity, so the reply waits for countDown
		// below and the null check can see that nothing started yet.
		answer = new CountDownLatch(1);
		try {
			StartActivity start = Robolectric.setupActivity(StartActivity.class);
			assertNull(shadowOf(start).peekNextStartedActivity());
			answer.countDown();
			assertEquals(ChannelList.class.getName(), started(start));
			assertTrue(start.isFinishing());
		} finally {
			google.stop(0);
		}
	}

	@Test
	public void startWithoutAnswerOffersRefreshAndExit() throws Exception {
		StartActivity start = Robolectric.setupActivity(StartActivity.class);
		// No server listens on port 80 at this point, so the check fails and the no-connection
		// views appear.
		await(() -> start.NoCon.getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, start.NoCon.getVisibility());
		assertEquals(View.VISIBLE, start.refresh.getVisibility());
		assertEquals(View.VISIBLE, start.cixis.getVisibility());
		assertNull(shadowOf(start).getNextStartedActivity());

		// answer is at zero here whichever test ran before, so this server replies at once to the
		// refresh.
		HttpServer google = google();
		try {
			start.refresh.performClick();
			assertEquals(ChannelList.class.getName(), started(start));
		} finally {
			google.stop(0);
		}

		// A second start screen, again without a server, checks that the exit button finishes it.
		StartActivity other = Robolectric.setupActivity(StartActivity.class);
		other.cixis.performClick();
		assertTrue(other.isFinishing());
	}

	@Test
	public void channelListShowsTickedListsAndPlaysATappedChannel() {
		// commit writes synchronously, so the onCreate below reads these values.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("ru", false)
				.putBoolean("us", true).putString("quality", "3").putString("app_lang", "ru").commit();
		ChannelList list = Robolectric.setupActivity(ChannelList.class);
		assertEquals("AzTV", list.getListAdapter().getItem(0));
		assertEquals("NASA TV", list.getListAdapter().getItem(2));
		assertEquals(3, list.getListAdapter().getCount());

		// Row 0 has two streams, giving pathnum "2" and its second URL as http2; row 1 has one,
		// giving "1".
		list.getListView().performItemClick(null, 0, 0);
		Intent play = shadowOf(list).getNextStartedActivity();
		assertEquals(Online.class.getName(), play.getComponent().getClassName());
		assertEquals("http://stream.example.com/aztv/2.m3u8", play.getStringExtra("http2"));
		assertEquals("1", play.getStringExtra("selpath"));
		assertEquals("in", play.getStringExtra("inex"));
		assertEquals("2", play.getStringExtra("pathnum"));
		// Comes from the stored "3", not the default "2".
		assertEquals("3", play.getStringExtra("quality"));
		assertEquals(1, play.getIntExtra("id", 0));
		list.getListView().performItemClick(null, 1, 1);
		assertEquals("1", shadowOf(list).getNextStartedActivity().getStringExtra("pathnum"));

		// onOptionsItemSelected ignores which item it gets, so a blank one opens Settings with the
		// stored app_lang as lang.
		list.onOptionsItemSelected(new RoboMenuItem());
		assertEquals("ru", shadowOf(list).getNextStartedActivity().getStringExtra("lang"));
	}

	private Settings settings(String lang) {
		// setup runs create, start and resume with the given lang extra.
		return Robolectric.buildActivity(Settings.class, new Intent(app, Settings.class).putExtra("lang", lang)).setup().get();
	}

	@Test
	public void settingsLabelsFollowTheLanguage() {
		Settings ru = settings("ru");
		assertEquals("Азербайджанские каналы", ru.findPreference("az").getTitle());
		assertEquals("Выберите качество видео", ru.findPreference("quality").getSummary());
		assertEquals("Азербайджанский", ((android.preference.ListPreference) ru.findPreference("app_lang")).getEntries()[0]);
		// A language with no labels of its own, "de", shows the Azerbaijani titles.
		assertEquals("Azərbaycan kanalları", settings("de").findPreference("az").getTitle());
	}

	@Test
	public void settingsCloseAndBackStartAFreshChannelList() throws Exception {
		Settings closed = settings("en");
		RoboMenu menu = new RoboMenu(closed);
		// Builds the options panel by hand and selects its first item, which should close
		// Settings.
		closed.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		closed.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.getItem(0));
		assertEquals(ChannelList.class.getName(), started(closed));
		assertTrue(closed.isFinishing());

		Settings back = settings("en");
		back.onBackPressed();
		assertEquals(ChannelList.class.getName(), started(back));
		assertTrue(back.isFinishing());
	}

	/**
	 * The intent as ChannelList builds it; pathnum "2" offers a second stream for a retry, and id
	 * 7 is what the view server should count.
	 */
	private Intent play(String inex, String pathnum) {
		return new Intent(app, Online.class).putExtra("http", "http://s/1").putExtra("http2", "http://s/2")
				.putExtra("selpath", "1").putExtra("inex", inex).putExtra("pathnum", pathnum)
				.putExtra("quality", "1").putExtra("id", 7);
	}

	private static VideoView video(Online online) {
		return online.findViewById(R.id.videoView1);
	}

	private Online online(Intent intent) throws Exception {
		Online online = Robolectric.buildActivity(Online.class, intent).setup().get();
		// The error listener is set only after a worker thread posts back, so tests wait until it
		// is registered.
		await(() -> shadowOf(video(online)).getOnErrorListener() != null);
		return online;
	}

	@Test
	public void onlinePlaysAtTheChosenQualityAndCountsAView() throws Exception {
		// Online's view post reaches this server on port 8090.
		HttpServer server = ViewServer.start(8090);
		try {
			Online online = online(play("in", "2"));
			assertTrue(online.progressDialog.isShowing());
			assertEquals("http://s/1", shadowOf(video(online)).getVideoPath());
			// The value the stub VideoView kept for quality "1".
			assertEquals(-16, (int) ReflectionHelpers.getField(video(online), "videoQuality"));
			// Firing prepared by hand hides the dialog and starts playback.
			shadowOf(video(online)).getOnPreparedListener().onPrepared(null);
			assertFalse(online.progressDialog.isShowing());
			assertEquals(ShadowVideoView.START, shadowOf(video(online)).getCurrentVideoState());
			// The POST runs on its own thread, so the static map is polled for up to about 5
			// seconds.
			for (int i = 0; i < 500 && !ViewServer.views.containsKey(7); i++) {
				Thread.sleep(10);
			}
			assertEquals(Integer.valueOf(1), ViewServer.views.get(7));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void onlineCancelledWhileLoadingCloses() throws Exception {
		Online online = online(play("in", "2"));
		// The dialog's cancel handling is posted, so the looper must run before the activity shows
		// as finishing.
		online.progressDialog.cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(online.isFinishing());
	}

	@Test
	public void onlineErrorRetriesTheOtherStreamOnceThenGivesUp() throws Exception {
		Online first = online(play("in", "2"));
		// A first error with inex "in" restarts Online on stream 2 marked "ex"; a second error
		// then shows the busy toast and starts nothing.
		shadowOf(video(first)).getOnErrorListener().onError(null, 1, 0);
		assertTrue(first.isFinishing());
		Intent retry = shadowOf(first).getNextStartedActivity();
		assertEquals("2", retry.getStringExtra("selpath"));
		assertEquals("ex", retry.getStringExtra("inex"));

		Online second = online(retry);
		assertEquals("http://s/2", shadowOf(video(second)).getVideoPath());
		shadowOf(video(second)).getOnErrorListener().onError(null, 1, 0);
		assertNull(shadowOf(second).getNextStartedActivity());
		assertEquals("Channel is busy. Try again later.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void onlineWithoutNetworkSaysSoAndCloses() throws Exception {
		// With no active network, Online refuses at creation, before any video work.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Online online = Robolectric.buildActivity(Online.class, play("in", "2")).setup().get();
		assertTrue(online.isFinishing());
		assertEquals("There is no internet connection", ShadowToast.getTextOfLatestToast());
	}
}
