// Stand-in for the AdColony ad SDK (configure, resume, pause under its short names): it records
// the calls in the log and shows nothing.
package com.jirbo.adcolony;

import android.app.Activity;
import android.util.Log;

public class am {

	public static void a(Activity activity, String clientOptions, String appId, String zoneId) {
		Log.i("AdColony", "configure " + clientOptions + " " + appId + " " + zoneId);
	}

	public static void a(Activity activity) {
		Log.i("AdColony", "resume");
	}

	public static void c() {
		Log.i("AdColony", "pause");
	}
}
