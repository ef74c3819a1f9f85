/*
 * Prints instead of asserting: after installing six apps, it lists each page of the all_apps pager
 * and the faves_and_recents dock as HomeFixture.titles gives them, then the page count.
 */
package com.eltero.plus8.launcher;

import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import com.eltero.plus8.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the launcher under Robolectric, with a few apps installed and the links read from a
 * local file, and prints its home screen. Run it with mvn -B -q test -Dtest=RunHome
 */
@RunWith(RobolectricTestRunner.class)
public class RunHome {

	@Test
	public void run() throws Exception {
		HomeFixture.links("{\"links\":[{\"global\":[{\"theimageurl\":\"ICON\","
				+ "\"thetitle\":\"Sample pick\",\"theintenturl\":\"market://details?id=sample\"}]}]}");
		String[] apps = { "Calculator", "Chess", "Notes Pro", "Radio", "Dialer", "Translate" };
		for (String app : apps) {
			// Package names drop spaces and go to lower case, so Notes Pro becomes
			// com.example.notespro. Only Dialer gets DialtactsActivity, and the rest get
			// MainActivity.
			HomeFixture.install("com.example." + app.replace(" ", "").toLowerCase(),
					app.equals("Dialer") ? "DialtactsActivity" : "MainActivity", app, true);
		}

		Home home = Robolectric.buildActivity(Home.class).setup().get();
		ViewPager pager = (ViewPager) home.findViewById(R.id.all_apps);
		// The adapter's count is the number of pages, printed again on the last line as the
		// indicator's.
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			System.out.println("Page " + i + ": " + HomeFixture.titles(home, i));
		}
		System.out.println("Dock: " + HomeFixture.titles(
				(LinearLayout) home.findViewById(R.id.faves_and_recents)));
		System.out.println("Indicator pages: " + pager.getAdapter().getCount());
	}
}
