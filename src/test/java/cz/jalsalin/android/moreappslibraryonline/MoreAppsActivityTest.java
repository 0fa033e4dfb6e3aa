/*
 * Robolectric tests on the more-apps screen, against a JDK HttpServer on the loopback interface
 * that serves a feed and an icon. The device language is Czech, so cs names and descriptions are
 * chosen when present. The @Before method starts the server on a free port and fills the feed's
 * icon placeholders with the served icon's URL. Tests change mStatus and mFeed between loads to
 * make the next fetch fail or succeed. start launches the screen with home's extras and idles the
 * main looper until the refresh indicator hides.
 */
package cz.jalsalin.android.moreappslibraryonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The more-apps list read over HTTP from a feed served on this machine, with the device in Czech.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "cs")
public class MoreAppsActivityTest {

	/**
	 * App one has cs texts, and app two has only en texts, falling back to its en default. The two
	 * apps marked all="false" never appear in the list, and the ICON placeholders are replaced
	 * once the port is known.
	 */
	private static final String FEED = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><apps>"
			+ "<app default=\"en\"><id>app.one</id><name lang=\"en\">One</name><name lang=\"cs\">Jedna</name>"
			+ "<description lang=\"en\">First</description><description lang=\"cs\">Prvn\u00ed</description><icon>ICON</icon></app>"
			+ "<app default=\"en\"><id>app.two</id><name lang=\"en\">Two</name><description lang=\"en\">Second</description><icon>ICON</icon></app>"
			+ "<app all=\"false\" default=\"en\"><id>app.three</id><name lang=\"en\">Three</name><description lang=\"en\">Third</description><icon>ICON</icon></app>"
			+ "<app all=\"false\" default=\"en\"><id>app.four</id><name lang=\"cs\">\u010cty\u0159i</name><description lang=\"en\">Fourth</description><icon>ICON</icon></app>"
			+ "</apps>";

	private HttpServer mServer;
	/**
	 * volatile because the server's handler threads read these values while the test thread
	 * changes them.
	 */
	private volatile int mStatus = 200;
	private volatile String mFeed;
	/**
	 * Atomic because icon requests are counted on server threads and read on the test thread.
	 */
	private final AtomicInteger mIconRequests = new AtomicInteger();

