/*
 * Holds process-wide state in one Application object. Two flags are written by the launcher pages,
 * the lock service and the lock screen. A keyguard lock is created on first use, and the config
 * properties are loaded once from assets.
 */
package com.eltero.plus8;

import android.app.Application;
import android.app.KeyguardManager;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class MyApplication extends Application {

	/** True while the icons of the app pages wiggle and show their delete badges. */
	public boolean editMode;
	/** Set when the screen goes off; cleared when the lock screen is slid open. */
	public boolean lockscreenPending;

	private KeyguardManager.KeyguardLock keyguardLock;
	private Config config;

	/**
	 * The lock is created on the first call and reused afterwards, so every caller gets the same
	 * lock, tagged "Home".
	 */
	public KeyguardManager.KeyguardLock getKeyguardLock() {
		if (keyguardLock == null) {
			keyguardLock = ((KeyguardManager) getSystemService(KEYGUARD_SERVICE))
					.newKeyguardLock("Home");
		}
		return keyguardLock;
	}

	/**
	 * The key/value file assets/config.properties, read on the first call.
	 */
	public Config getConfig() {
		// A failed read is only logged. Config then keeps whatever keys were loaded, possibly
		// none, and is never read again because it is no longer null.
		if (config == null) {
			config = new Config();
			try {
				InputStream in = getAssets().open("config.properties");
				config.load(in);
				in.close();
			} catch (IOException e) {
				Log.e("MyApplication", "Failed to read config.properties " + e);
			}
		}
		return config;
	}

	/**
	 * Properties with shorter accessors; get returns null for a missing key unless a default is
	 * given.
	 */
	public static class Config extends Properties {

		public String get(String key) {
			return getProperty(key);
		}

		public String get(String key, String defaultValue) {
			return getProperty(key, defaultValue);
		}
	}
}
