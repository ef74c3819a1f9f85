// Stand-in for the Flurry analytics SDK: it records the sessions in the log and sends nothing.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public class FlurryAgent {

	public static void onStartSession(Context context, String apiKey) {
		// Only logs, while Flurry's call opens an analytics session.
		Log.i("FlurryAgent", "onStartSession " + apiKey);
	}

	public static void onEndSession(Context context) {
		Log.i("FlurryAgent", "onEndSession");
	}
}
