// Stand-in for the StartApp ad SDK: it records what it is asked in the log and shows nothing;
// the splash is hidden at once.
package com.startapp.android.publish;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.startapp.android.publish.model.AdPreferences;
import com.startapp.android.publish.splash.SplashConfig;
import com.startapp.android.publish.splash.SplashHideListener;

public class StartAppAd {

	public StartAppAd(Context context) {
	}

	public static void init(Activity activity, String devId, String appId) {
		Log.i("StartAppAd", "init " + devId + " " + appId);
	}

	public static void showSplash(Activity activity, Bundle savedInstanceState,
			SplashConfig config, AdPreferences preferences, SplashHideListener listener) {
		Log.i("StartAppAd", "showSplash");
		// Calls splashHidden before returning, while StartApp calls it only after its splash
		// closes.
		listener.splashHidden();
	}

	public void showAd() {
		Log.i("StartAppAd", "showAd");
	}
}
