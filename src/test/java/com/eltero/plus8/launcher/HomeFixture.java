/*
 * Helpers shared by the launcher tests. reset clears Home's static fields by reflection and points
 * the config's links URL at a local file. install adds launcher activities to Robolectric's
 * package manager. page, cell and titles select a pager page so its fragment builds its views,
 * then read the cells by the same rows-of-four layout AppPageFragment uses.
 */
package com.eltero.plus8.launcher;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltero.plus8.MyApplication;
import com.eltero.plus8.R;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

/** Resets Home, installs launcher apps and reads what the home screen shows. */
class HomeFixture {

	/** Clears Home's static state, which outlives a test, and points the links at an empty list. */
	static void reset() throws Exception {
		// Primitive statics are skipped, since setting null on them would throw; they keep their
		// values.
		for (Field field : Home.class.getDeclaredFields()) {
			if (Modifier.isStatic(field.getModifiers()) && !field.getType().isPrimitive()) {
				field.setAccessible(true);
				field.set(null, null);
			}
		}
		links("{\"links\":[{\"global\":[]}]}");
	}

	/** Points pastebinlink at a file holding json, ICON standing for a local icon's URL. */
	static void links(String json) throws IOException {
		// A new temporary file on each call, removed when the JVM exits, so tests never share
		// links.
		File file = File.createTempFile("links", ".json");
		file.deleteOnExit();
		// A file: URI for the project's own launcher icon, with the relative path resolved against
		// the working directory.
		String icon = new File("src/main/res/drawable/ic_launcher.png").toURI().toString();
		Files.write(file.toPath(), json.replace("ICON", icon).getBytes());
		// Overrides the key in the application's cached Config, so it lasts for the rest of the
		// process until set again.
		config().setProperty("pastebinlink", file.toURI().toString());
	}

	/** Waits until the fetched links end with the given one, or, for null, are cleared. */
	static void awaitLinks(String last) throws Exception {
		// The loop idles the main looper to run posted results, then sleeps to give other threads
		// time. 250 tries of 20 ms allow about five seconds.
		Field links = Home.class.getDeclaredField("moreAppLinks");
		links.setAccessible(true);
		for (int i = 0; i < 250; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			String[] current = (String[]) links.get(null);
			// For null, success means the field itself is null; otherwise the last entry must be
			// non-null and equal to last.
			if (current == null ? last == null : current[current.length - 1] != null
					&& current[current.length - 1].equals(last)) {
				return;
			}
			Thread.sleep(20);
		}
		fail("The links never ended with " + last);
	}

	/**
	 * Takes and removes the next started intent, so tests also call it to discard intents from
	 * setup.
	 */
	static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The cell at index on page i, once the page is selected. */
	static RelativeLayout cell(Home home, int i, int index) {
		LinearLayout rows = page(home, i).rowsContainer;
		// Index 5 is row 1, column 1: 5 / 4 = 1 and 5 % 4 = 1.
		return (RelativeLayout) ((LinearLayout) rows.getChildAt(index / 4)).getChildAt(index % 4);
	}

	/** Selects page i, so that its view exists, and returns it. */
	static AppPageFragment page(Home home, int i) {
		ViewPager pager = (ViewPager) home.findViewById(R.id.all_apps);
		// ViewPager builds views only for the current page and its neighbours, so selecting the
		// page and idling makes sure rowsContainer exists.
		pager.setCurrentItem(i);
		shadowOf(Looper.getMainLooper()).idle();
		return (AppPageFragment) ((Home.PageAdapter) pager.getAdapter()).getItem(i);
	}

	static MyApplication.Config config() {
		return ((MyApplication) RuntimeEnvironment.getApplication()).getConfig();
	}

	/**
	 * System apps get FLAG_SYSTEM, and the tests expect them to show no delete badge.
	 */
	static void install(String packageName, String activity, String label, boolean userApp) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.name = packageName + "." + activity;
		info.activityInfo.packageName = packageName;
		info.activityInfo.nonLocalizedLabel = label;
		info.activityInfo.applicationInfo = new ApplicationInfo();
		info.activityInfo.applicationInfo.packageName = packageName;
		info.activityInfo.applicationInfo.flags = userApp ? 0 : ApplicationInfo.FLAG_SYSTEM;
		// Registered under the MAIN/LAUNCHER query intent, so a lookup of launcher activities
		// finds it.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), info);
	}

	/** Selects page i and returns the titles of its cells. */
	static List<CharSequence> titles(Home home, int i) {
		LinearLayout rows = page(home, i).rowsContainer;
		List<CharSequence> titles = new ArrayList<CharSequence>();
		for (int n = 0; n < rows.getChildCount(); n++) {
			titles.addAll(titles((LinearLayout) rows.getChildAt(n)));
		}
		return titles;
	}

	static List<CharSequence> titles(LinearLayout row) {
		List<CharSequence> titles = new ArrayList<CharSequence>();
		for (int m = 0; m < row.getChildCount(); m++) {
			// Child 2 of each cell is the title, as newCell sets it.
			titles.add(((TextView) ((RelativeLayout) row.getChildAt(m)).getChildAt(2)).getText());
		}
		return titles;
	}
}
