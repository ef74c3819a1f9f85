// Stand-in for the MobileCore ad SDK: it records what it is asked in the log and shows nothing.
package com.ironsource.mobilcore;

import android.app.Activity;
import android.util.Log;

public class MobileCore {

	public enum LOG_TYPE {
		PRODUCTION
	}

	public enum AD_UNITS {
		INTERSTITIAL
	}

	public static void init(Activity activity, String devHash, LOG_TYPE logType,
			AD_UNITS... adUnits) {
		Log.i("MobileCore", "init " + devHash);
	}

	public static void showInterstitial(Activity activity, Object callback) {
		// Only logs, while MobileCore itself shows a full-screen ad.
		Log.i("MobileCore", "showInterstitial");
	}
}
