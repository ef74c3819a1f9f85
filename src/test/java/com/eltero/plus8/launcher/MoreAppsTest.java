/*
 * Checks Home's more-apps panel, the country-keyed link lists behind it, its options menu and its
 * start-up calls under Robolectric. Each test starts from links(LINKS), calls awaitLinks with the
 * link it expects, and then reads rows from Home's static moreAppsPanel. GermanGeocoder places
 * every location in Germany, so a simulated fix moves the country to de. The ad and analytics
 * checks scan the log for the lines that those SDK classes write.
 */
package com.eltero.plus8.launcher;

import static com.eltero.plus8.launcher.HomeFixture.awaitLinks;
import static com.eltero.plus8.launcher.HomeFixture.cell;
import static com.eltero.plus8.launcher.HomeFixture.links;
import static com.eltero.plus8.launcher.HomeFixture.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.eltero.plus8.SettingsActivity;

import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MoreAppsTest.GermanGeocoder.class)
public class MoreAppsTest {

	/**
	 * Two lists are keyed by country: global holds Global Pick then Second Pick, and de holds
	 * Deutsche Wahl. The tests expect the global list when no key matches the country.
	 */
	private static final String LINKS = "{\"links\":[{\"global\":[" + entry("Global Pick", "global")
			+ "," + entry("Second Pick", "second") + "]},{\"de\":[" + entry("Deutsche Wahl", "de") + "]}]}";

	/** A geocoder that places every location in Germany. */
	@Implements(Geocoder.class)
	public static class GermanGeocoder {

