package com.eltero.plus8.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import com.eltero.plus8.R;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the launcher under Robolectric and prints its home screen. Run it with
 * mvn -B -q test -Dtest=RunHome
 */
@RunWith(RobolectricTestRunner.class)
public class RunHome {

	@Test
	public void run() throws IOException {
		File links = File.createTempFile("links", ".json");
		String icon = new File("src/main/res/drawable/ic_launcher.png").toURI().toString();
		FileWriter writer = new FileWriter(links);
		writer.write("{\"links\":[{\"global\":[{\"theimageurl\":\"" + icon
				+ "\",\"thetitle\":\"Sample pick\",\"theintenturl\":\"market://details?id=sample\"}]}]}");
		writer.close();
		HomeFixture.config().setProperty("pastebinlink", links.toURI().toString());
		String[] apps = { "Calculator", "Chess", "Notes Pro", "Radio", "Dialer", "Translate" };
		for (String app : apps) {
			HomeFixture.install("com.example." + app.replace(" ", "").toLowerCase(),
					app.equals("Dialer") ? "DialtactsActivity" : "MainActivity", app, true);
		}

		Home home = Robolectric.buildActivity(Home.class).setup().get();
		ViewPager pager = (ViewPager) home.findViewById(R.id.all_apps);
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			System.out.println("Page " + i + ": " + HomeFixture.titles(home, i));
		}
		System.out.println("Dock: " + HomeFixture.titles(
				(LinearLayout) home.findViewById(R.id.faves_and_recents)));
		System.out.println("Indicator pages: " + pager.getAdapter().getCount());
	}
}
