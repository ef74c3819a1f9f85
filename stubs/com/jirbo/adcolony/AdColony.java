// Stand-in for the AdColony ad SDK: it records configure, resume and pause in the log and shows
// nothing.
package com.jirbo.adcolony;

import android.app.Activity;
import android.util.Log;

public class AdColony {

	public static void configure(Activity activity, String clientOptions, String appId, String zoneId) {
		// Only logs, while AdColony's own call sets up its ads.
		Log.i("AdColony", "configure " + clientOptions + " " + appId + " " + zoneId);
	}

	public static void resume(Activity activity) {
		Log.i("AdColony", "resume");
	}

	public static void pause() {
		Log.i("AdColony", "pause");
	}
}
