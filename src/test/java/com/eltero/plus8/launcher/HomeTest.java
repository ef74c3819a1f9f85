/*
 * Robolectric tests of Home's behaviour: page layout and dock contents, where taps lead, edit mode
 * with its badges and how it ends, and page rebuilds when packages change. Apps are added through
 * HomeFixture.install before Home is built. Cells are read through HomeFixture, which selects each
 * page so its views exist.
 */
package com.eltero.plus8.launcher;

import static com.eltero.plus8.launcher.HomeFixture.cell;
import static com.eltero.plus8.launcher.HomeFixture.install;
import static com.eltero.plus8.launcher.HomeFixture.nextStarted;
import static com.eltero.plus8.launcher.HomeFixture.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.PowerManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.eltero.plus8.CustomAdActivity;
import com.eltero.plus8.R;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Before
	public void setUp() throws Exception {
		HomeFixture.reset();
	}

	/**
	 * Package suffixes a, b, c and so on, with titles App A, App B and so on, so with 17 apps the
	 * last is App Q.
	 */
	private static void installApps(int count) {
		for (int i = 0; i < count; i++) {
			install("com.example.app" + (char) ('a' + i), "MainActivity", "App " + (char) ('A' + i), true);
		}
	}

	@Test
	public void homeScreenShowsBubblesAppPagesAndDockAndKeepsThePage() {
		// Only the 17 user apps fill the grid: 16 on page 1 and App Q on page 2. Dialer and Music
		// appear on none of the pages.
		installApps(17);
		install("com.android.dialer", "DialtactsActivity", "Dialer", false);
		install("com.android.music", "MusicBrowser", "Music", false);
		ActivityController<Home> controller = Robolectric.buildActivity(Home.class).setup();
		Home home = controller.get();
		ViewPager pager = (ViewPager) home.findViewById(R.id.all_apps);

		// Page 0 is the bubble page, so there are three pages in all.
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(16, titles(home, 0).size());
		assertEquals("Great Apps", titles(home, 0).get(15));
		assertEquals(16, titles(home, 1).size());
		assertEquals("App A", titles(home, 1).get(0));
		assertEquals(Arrays.asList("App Q"), titles(home, 2));
		assertEquals(Arrays.asList("Phone", "Mail", "Safari", "Music"),
				titles((LinearLayout) home.findViewById(R.id.faves_and_recents)));

		// Pause saves the current page, which is 2 because titles(home, 2) selected it last.
		controller.pause();
		assertEquals(2, home.getSharedPreferences("gogonea", 0).getInt("currentPage", -1));
		// Writing another page before resume shows that resume restores the page from the file.
		home.getSharedPreferences("gogonea", 0).edit().putInt("currentPage", 1).commit();
		controller.resume();
		assertEquals(1, pager.getCurrentItem());
	}

	@Test
	public void tapsStartTheIntentsOfIconsBubblesAndDock() {
		install("com.example.chess", "MainActivity", "Chess", true);
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		// Discards intents started during setup, so the following reads belong to the clicks.
		nextStarted();

		cell(home, 1, 0).performClick();
		assertEquals("com.example.chess.MainActivity", nextStarted().getComponent().getClassName());

		((LinearLayout) home.findViewById(R.id.faves_and_recents)).getChildAt(2).performClick();
		// Dock child 2 opens a VIEW intent.
		assertEquals(Intent.ACTION_VIEW, nextStarted().getAction());

		// Bubble 10 on page 0 asks for a StartApp ad.
		cell(home, 0, 10).performClick();
		Intent ad = nextStarted();
		assertEquals("android.intent.action.SHOW_CUSTOM_AD", ad.getAction());
		assertEquals("startapp", ad.getStringExtra("type"));
		// Resolving the intent shows that SHOW_CUSTOM_AD reaches CustomAdActivity.
		assertEquals(CustomAdActivity.class.getName(), home.getPackageManager()
				.resolveActivity(ad, 0).activityInfo.name);
		CustomAdActivity adActivity = Robolectric.buildActivity(CustomAdActivity.class, ad).setup().get();
		assertEquals("showAd", ShadowLog.getLogsForTag("StartAppAd").get(2).msg);
		// The ad activity finishes within its own onCreate.
		assertTrue(adActivity.isFinishing());

		cell(home, 0, 0).performClick();
		// Bubble 0 instead gets the "random" type.
		assertEquals("random", nextStarted().getStringExtra("type"));
	}

	@Test
	public void longPressShowsBadgesOnUserAppsAndBadgeAsksToUninstall() {
		install("com.example.chess", "MainActivity", "Chess", true);
		install("com.example.radio", "MainActivity", "Radio", false);
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		RelativeLayout chess = cell(home, 1, 0);
		RelativeLayout radio = cell(home, 1, 1);

		// Page 0 is not editable, so a long press there leaves edit mode off.
		cell(home, 0, 0).performLongClick();
		assertFalse(Home.app.editMode);

		chess.performLongClick();
		assertTrue(Home.app.editMode);
		// Both cells wiggle, but only the user app shows a badge.
		assertNotNull(radio.getChildAt(0).getAnimation());
		assertEquals(View.GONE, radio.getChildAt(1).getVisibility());
		assertEquals(View.VISIBLE, chess.getChildAt(1).getVisibility());

		// Clears earlier starts so the uninstall intent is next.
		nextStarted();
		chess.getChildAt(1).performClick();
		Intent uninstall = nextStarted();
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		assertEquals(Uri.parse("package:com.example.chess"), uninstall.getData());
	}

	@Test
	public void editModeFollowsPagesAndEndsWithBackOrScreenOff() {
		// 20 apps fill page 1 and spill onto page 2, so edit mode started on page 1 can be checked
		// on page 2.
		installApps(20);
		ActivityController<Home> controller = Robolectric.buildActivity(Home.class).setup();
		Home home = controller.get();
		cell(home, 1, 0).performLongClick();
		RelativeLayout next = cell(home, 2, 0);
		assertNotNull(next.getChildAt(0).getAnimation());
		assertEquals(View.VISIBLE, next.getChildAt(1).getVisibility());

		// Back in edit mode ends it, stops the wiggle and the badges, and is consumed, as is its
		// release.
		assertTrue(home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(Home.app.editMode);
		assertNull(next.getChildAt(0).getAnimation());
		assertEquals(View.GONE, next.getChildAt(1).getVisibility());
		assertTrue(home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
		// Home is consumed too, and the activity does not finish.
		assertTrue(home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HOME)));
		assertFalse(home.isFinishing());

		cell(home, 2, 0).performLongClick();
		// With the screen off, pausing ends edit mode.
		shadowOf((PowerManager) home.getSystemService(Context.POWER_SERVICE)).turnScreenOn(false);
		controller.pause();
		assertFalse(Home.app.editMode);
	}

	@Test
	public void packageBroadcastsRebuildThePages() {
		install("com.example.chess", "MainActivity", "Chess", true);
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		assertEquals(Arrays.asList("Chess"), titles(home, 1));

		// The new package shows up after ACTION_PACKAGE_ADDED, ordered before Chess.
		install("com.example.abacus", "MainActivity", "Abacus", true);
		home.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.abacus")));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("Abacus", "Chess"), titles(home, 1));

		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		// Both apps are removed before the broadcast, so the rebuild finds no user apps and only
		// the bubble page remains.
		shadowOf(home.getPackageManager()).removeResolveInfosForIntent(launcher, "com.example.chess");
		shadowOf(home.getPackageManager()).removeResolveInfosForIntent(launcher, "com.example.abacus");
		home.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.chess")));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ((ViewPager) home.findViewById(R.id.all_apps)).getAdapter().getCount());
	}
}
