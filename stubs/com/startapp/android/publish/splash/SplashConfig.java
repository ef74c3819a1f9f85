// Stand-in for the StartApp ad SDK's splash settings: it keeps nothing.
package com.startapp.android.publish.splash;

/**
 * The setters here keep nothing, while StartApp's keep the settings.
 */
public class SplashConfig {

	public enum Theme {
		OCEAN
	}

	public enum Orientation {
		PORTRAIT
	}

	public SplashConfig setTheme(Theme theme) {
		return this;
	}

	public SplashConfig setAppName(String appName) {
		return this;
	}

	public SplashConfig setLogo(int resId) {
		return this;
	}

	public SplashConfig setOrientation(Orientation orientation) {
		return this;
	}
}
