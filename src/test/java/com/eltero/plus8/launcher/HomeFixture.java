package com.eltero.plus8.launcher;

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

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

/** Installs launcher apps and reads what the home screen shows. */
class HomeFixture {

	static MyApplication.Config config() {
		return ((MyApplication) RuntimeEnvironment.getApplication()).getConfig();
	}

	static void install(String packageName, String activity, String label, boolean userApp) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.name = packageName + "." + activity;
		info.activityInfo.packageName = packageName;
		info.activityInfo.nonLocalizedLabel = label;
		info.activityInfo.applicationInfo = new ApplicationInfo();
		info.activityInfo.applicationInfo.packageName = packageName;
		info.activityInfo.applicationInfo.flags = userApp ? 0 : ApplicationInfo.FLAG_SYSTEM;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), info);
	}

	/** Selects page i and returns the titles of its cells. */
	static List<CharSequence> titles(Home home, int i) {
		ViewPager pager = (ViewPager) home.findViewById(R.id.all_apps);
		pager.setCurrentItem(i);
		shadowOf(Looper.getMainLooper()).idle();
		LinearLayout rows = ((AppPageFragment) ((Home.PageAdapter) pager.getAdapter()).getItem(i)).rowsContainer;
		List<CharSequence> titles = new ArrayList<CharSequence>();
		for (int n = 0; n < rows.getChildCount(); n++) {
			titles.addAll(titles((LinearLayout) rows.getChildAt(n)));
		}
		return titles;
	}

	static List<CharSequence> titles(LinearLayout row) {
		List<CharSequence> titles = new ArrayList<CharSequence>();
		for (int m = 0; m < row.getChildCount(); m++) {
			titles.add(((TextView) ((RelativeLayout) row.getChildAt(m)).getChildAt(2)).getText());
		}
		return titles;
	}
}
