// Stand-in for the AppLovin ad SDK: it records the call in the log and shows nothing.
package com.applovin.sdk;

import android.content.Context;
import android.util.Log;

public class AppLovinSdk {

	public static AppLovinSdk getInstance(String sdkKey, AppLovinSdkSettings settings,
			Context context) {
		// Only logs, while AppLovin's own call starts its SDK.
		Log.i("AppLovinSdk", "getInstance " + sdkKey);
		return new AppLovinSdk();
	}
}