		@Implementation
		protected static boolean isPresent() {
			return true;
		}

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int max) {
			// Coordinates and max are ignored, and every call gives one address with country code
			// DE.
			Address address = new Address(Locale.GERMANY);
			address.setCountryCode("DE");
			return Collections.singletonList(address);
		}
	}

	private static String entry(String title, String id) {
		return "{\"theimageurl\":\"ICON\",\"thetitle\":\"" + title
				+ "\",\"theintenturl\":\"market://details?id=" + id + "\"}";
	}

	@Before
	public void setUp() throws Exception {
		HomeFixture.reset();
		links(LINKS);
	}

	/**
	 * Walks the panel's layout: child 1 is a ScrollView whose child 0, a LinearLayout, holds one
	 * RelativeLayout per link in display order. Any other layout breaks the casts.
	 */
	private static List<RelativeLayout> panelRows() {
		LinearLayout rows = (LinearLayout) ((ScrollView) Home.moreAppsPanel.getChildAt(1)).getChildAt(0);
		List<RelativeLayout> list = new ArrayList<RelativeLayout>();
		for (int i = 0; i < rows.getChildCount(); i++) {
			list.add((RelativeLayout) rows.getChildAt(i));
		}
		return list;
	}

	private static String title(RelativeLayout row) {
		// The fifth child of a row, at index 4, is its title.
		return ((TextView) row.getChildAt(4)).getText().toString();
	}

	@Test
	public void panelListsTheGlobalPicksOpensLinksAndCloses() throws Exception {
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		// Waiting for the second global link means the whole default list has loaded.
		awaitLinks("market://details?id=second");
		cell(home, 0, 15).performClick();
		List<RelativeLayout> rows = panelRows();
		assertEquals("Global Pick", title(rows.get(0)));
		assertEquals("Second Pick", title(rows.get(1)));

		// Drops the last recorded start, so the next call returns the one from the row click.
		nextStarted();
		rows.get(1).performClick();
		assertEquals(Uri.parse("market://details?id=second"), nextStarted().getData());

		((RelativeLayout) Home.moreAppsPanel.getChildAt(0)).getChildAt(1).performClick();
		// Runs what the close queued on the main looper within a second. After that, the panel
		// must be detached and moreAppsShown false.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(Home.moreAppsShown);
		assertEquals(null, Home.moreAppsPanel.getParent());

		Home.showMoreApps();
		// Back is consumed while the panel shows: it closes the panel and leaves the activity
		// running.
		assertTrue(home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(Home.moreAppsShown);
		assertFalse(home.isFinishing());
	}

	@Test
	public void emptyListGivesNoRowsAndBrokenListEndsQuietly() throws Exception {
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		awaitLinks("market://details?id=second");
		// A truncated document must leave the last good list in place.
		links("{\"links\": [broken");
		home.fetchRemoteLinks();
		// 300 ms lets that fetch fail before the old link is checked again.
		Thread.sleep(300);
		awaitLinks("market://details?id=second");

		links("{\"links\":[{\"global\":[]}]}");
		home.fetchRemoteLinks();
		awaitLinks(null);
		Home.showMoreApps();
		assertEquals(0, panelRows().size());
	}

	@Test
	public void panelShowsTheLastWholeListWhileANewOneLoads() throws Exception {
		ActivityController<Home> controller = Robolectric.buildActivity(Home.class).setup();
		awaitLinks("market://details?id=second");
		// Port 0 picks a free port. accept blocks until Home asks for an icon, and the request is
		// never answered, so the new list is still loading when the panel opens and must still
		// show both old rows.
		ServerSocket server = new ServerSocket(0);
		links(LINKS.replace("ICON", "http://localhost:" + server.getLocalPort() + "/icon.png"));
		controller.pause().resume();
		Socket icon = server.accept();
		Home.showMoreApps();
		assertEquals("Second Pick", title(panelRows().get(1)));
		icon.close();
		server.close();
	}

	@Test
	public void countryFromTelephonyPicksItsList() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
				.setNetworkCountryIso("de");
		ActivityController<Home> controller = Robolectric.buildActivity(Home.class).setup();
		awaitLinks("market://details?id=de");
		Home.showMoreApps();
		assertEquals("Deutsche Wahl", title(panelRows().get(0)));

		// Renaming the de key to fr leaves no list for de, so after a resume Home falls back to
		// the global one.
		links(LINKS.replace("\"de\"", "\"fr\""));
		controller.pause().resume();
		awaitLinks("market://details?id=second");
	}

	@Test
	public void countryFromLocationFetchesItsListAgain() throws Exception {
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		awaitLinks("market://details?id=second");
		Location location = new Location(LocationManager.GPS_PROVIDER);
		// GermanGeocoder ignores these coordinates.
		location.setLatitude(52.52);
		location.setLongitude(13.40);
		shadowOf((LocationManager) home.getSystemService(Context.LOCATION_SERVICE))
				.simulateLocation(location);
		awaitLinks("market://details?id=de");
		assertEquals("de", home.countryCode);
	}

	@Test
	public void menuItemsStartTheirIntents() {
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		RoboMenu menu = new RoboMenu(home);
		home.onCreateOptionsMenu(menu);
		// Item 4 holds the system settings intent itself, and nextStarted then drops whatever was
		// started before.
		assertEquals(Settings.ACTION_SETTINGS, menu.findItem(4).getIntent().getAction());
		nextStarted();

		home.onOptionsItemSelected(menu.findItem(3));
		assertEquals(SettingsActivity.class.getName(), nextStarted().getComponent().getClassName());
		home.onOptionsItemSelected(menu.findItem(5));
		assertEquals("market://search?q=pub:YOUR_PUBLISHER", nextStarted().getDataString());
		home.onOptionsItemSelected(menu.findItem(6));
		assertEquals("market://details?id=com.eltero.plus8", nextStarted().getDataString());
		home.onOptionsItemSelected(menu.findItem(7));
		assertEquals("mailto:support%40example.com?subject=Feedback%20Launcher",
				nextStarted().getDataString());

		String web = "https://play.google.com/store/apps/details?id=com.eltero.plus8";
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "com.example.browser";
		browser.activityInfo.name = "com.example.browser.Main";
		shadowOf(home.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
		// checkActivities makes startActivity throw when no activity resolves the intent. Only the
		// web link resolves here, so item 6 must fall back from the market link to the Play web
		// page.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		home.onOptionsItemSelected(menu.findItem(6));
		assertEquals(web, nextStarted().getDataString());
	}

	/**
	 * True when any log entry under the tag starts with message; a tag with no entries gives
	 * false.
	 */
	private static boolean logged(String tag, String message) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.startsWith(message)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void startUpCallsTheAdAndAnalyticsServices() {
		ActivityController<Home> controller = Robolectric.buildActivity(Home.class).setup();
		assertTrue(logged("StartAppAd", "showSplash"));
		assertTrue(logged("MobileCore", "showInterstitial"));
		assertTrue(logged("AppLovinSdk", "getInstance"));
		assertTrue(logged("AdColony", "configure version:1.0,store:google"));
		assertTrue(logged("AdColony", "resume"));
		assertTrue(logged("FlurryAgent", "onStartSession YOUR_FLURRY_KEY"));
		// Pausing and stopping must end the AdColony and Flurry sessions begun at start-up.
		controller.pause().stop();
		assertTrue(logged("AdColony", "pause"));
		assertTrue(logged("FlurryAgent", "onEndSession"));
	}
}