	@Before
	public void serveFeed() throws Exception {
		// The path is relative, so tests must run from the project directory.
		final byte[] icon = Files.readAllBytes(Paths.get("src/main/res/drawable/ic_app.png"));
		// Port 0 lets the system pick a free port, and a backlog of 0 means the system default.
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		mServer.createContext("/feed.xml", exchange -> {
			byte[] body = mFeed.getBytes(StandardCharsets.UTF_8);
			// A length of 0, as with the empty feed, makes HttpServer use chunked encoding;
			// closing the stream ends the response.
			exchange.sendResponseHeaders(mStatus, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		mServer.createContext("/icon.png", exchange -> {
			mIconRequests.incrementAndGet();
			exchange.sendResponseHeaders(200, icon.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(icon);
			}
		});
		mServer.start();
		// Done after start because the port, and so the icon URL, is known only once the server is
		// bound.
		mFeed = FEED.replace("ICON", url("/icon.png"));
	}

	@After
	public void stopServer() {
		mServer.stop(0);
	}

	private String url(String path) {
		return "http://127.0.0.1:" + mServer.getAddress().getPort() + path;
	}

	/** Starts the screen with the extras Home sends, the URL pointing at the local feed. */
	private MoreAppsActivity start() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoreAppsActivity.class);
		intent.putExtra(MoreAppsActivity.EXTRA_TRACKER, "UA-00000000-0");
		intent.putExtra(MoreAppsActivity.EXTRA_URL, url("/feed.xml"));
		intent.putExtra(MoreAppsActivity.EXTRA_PACKAGE, "cz.jalsalin.android.hashiwokakero");
		MoreAppsActivity activity = Robolectric.buildActivity(MoreAppsActivity.class, intent).setup().get();
		waitUntilLoaded(activity);
		return activity;
	}

	private static void waitUntilLoaded(MoreAppsActivity activity) {
		long end = System.currentTimeMillis() + 20000;
		// The refresh view stays visible while loading; each idle delivers any result posted to
		// the main thread.
		while (activity.findViewById(R.id.moreApps_refresh).getVisibility() == View.VISIBLE) {
			assertTrue("feed loaded in time", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			sleep();
		}
	}

	private static void sleep() {
		try {
			Thread.sleep(10);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** Name and description of each row, as the list's adapter renders them. */
	private static List<String> rows(MoreAppsActivity activity) {
		ListView list = activity.findViewById(R.id.moreApps_list);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// A null convertView makes the adapter build a fresh row, so each row's texts are read
			// as rendered.
			View row = list.getAdapter().getView(i, null, list);
			rows.add(((TextView) row.findViewById(R.id.moreapps_name)).getText() + ": "
					+ ((TextView) row.findViewById(R.id.moreapps_description)).getText());
		}
		return rows;
	}

	@Test
	public void feedListedInDeviceLanguage() {
		MoreAppsActivity activity = start();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.moreApps_list).getVisibility());
		// App one in Czech; app two has no cs text, so its en default is used; the all="false"
		// apps are absent.
		assertEquals(Arrays.asList("Jedna: Prvn\u00ed", "Two: Second"), rows(activity));

		long end = System.currentTimeMillis() + 20000;
		// Icons load after the list appears, so the wait is on the server seeing a request, not on
		// the UI.
		while (mIconRequests.get() == 0) {
			assertTrue("icon requested in time", System.currentTimeMillis() < end);
			sleep();
		}
	}

	@Test
	public void rowOpensStorePageWithReferrer() {
		MoreAppsActivity activity = start();
		ListView list = activity.findViewById(R.id.moreApps_list);
		// Position 1 is app two; the view passed is a freshly built row, and the id is given as 1.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// The store link carries the app id and a URL-encoded referrer naming this package as the
		// source.
		assertEquals("https://play.google.com/store/apps/details?id=app.two&referrer=utm_source%3Dcz.jalsalin.android.hashiwokakero"
				+ "%26utm_medium%3Dapp%26utm_campaign%3Djr", store.getDataString());
	}

	@Test
	public void unreadableFeedThenRetry() {
		String good = mFeed;
		// A 500 status with an empty body makes the load fail, and the no-data view is shown
		// instead of the list.
		mStatus = 500;
		mFeed = "";
		MoreAppsActivity activity = start();
		View noData = activity.findViewById(R.id.moreApps_noData);
		assertEquals(View.VISIBLE, noData.getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.moreApps_list).getVisibility());

		mStatus = 200;
		// A 200 status with a body that is not XML still ends in the no-data view.
		mFeed = "not xml";
		// Clicking the no-data view starts another load.
		noData.performClick();
		waitUntilLoaded(activity);
		assertEquals(View.VISIBLE, noData.getVisibility());

		mFeed = good;
		noData.performClick();
		waitUntilLoaded(activity);
		assertEquals(View.GONE, noData.getVisibility());
		assertEquals(2, rows(activity).size());
		// a repeated failure and a repeated success are told apart
		List<ShadowLog.LogItem> events = ShadowLog.getLogsForTag("Analytics");
		// ShadowLog keeps the messages logged under the Analytics tag; across the three loads, the
		// second and third must differ.
		assertEquals(3, events.size());
		assertFalse(events.get(1).msg.equals(events.get(2).msg));
	}

	@Test
	public void parserRules() {
		// app.one is passed to the parser and is absent from its result, as are the two
		// all="false" apps, leaving only app.two.
		XmlParser parser = new XmlParser(Arrays.asList("app.one"));
		// The parser fetches the feed itself, here on the test thread.
		List<MyApp> apps = parser.getMoreAppsList(url("/feed.xml"));
		assertEquals(1, apps.size());
		assertEquals("app.two", apps.get(0).getId());
		// The icon URL comes back as written in the feed, after placeholder replacement.
		assertEquals(url("/icon.png"), apps.get(0).getIconUrl());
	}
}
