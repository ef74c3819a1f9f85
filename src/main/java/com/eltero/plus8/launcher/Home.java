/*
 * Runs a launcher home screen. onCreate loads every launcher activity into a static app list,
 * fills the dock and a pager whose first page is a fixed quick-apps set followed by pages of up to
 * 16 apps, and starts the ad and analytics SDKs. The pattern lookups in findMatchingIntent mark
 * matched apps hidden, so reloadApps must run before loadFavorites, buildQuickApps and
 * populatePages for the grid to skip them. A country code comes from the network operator or,
 * failing that, from a reverse-geocoded GPS fix, and it picks which remote link list
 * fetchRemoteLinks loads. The static more-apps panel later shows that list over the home screen.
 */
package com.eltero.plus8.launcher;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkSettings;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.ironsource.mobilcore.MobileCore;
import com.jirbo.adcolony.AdColony;
import com.eltero.plus8.MyApplication;
import com.eltero.plus8.R;
import com.eltero.plus8.SettingsActivity;
import com.eltero.plus8.lock.IphoneLockscreenActivity;
import com.eltero.plus8.lock.MainService;
import com.eltero.plus8.util.BitmapUtils;
import com.eltero.plus8.util.StatusBarHelper;
import com.eltero.plus8.util.WallpaperDrawable;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.model.AdPreferences;
import com.startapp.android.publish.splash.SplashConfig;
import com.startapp.android.publish.splash.SplashHideListener;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own GoogleApiClient connection listener and fused location listener, so apiClient
 * reports straight back to this activity.
 */
public class Home extends android.support.v4.app.FragmentActivity implements
		GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener,
		LocationListener {

	/**
	 * Set in onCreate and read by the inner classes and by the static panel code. Through
	 * getConfig it supplies every SDK key and remote setting.
	 */
	public static MyApplication app;
	/**
	 * Both sizes are set in onCreate. screenHeight is set only on API 13 and up and otherwise
	 * keeps its previous value, which starts at 0. showMoreApps uses screenHeight as the panel's
	 * minimum height and hides one row image when screenWidth is below 600 pixels.
	 */
	public static int screenWidth;
	public static int screenHeight;
	/**
	 * True from the end of showMoreApps until hideMoreApps is called. The Back key checks it to
	 * decide whether to close the panel or to leave edit mode.
	 */
	public static boolean moreAppsShown;
	/**
	 * Reset to false in onCreate and applyCountry. The fetch thread sets it to true as soon as a
	 * non-empty link list is found.
	 */
	public static boolean moreAppsLoaded;
	/**
	 * Built fresh on each showMoreApps call. hideMoreApps animates it out and removes it from the
	 * parent container.
	 */
	static LinearLayout moreAppsPanel;
	/**
	 * Lets the static panel methods reach views, resources and startActivity without an activity
	 * argument. It holds whichever Home instance was created last.
	 */
	public static android.support.v4.app.FragmentActivity instance;

	private ViewPager pager;
	private PageAdapter pagerAdapter;
	private com.viewpagerindicator.PageIndicator pageIndicator;
	private ApplicationsStackLayout favoritesStack;
	/**
	 * These three arrays run in parallel: index i of each describes the same remote entry. They
	 * are replaced together on the UI thread.
	 */
	private static Drawable[] moreAppIcons;
	private static String[] moreAppTitles;
	private static String[] moreAppLinks;

	/**
	 * Static, so it outlives a recreated activity, and reloadApps(true) then reuses it without
	 * querying the package manager again.
	 */
	private static ArrayList<AppItem> allApps;
	/**
	 * The same list object is cleared and refilled, so the dock keeps working with the reference
	 * it was given.
	 */
	private static LinkedList<AppItem> favorites;

	private StatusBarHelper statusBar;

	/**
	 * The wallpaper preference value applied most recently. onRestoreInstanceState sets it to null
	 * so the next onResume applies the wallpaper again.
	 */
	private static String lastWallpaper;

	private Camera camera;
	private CameraPreview cameraPreview;
	private FrameLayout cameraContainer;

	/**
	 * True only when the wallpaper preference is "transparent". In that case onResume shows a live
	 * camera preview behind the launcher instead of a window background.
	 */
	private boolean transparentBackground;

	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

	private final BroadcastReceiver packageReceiver = new PackageChangeReceiver();

	/**
	 * Written by the fetch thread each time a response parses as JSON.
	 */
	JSONObject remoteLinks = null;
	private String placeholder = "zero";
	/**
	 * The country used to choose a link list. It is lowercased before matching, and null selects
	 * the "global" list.
	 */
	public String countryCode;
	public boolean countryMatched;
	/**
	 * Becomes null when no usable network country exists. That switches country detection to the
	 * location path, and onLocationChanged acts only while it is null.
	 */
	TelephonyManager telephony;

	private LocationRequest locationRequest;
	private GoogleApiClient apiClient = null;

	public AppLovinSdk appLovin;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		app = (MyApplication) getApplication();

		// The lock setting defaults to true. When it is on, the system keyguard is disabled and
		// MainService is started on every creation.
		SharedPreferences prefs = getSharedPreferences("gogonea", MODE_PRIVATE);
		if (prefs.getBoolean(
				getString(R.string.preferences_lock_enabled_key), true)) {

			app.getKeyguardLock().disableKeyguard();
			startService(new Intent(this, MainService.class));

		}

		setDefaultKeyMode(DEFAULT_KEYS_SEARCH_LOCAL);
		setContentView(R.layout.home);

		registerReceivers();

		// With the cache flag set, a list kept in the static field from an earlier instance is
		// reused as is.
		reloadApps(true);

		favoritesStack = (ApplicationsStackLayout) findViewById(R.id.faves_and_recents);
		// The dock's lookups mark their matched apps hidden, which is why this runs before the
		// pages are built.
		loadFavorites();

		pager = (ViewPager) findViewById(R.id.all_apps);
		pagerAdapter = new PageAdapter(this, pager, pageIndicator);
		populatePages();

		pageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
		pageIndicator.setViewPager(pager);
		pageIndicator
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageSelected(int idx) {

						// Only in edit mode are the newly selected page's animations restarted,
						// and only when its isAdded() returns true.
						if (app.editMode) {
							// Assumes every page the adapter holds is an AppPageFragment. The
							// isAdded check avoids touching a fragment that is not yet attached.
							if (((AppPageFragment) pagerAdapter.pages
									.get(idx)).isAdded()) {
								((AppPageFragment) pagerAdapter.pages
										.get(idx)).refreshAnimations();
							}
						}
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {

					}

					@Override
					public void onPageScrollStateChanged(int arg0) {

					}
				});

		statusBar = new StatusBarHelper(this);

		// Each SDK is started with keys taken from the app config. MobileCore is limited to
		// interstitials.
		StartAppAd.init(this, app.getConfig().get("sa_dev_id"),
				app.getConfig().get("sa_app_id"));

		MobileCore.init(this, app.getConfig().get("mobilecore_key", "YOUR_MOBILECORE_KEY"),
				MobileCore.LOG_TYPE.PRODUCTION, MobileCore.AD_UNITS.INTERSTITIAL);

		appLovin = AppLovinSdk.getInstance(app.getConfig().get("applovin_id"), new AppLovinSdkSettings(), this);

		// Keeps "1.0" when the package lookup fails. The value goes only into the AdColony client
		// options string.
		String versionName = "1.0";
		try {
			versionName = this.getPackageManager()
					.getPackageInfo(this.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {

		}

		AdColony.configure(this,
				"version:" + versionName + ",store:" + "google",
				 app.getConfig().get("adcolony_app_id"),
				 app.getConfig().get("adcolony_zone_id"));

		// Shows a portrait splash using the config title and the launcher icon. Once it hides, a
		// MobileCore interstitial is requested.
		StartAppAd.showSplash(
				this,
				savedInstanceState,
				new SplashConfig().setTheme(SplashConfig.Theme.OCEAN)
						.setAppName(
								app.getConfig()
										.get("title", ".."))
						.setLogo(R.drawable.ic_launcher)
						.setOrientation(SplashConfig.Orientation.PORTRAIT),
				new AdPreferences(), new SplashHideListener() {
					@Override
					public void splashHidden() {
						MobileCore.showInterstitial(Home.this, null);

					}
				});

		cameraContainer = (FrameLayout) findViewById(R.id.camSurface);

		instance = this;

		moreAppsLoaded = false;
		moreAppsShown = false;
		// getSize reports the usable display area. Before API 13 only the width is read.
		Display display = getWindowManager().getDefaultDisplay();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			Point size = new Point();
			display.getSize(size);
			screenWidth = size.x;
			screenHeight = size.y;
		} else {
			screenWidth = display.getWidth(); // deprecated

		}
		// Country detection picks one of two paths. With a GSM-type phone and a non-empty network
		// ISO code, that code is used directly. With no telephony service, phone type none or
		// CDMA, or an empty ISO code, telephony is cleared, and a location client is built only if
		// the GPS provider is enabled. If GPS is off, countryCode stays null and the global list
		// is used.
		telephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE); // Gets the Telephony Manager

		// Making sure the phone type is something, and not CDMA
		if (telephony == null || telephony.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE
				|| telephony.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
			telephony = null;
			LocationManager le = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			boolean enabled = le
					.isProviderEnabled(LocationManager.GPS_PROVIDER);
			if (enabled) {
				apiClient = new GoogleApiClient.Builder(this)
				.addApi(LocationServices.API)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this).build();

			}

		} else {
			// For example, a SIM on a US network gives "us", which fetchRemoteLinks compares
			// case-insensitively with the keys of the remote list.
			String networkCountryIso = telephony.getNetworkCountryIso();
			if (networkCountryIso != null && !networkCountryIso.isEmpty()) {
				countryCode = networkCountryIso;
			} else { // In case there is a phone type but not a operator code string
				telephony = null;
				LocationManager le = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
				boolean enabled = le
						.isProviderEnabled(LocationManager.GPS_PROVIDER);
				if (enabled) {
					apiClient = new GoogleApiClient.Builder(this)
							.addApi(LocationServices.API)
							.addConnectionCallbacks(this)
							.addOnConnectionFailedListener(this).build();

				}
			}
		}

	}

	/**
	 * Returns null when the camera cannot be opened or set up, for example when another app holds
	 * it. The 90-degree rotation matches the portrait layout.
	 */
	public static Camera openCamera() {
		Camera c = null;
		try {
			c = Camera.open();
			c.setDisplayOrientation(90);
		} catch (Exception e) {

		}
		return c;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Connects only on the location path: apiClient was built only when telephony gave no
		// country and GPS was enabled.
		if (telephony == null && apiClient != null)
			apiClient.connect();
		FlurryAgent.onStartSession(this,
				app.getConfig().get("flurry_key",
						"YOUR_FLURRY_KEY"));

	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stops location updates while the launcher is off screen. onStart reconnects.
		if (apiClient != null)
			apiClient.disconnect();
		FlurryAgent.onEndSession(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		final String action = intent.getAction();
		// ACTION_MAIN arrives when Home is pressed while the launcher is already running. Closing
		// all panels dismisses any open options menu.
		if (Intent.ACTION_MAIN.equals(action)) {

			final Window window = getWindow();
			window.closeAllPanels();

		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// allApps is static and outlives this activity, so each icon's callback is detached to
		// keep the drawables from referring to this activity's views.
		final int count = allApps.size();
		for (int i = 0; i < count; i++) {
			allApps.get(i).icon.setCallback(null);
		}

		// Pairs with registerReceivers in onCreate.
		unregisterReceiver(wallpaperReceiver);
		unregisterReceiver(packageReceiver);

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Starts a background fetch of the remote link list on every resume.
		fetchRemoteLinks();
		// Brings the lock screen to the front when the application flagged one as pending.
		// CLEAR_TOP reuses an existing instance in the task.
		if (app.lockscreenPending) {
			startActivity(new Intent(this, IphoneLockscreenActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		}

		final SharedPreferences prefs = getSharedPreferences("gogonea", MODE_PRIVATE);
		// Restores the page saved in onPause. Page 0, the quick-apps page, is the default.
		pager.setCurrentItem(prefs.getInt("currentPage", 0));

		// Updates the status bar
		final boolean statusBarEnabled = prefs.getBoolean(
				getString(R.string.preferences_launch_status_bar_enabled_key),
				true);
		// With the custom status bar on, the window goes fullscreen and the helper draws its own
		// bar. Otherwise the system bar comes back.
		if (statusBarEnabled) {
			// Hide the system status bar
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			statusBar.prepare();
			statusBar.start();
			statusBar.update();
			findViewById(R.id.status_bar_ct).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.status_bar_ct).setVisibility(View.GONE);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		// Updates the wallpaper

		final String wallpaper = prefs.getString(
				getString(R.string.preferences_launch_wallpaper_key),
				getString(R.string.preferences_launch_wallpaper_default));
		// Reapplies the background only when the stored value differs from the one last applied,
		// so a plain resume with no change skips the decode.
		if (lastWallpaper == null || lastWallpaper != wallpaper) {
			// "custom" uses the system wallpaper. When there is none, the wallpaper is cleared and
			// the bundled main_bg is used instead.
			if (wallpaper.equals("custom")) {
				transparentBackground = false;

				final Drawable drawable = peekWallpaper();
				if (drawable == null) {
					try {
						clearWallpaper();
					} catch (IOException e) {
						Log.e("Home", "Failed to clear wallpaper " + e);
					}
					getWindow().setBackgroundDrawableResource(R.drawable.main_bg);
				} else {
					getWindow()
							.setBackgroundDrawable(
									new WallpaperDrawable(drawable));
				}
			} else if (wallpaper.equals("transparent")) {
				// No window background is set here. The camera preview added further down serves
				// as the backdrop.
				transparentBackground = true;
			} else {
				// Any other value names a file under the wallpapers asset folder. If opening or
				// decoding fails, the window falls back to main_bg.
				transparentBackground = false;
				try {
					Display display = getWindowManager().getDefaultDisplay();
					// The longer side is passed as the size limit and width times height as the
					// pixel budget. For a 720 by 1280 display that is 1280 and 921600.
					int displayLength = display.getWidth();

					if (displayLength < display.getHeight()) {
						displayLength = display.getHeight();
					}
					Bitmap source = BitmapUtils.decodeBitmap(displayLength,
							display.getWidth() * display.getHeight(), this
									.getAssets().open("wallpapers/" + wallpaper),
							null);
					getWindow().setBackgroundDrawable(
							new BitmapDrawable(getResources(), source));
				} catch (Exception e) {
					getWindow().setBackgroundDrawableResource(R.drawable.main_bg);
				}
			}

			lastWallpaper = wallpaper;
		}
		AdColony.resume(this);

		// Opens the camera only when none is held and the transparent mode is active. onPause
		// releases it, so each resume opens it again.
		if (camera == null && transparentBackground) {
			camera = openCamera(); // attempt to get a Camera instance
			cameraPreview = new CameraPreview(this, camera); // Create the preview view and add it to the container
			cameraContainer.addView(cameraPreview);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Save the current page in the launcher
		final SharedPreferences prefs = getSharedPreferences("gogonea", MODE_PRIVATE);
		// commit writes synchronously, so the page is stored before the activity can be killed.
		prefs.edit().putInt("currentPage", pager.getCurrentItem())
				.commit();

		// Stop refreshing the status bar
		if (statusBar != null) {
			statusBar.stop();
		}
		AdColony.pause();

		PowerManager pw = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// When the screen has turned off, edit-mode animations are stopped, so the icons are still
		// when the device wakes.
		if (!pw.isScreenOn()) {

			resetPageAnimations();
		}

		// Stops the preview and releases the camera so other apps can use it. The field is cleared
		// so onResume reopens it.
		if (camera != null) {
			camera.stopPreview();
			camera.release(); // release the camera for other applications
			camera = null;
		}
		// The old preview view is only detached here. onResume creates a new one.
		if (cameraPreview != null) {
			cameraContainer.removeView(cameraPreview);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// A restored window has no background of its own yet, so the stored value is cleared to
		// make onResume apply it again.
		lastWallpaper = null;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	private void registerReceivers() {
		// A wallpaper change is handled by WallpaperReceiver, which acts only in "custom" mode.
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, filter);

		filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
		// Package broadcasts carry a package: data URI, and the filter matches them only when this
		// scheme is declared.
		filter.addDataScheme("package");
		registerReceiver(packageReceiver, filter);
	}

	private void loadFavorites() {
		// Clears and refills the same list object so the dock keeps the reference it already
		// holds.
		if (favorites == null) {
			favorites = new LinkedList<AppItem>();
		} else {
			favorites.clear();
		}
		favoritesStack.setFavorites(favorites);

		AppItem item = new AppItem();
		item.title = getString(R.string.phone);
		TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// Dial works only on devices that have a phone radio. Otherwise the phone slot gets no
		// intent.
		if (manager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE) {
			item.setIntent(new Intent(Intent.ACTION_DIAL));
		} else {
			item.intent = null;
		}
		item.icon = getResources().getDrawable(R.drawable.ic_phone);
		favorites.add(item);

		item = new AppItem();
		item.title = getString(R.string.mail);
		// The first app whose activity class name starts with the Gmail package is used, and that
		// app is hidden from the grid. With no match, the slot gets the SHOW_CUSTOM_AD fallback.
		item.setIntent(findIntent("com\\.google\\.android\\.gm.*"));
		item.icon = getResources().getDrawable(R.drawable.ic_mail);
		favorites.add(item);

		item = new AppItem();
		item.title = getString(R.string.safari);
		// The browser slot opens a fixed search URL, not an installed browser.
		item.setIntent(new Intent(Intent.ACTION_VIEW)
				.setData(Uri
						.parse("http://www.searchmobileonline.com/?sourceid=14&pubid=YOUR_PUB_ID&prodid=207238735")));
		item.icon = getResources().getDrawable(R.drawable.ic_safari);
		favorites.add(item);

		item = new AppItem();
		item.title = getString(R.string.music);
		item.setIntent(new Intent("android.intent.action.MUSIC_PLAYER"));
		item.icon = getResources().getDrawable(R.drawable.ic_music);
		favorites.add(item);

		// Called again after the list is filled so the dock picks up the four entries.
		this.favoritesStack.setFavorites(favorites);
		// These results are discarded. The calls only hide the dialer, the music browser and this
		// app's own activities from the grid. Pattern.quote stops the dots in the package name
		// from acting as wildcards.
		findIntent("(.*Dialer.*)|(.*DialtactsActivity)");
		findIntent("(android\\.app\\.music\\..*)|(.*MusicBrowser)");
		findIntent(Pattern.quote(getApplicationContext().getPackageName()) +
                ".*");
    }

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Home is consumed on both down and up, so pressing it does nothing here. Back is consumed
		// too: on down it closes the more-apps panel if open, otherwise it leaves edit mode. All
		// other keys go to the default handling.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_HOME:
				return true;
			case KeyEvent.KEYCODE_BACK:
				if (moreAppsShown) {
					hideMoreApps();
				} else {
					resetPageAnimations();
				}
				return true;
			}
		} else if (event.getAction() == KeyEvent.ACTION_UP) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_HOME:
				if (event.isCanceled()) {
					return true;
				}
				return true;
			case KeyEvent.KEYCODE_BACK:
				if (event.isCanceled()) {
					return true;
				}
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Acts only on pages whose isVisible() returns true. It clears edit mode and, in every icon cell,
	 * hides the second child as well.
	 */
	private void resetPageAnimations() {
		// Kinda hacky. I change the animation status, change animation para,
		// then stop and reset the animations
		app.editMode = false;
		// Relies on every page in the adapter being an AppPageFragment that exposes four shared
		// animations and rowsContainer.
		for (int i = 0; i < pagerAdapter.getCount(); i++) {
			if (((AppPageFragment) pagerAdapter.pages.get(i))
					.isVisible()) {

				((AppPageFragment) pagerAdapter.pages.get(i)).firstAnimation
						.setRepeatCount(1);
				((AppPageFragment) pagerAdapter.pages.get(i)).secondAnimation
						.setRepeatCount(1);
				((AppPageFragment) pagerAdapter.pages.get(i)).thirdAnimation
						.setRepeatCount(1);
				((AppPageFragment) pagerAdapter.pages.get(i)).fourthAnimation
						.setRepeatCount(1);
				((AppPageFragment) pagerAdapter.pages.get(i)).firstAnimation
						.setDuration(1);
				((AppPageFragment) pagerAdapter.pages.get(i)).secondAnimation
						.setDuration(1);
				((AppPageFragment) pagerAdapter.pages.get(i)).thirdAnimation
						.setDuration(1);
				((AppPageFragment) pagerAdapter.pages.get(i)).fourthAnimation
						.setDuration(1);
				((AppPageFragment) pagerAdapter.pages.get(i)).firstAnimation
						.reset();
				((AppPageFragment) pagerAdapter.pages.get(i)).secondAnimation
						.reset();
				((AppPageFragment) pagerAdapter.pages.get(i)).thirdAnimation
						.reset();
				((AppPageFragment) pagerAdapter.pages.get(i)).fourthAnimation
						.reset();
				// Each child of rowsContainer is cast to a LinearLayout row of RelativeLayout
				// cells whose child at index 1 is an ImageView. A different layout would throw
				// ClassCastException here.
				for (int n = 0; n < ((AppPageFragment) pagerAdapter.pages
						.get(i)).rowsContainer.getChildCount(); n++) {
					LinearLayout ll = (LinearLayout) ((AppPageFragment) pagerAdapter.pages
							.get(i)).rowsContainer.getChildAt(n);
					for (int m = 0; m < ll.getChildCount(); m++) {
						((ImageView) ((RelativeLayout) ll.getChildAt(m))
								.getChildAt(1)).setVisibility(View.GONE);
					}
				}
				((AppPageFragment) pagerAdapter.pages.get(i))
						.refreshAnimations();

			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Ids 3 to 7 match the cases in onOptionsItemSelected. Id 4 carries its own intent and
		// reaches the default branch, where the framework starts that intent.
		menu.add(0, 3, 0, R.string.launchersettings);

		Intent settings = new Intent(Settings.ACTION_SETTINGS);
		menu.add(0, 4, 0, R.string.systemsettings).setIntent(settings);
		menu.add(0, 5, 0,
				getString(R.string.preferences_more_apps_title));
		menu.add(0, 6, 0,
				getString(R.string.preferences_rate_title));
		menu.add(0, 7, 0,
				getString(R.string.preferences_feedback_title));

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		Intent i;
		// No menu item with id 2 is added in onCreateOptionsMenu, so the wallpaper chooser case is
		// reached only if some other code adds that id.
		switch (item.getItemId()) {
		case 2:
			startActivity(Intent.createChooser(
					new Intent(Intent.ACTION_SET_WALLPAPER), "pick wall"));

			break;
		case (3):
			startActivity(new Intent(this, SettingsActivity.class));
			break;
		// Opens the configured more-apps URI. It defaults to the bare market scheme.
		case (5):
			i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(app.getConfig().get(
					"more_apps_uri", "market://")));
			startActivity(i);
			break;
		// Tries the store app first. If no activity handles market URIs, it opens the web store
		// URL from resources, for example "<playstore_url>?id=" followed by this package name.
		case (6):
			i = new Intent(Intent.ACTION_VIEW);
			String packageName = getApplicationContext().getPackageName();
			try {
				i.setData(Uri.parse("market://details?id=" + packageName));
				startActivity(i);
			} catch (ActivityNotFoundException anfe) {
				i.setData(Uri.parse(getString(R.string.playstore_url) + "?id="
						+ packageName));
				startActivity(i);
			}

			break;
		case (7):
			i = new Intent(Intent.ACTION_VIEW);
			// Both the address and the subject are URI-encoded. The subject reads "Feedback "
			// followed by the configured title.
			i.setData(Uri.parse("mailto:"
					+ Uri.encode(app.getConfig().get(
							"support_email",
							"support@example.com"))
					+ "?subject="
					+ Uri.encode("Feedback "
							+ app.getConfig().get("title",
									"app title"))));
			startActivity(i);
			break;

		default:
			result = super.onOptionsItemSelected(item);
			break;

		}
		return result;
	}

	private void reloadApps(boolean useCache) {
		// The cache flag returns early only when a list already exists. The package receiver
		// passes false to force a fresh query.
		if (useCache && allApps != null) {
			return;
		}

		final PackageManager manager = getPackageManager();

		// Matches every activity that declares MAIN plus LAUNCHER, the same set a launcher grid
		// normally shows.
		final Intent filter = new Intent(Intent.ACTION_MAIN, null);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);

		final List<ResolveInfo> tempApps = manager.queryIntentActivities(
				filter, 0);
		// Sorting by display label fixes the grid order and also the order findMatchingIntent
		// searches in.
		Collections.sort(tempApps, new ResolveInfo.DisplayNameComparator(
				manager));

		if (tempApps != null) {
			final int count = tempApps.size();

			// Cleared in place, so earlier hidden flags are lost, and the lookups in loadFavorites
			// and buildQuickApps must run again to reapply them.
			if (allApps == null) {
				allApps = new ArrayList<AppItem>(count);
			}
			allApps.clear();

			for (int i = 0; i < count; i++) {
				AppItem item = new AppItem();
				ResolveInfo info = tempApps.get(i);
				item.title = info.loadLabel(manager);
				// NEW_TASK together with RESET_TASK_IF_NEEDED brings an app's existing task to
				// front in a clean state, the way a home screen launch does.
				item.setActivity(new ComponentName(
						info.activityInfo.applicationInfo.packageName,
						info.activityInfo.name),
						Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				item.icon = info.activityInfo.loadIcon(manager);
				// userApp is the inverse of isSystemApp.
				if (!isSystemApp(info.activityInfo.applicationInfo))
					item.userApp = true;
				else
					item.userApp = false;
				allApps.add(item);
			}
		}
	}

	private boolean isSystemApp(ApplicationInfo pInfo) {
		// FLAG_SYSTEM is set for apps in the system image, including system apps that received
		// updates.
		return ((pInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
	}

	private void populatePages() {
		ArrayList<AppItem> page = new ArrayList<AppItem>();
		// Page 0 is always the quick-apps page, built with the second argument false. Every later
		// page is built with true.
		pagerAdapter.clearPages();

		AppPageFragment p = AppPageFragment.newInstance();
		p.setApps(buildQuickApps(), false);
		pagerAdapter.addPage(p);

		// Visible apps are grouped into pages of 16. For example, 35 visible apps with a visible
		// last item give pages of 16, 16 and 3, where the last page is closed when the final index
		// is reached. If the last app is hidden, the loop skips it and the code after the loop
		// adds the remainder.
		for (int i = 0; i < allApps.size(); i++) {
			if (allApps.get(i).hidden) { // removed from grid (if moved to fav)
				continue;
			}
			if (page.size() < 16) {
				page.add(allApps.get(i));
			}
			if (page.size() == 16
					|| i == allApps.size() - 1) {
				p = AppPageFragment.newInstance();
				p.setApps(page, true);
				pagerAdapter.addPage(p);
				page = new ArrayList<AppItem>();
			}
		}
		// The last app may have been skipped, leaving a partial page behind
		if (!page.isEmpty()) {
			p = AppPageFragment.newInstance();
			p.setApps(page, true);
			pagerAdapter.addPage(p);
		}
		// Returns to the first page. onResume later moves to the saved page.
		pager.setCurrentItem(0);
		pager.invalidate();
	}

	/**
	 * Keeps its own list of fragment instances and returns them from getItem. It does not create
	 * fragments there.
	 */
	public static class PageAdapter extends android.support.v4.app.FragmentStatePagerAdapter implements
			ViewPager.OnPageChangeListener {

		private ArrayList<Fragment> pages = new ArrayList<Fragment>();
		private final ViewPager viewPager;
		private com.viewpagerindicator.PageIndicator indicator;

		public PageAdapter(android.support.v4.app.FragmentActivity mainActivity, ViewPager viewPager,
				com.viewpagerindicator.PageIndicator indicator) {
			super(mainActivity.getSupportFragmentManager());
			this.viewPager = viewPager;
			this.indicator = indicator;
			// Installs itself as the pager's adapter and page-change listener as soon as it is
			// constructed.
			this.viewPager.setAdapter(this);
			this.viewPager.setOnPageChangeListener(this);
		}

		/**
		 * Notifies after each addition, so building N pages causes N notifications.
		 */
		public void addPage(Fragment page) {
			pages.add(page);
			notifyDataSetChanged();
		}

		public void clearPages() {
			pages.clear();
			notifyDataSetChanged();
		}

		@Override
		public int getItemPosition(Object item) {
			Log.e("aaaaaaaaa", "get item pos");

			return POSITION_NONE;
		}

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public Fragment getItem(int position) {
			return pages.get(position);
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// Keeps the indicator dot in step with the pager and restarts the newly selected
			// page's animations.
			indicator.setCurrentItem(position);
			((AppPageFragment) pages.get(position)).refreshAnimations();
		}
	}

	/**
	 * Any install, removal or change rebuilds the list from the package manager, ignoring the
	 * cache, then the dock, whose lookups hide their apps in the new list, and every page.
	 */
	private class PackageChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			// Forces a fresh query, then reruns the dock and page builds so the hidden flags and
			// pages match the new list.
			reloadApps(false);
			loadFavorites();
			populatePages();
		}
	}

	/**
	 * Reacts only when the wallpaper preference is "custom". The preset and transparent modes
	 * ignore system wallpaper changes.
	 */
	private class WallpaperReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			final SharedPreferences prefs = getSharedPreferences(
					"gogonea", MODE_PRIVATE);
			final String wallpaper = prefs.getString(
					getString(R.string.preferences_launch_wallpaper_key),
					getString(R.string.preferences_launch_wallpaper_default));
			if (wallpaper.equals("custom")) {
				getWindow().setBackgroundDrawable(
						new WallpaperDrawable(getWallpaper()));
			}
		}
	}

	/**
	 * Same as the two-argument form with hiding on, so the matched app leaves the grid.
	 */
	public Intent findIntent(String pattern) {
		return findIntent(pattern, true);
	}

	/**
	 * The fallback is a SHOW_CUSTOM_AD intent with type "random", used when no installed activity
	 * matches.
	 */
	public Intent findIntent(String pattern, boolean hideInDrawer) {
		return findMatchingIntent(
				pattern,
				hideInDrawer,
				new Intent("android.intent.action.SHOW_CUSTOM_AD").putExtra(
						"type", "random"));
	}

	public Intent findMatchingIntent(String pattern, boolean hideInDrawer,
			Intent defaultIntent) {
		// Returns the first match in list order, that is, by sorted label. String.matches needs
		// the whole class name to match, and case counts. For example, ".*clock.*" matches
		// "com.android.deskclock.DeskClock" through its lowercase "deskclock".
		final Iterator<AppItem> iterator = allApps.iterator();
		while (iterator.hasNext()) {
			AppItem item = iterator.next();
			// Items without an intent are skipped. An intent with no component is tested against
			// the empty string.
			if (item.intent == null)
				continue;
			ComponentName componentName = item.intent.getComponent();
			String str = componentName != null ? componentName.getClassName()
					: "";
			if (str.matches(pattern)) {

				if (hideInDrawer) {
					item.hidden = true;
				}
				return item.intent;
			}
		}
		return defaultIntent;
	}

	public ArrayList<AppItem> buildQuickApps() {
		// Builds 16 entries, exactly one page. Each findIntent call also hides its matched app
		// from the grid, so this must run before the app pages are grouped.
		ArrayList<AppItem> quickApps = new ArrayList<AppItem>();

		AppItem bubble = new AppItem();
		bubble.title = getString(R.string.messages);
		bubble.setIntent(findIntent("(.*ConversationComposer.*)|(.*ui\\.ConversationList.*)"));
		bubble.icon = getResources().getDrawable(R.drawable.ic_messages);
		quickApps.add(bubble);

		bubble = new AppItem();
		bubble.title = getString(R.string.calendar);
		bubble.setIntent(findIntent(".*calendar.*"));
		bubble.icon = getResources().getDrawable(R.drawable.ic_calendar);
		quickApps.add(bubble);

		bubble = new AppItem();
		bubble.title = getString(R.string.photos);
		bubble.setIntent(findIntent(".*((Gallery)|(AlbumMain))"));
		bubble.icon = getResources().getDrawable(R.drawable.ic_photos);
		quickApps.add(bubble);

		bubble = new AppItem();
		bubble.title = getString(R.string.clockw);
		bubble.setIntent(findIntent(".*clock.*"));
		bubble.icon = getResources().getDrawable(R.drawable.ic_clock);
		quickApps.add(bubble);

		bubble = new AppItem();
		bubble.title = getString(R.string.camera);
		bubble.setIntent(findIntent(".*camera.*"));
		bubble.icon = getResources().getDrawable(R.drawable.ic_camera);
		quickApps.add(bubble);

		bubble = new AppItem();
		bubble.title = getString(R.string.maps);
		bubble.setIntent(findIntent("com\\.google\\.android\\.maps\\.MapsActivity"));
		bubble.icon = getResources().getDrawable(R.drawable.ic_maps);
		quickApps.add(bubble);

		bubble = new AppItem();
		bubble.title = getString(R.string.weather);
		bubble.setIntent(findIntent(".*(w|W)eather.*"));
		bubble.icon = getResources().getDrawable(R.drawable.ic_weather);
		quickApps.add(bubble);

		bubble = new AppItem();
		bubble.title = getString(R.string.videos);
		bubble.setIntent(findIntent(".*videoplayer.*"));
		bubble.icon = getResources().getDrawable(R.drawable.ic_videos);
		quickApps.add(bubble);

		bubble = new AppItem();
		bubble.title = getString(R.string.appstore);
		bubble.setIntent(findIntent("com\\.android\\.vending.*"));
		bubble.icon = getResources().getDrawable(R.drawable.ic_appstore);
		quickApps.add(bubble);

		bubble = new AppItem();
		bubble.title = getString(R.string.notes);
		bubble.setIntent(findIntent(".*((Memo)|(Notes)).*"));
		bubble.icon = getResources().getDrawable(R.drawable.ic_notes);
		quickApps.add(bubble);

		bubble = new AppItem();
		bubble.title = getString(R.string.itunesstore);
		// This slot is a fixed custom-ad intent, not a lookup, so it hides nothing.
		bubble.setIntent(new Intent("android.intent.action.SHOW_CUSTOM_AD").putExtra(
				"type", "startapp"));
		bubble.icon = getResources().getDrawable(R.drawable.ic_itunes);
		quickApps.add(bubble);

		bubble = new AppItem();
		bubble.title = getString(R.string.settings);
		bubble.setIntent(findIntent("com\\.android\\.settings\\.Settings"));
		bubble.icon = getResources().getDrawable(R.drawable.ic_settings);
		quickApps.add(bubble);

		bubble = new AppItem();
		bubble.title = getString(R.string.google);
		bubble.setIntent(findIntent("com\\.google\\.android\\.apps\\.plus.*"));
		bubble.icon = getResources().getDrawable(R.drawable.ic_gplus);
		quickApps.add(bubble);

		bubble = new AppItem();
		bubble.title = getString(R.string.facebook);
		bubble.setIntent(findIntent("com\\.facebook\\.katana.*"));
		bubble.icon = getResources().getDrawable(R.drawable.ic_facebook);
		quickApps.add(bubble);

		bubble = new AppItem();
		bubble.title = "More Apps";
        // Uses the same lookup as the other slots. With no match, the slot gets the random
        // custom-ad fallback.
        bubble.setIntent(findIntent("com\\.crapbook\\.satana.*"));
		bubble.icon = getResources().getDrawable(R.drawable.ic_more_appss);
		quickApps.add(bubble);

		bubble = new AppItem();
		bubble.title = "Great Apps";
		// No intent is set for this slot.
		bubble.setIntent(null);
		bubble.icon = getResources().getDrawable(R.drawable.ic_more_apps);
		quickApps.add(bubble);

		return quickApps;
	}

	/**
	 * Runs on a new thread on every call, so it never blocks the UI thread. Any exception ends the
	 * fetch quietly, and the panel keeps the last list that loaded whole.
	 */
	public void fetchRemoteLinks() {
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {

				try {
					URL jsonUrl;
					try {
						// The configured address is upgraded from http to https. If it is missing
						// or malformed, the built-in default address is used.
						jsonUrl = withSecureScheme(new URL(
								app.getConfig()
										.get("pastebinlink",
												"https://pastebin.com/raw.php?i=YOUR_PASTE_ID")));
					} catch (Exception e) {
						jsonUrl = new URL("https://pastebin.com/raw.php?i=YOUR_PASTE_ID");
					}
					// Reads the whole response line by line, joining lines with newlines. The
					// finally block closes the stream even when a read fails.
					BufferedReader in = new BufferedReader(
							new InputStreamReader(jsonUrl.openStream()));
					String inputLine;
					StringBuilder jsonString = new StringBuilder();

					try {
						while ((inputLine = in.readLine()) != null)
							jsonString.append(inputLine + "\n");
					} finally {
						in.close();
					}

					// A body that is not valid JSON ends the fetch here and leaves the old arrays
					// in place.
					try {
						remoteLinks = new JSONObject(jsonString.toString());
					} catch (JSONException e) {
						return;
					} catch (Exception j) {
						Log.e("gps", j.toString());
					}
					Drawable[] icons = null;
					String[] titles = null;
					String[] links = null;
					JSONArray linksArray = null;
					// Expects "links" to be an array of single-key objects. The object whose key
					// equals the country code supplies the list, for example {"us":[...]} for
					// "us". With no match or no country, the list comes from the "global" key of
					// the first object.
					if (countryCode != null && countryCode != "") {
						countryCode = countryCode.toLowerCase();
						countryMatched = false;
						for (int i = 0; i < remoteLinks.getJSONArray("links")
								.length(); i++) {
							if (countryCode.equalsIgnoreCase(remoteLinks
									.getJSONArray("links").getJSONObject(i)
									.names().get(0).toString())) {
								linksArray = remoteLinks.getJSONArray("links")
										.getJSONObject(i)
										.getJSONArray(remoteLinks.getJSONArray("links")
												.getJSONObject(i).names().getString(0));
								countryMatched = true;
								break;
							}
						}
						if (!countryMatched)
							linksArray = remoteLinks.getJSONArray("links")
									.getJSONObject(0).getJSONArray("global");
					} else
						linksArray = remoteLinks.getJSONArray("links")
								.getJSONObject(0).getJSONArray("global");

					// Each entry needs "theimageurl", "thetitle" and "theintenturl". Every icon is
					// downloaded one after another on this thread. moreAppsLoaded becomes true
					// before the arrays are filled. The panel reads them on the UI thread, so they
					// are handed over there only once the whole list has loaded.
					if (linksArray.length() > 0) {
						moreAppsLoaded = true;
						icons = new Drawable[linksArray.length()];
						titles = new String[linksArray.length()];
						links = new String[linksArray.length()];
					}
					// A missing key or an unreachable image throws, and the outer catch drops the
					// whole batch before anything is handed over.
					for (int j = 0; j < linksArray.length(); j++) {
						URL url = new URL(linksArray.getJSONObject(j)
								.getString("theimageurl"));
						InputStream icon = url.openStream();
						icons[j] = Drawable.createFromStream(icon, null);
						icon.close();
						titles[j] = linksArray.getJSONObject(j)
								.getString("thetitle");
						links[j] = linksArray.getJSONObject(j)
								.getString("theintenturl");
					}
					final Drawable[] loadedIcons = icons;
					final String[] loadedTitles = titles;
					final String[] loadedLinks = links;
					// Publishing on the UI thread means showMoreApps, which also runs there, sees
					// all three arrays change together.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							moreAppIcons = loadedIcons;
							moreAppTitles = loadedTitles;
							moreAppLinks = loadedLinks;
						}
					});

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		t.start();

	}

	private static URL withSecureScheme(URL url) throws IOException {
		if ("http".equalsIgnoreCase(url.getProtocol())) {
			return new URL("https", url.getHost(), url.getPort(), url.getFile());
		}
		return url;
	}

	/**
	 * Static, so it works through instance and must run on the UI thread. It builds a full-height
	 * dark panel with an "Our Picks" title and a close icon, then a scrolling list with one
	 * inflated row per remote entry.
	 */
	static void showMoreApps() {

		moreAppsPanel = new LinearLayout(instance.getApplicationContext());
		LinearLayout.LayoutParams vglp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);

		moreAppsPanel.setOrientation(LinearLayout.VERTICAL);
		moreAppsPanel.setMinimumHeight(screenHeight);
		moreAppsPanel.setBackgroundColor(Color.rgb(34, 34, 34));

		moreAppsPanel.setLayoutParams(vglp);
		// The empty listener makes the panel clickable, so taps on it are consumed and do not
		// reach the pager underneath.
		moreAppsPanel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

			}
		});

		RelativeLayout titleLayout = new RelativeLayout(
				instance.getApplicationContext());
		titleLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		TextView titleTextView = new TextView(instance.getApplicationContext());

		int textSizeSP = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 18, instance.getResources()
						.getDisplayMetrics());
		int heightPixels = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 33, instance.getResources()
						.getDisplayMetrics());

		RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		titleTextView.setGravity(Gravity.CENTER);
		textParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		titleTextView.setTextColor(Color.WHITE);
		titleTextView.setText("Our Picks");
		titleTextView.setTextSize(textSizeSP);
		titleTextView.setBackgroundColor(Color.rgb(34, 34, 34));

		titleTextView.setLayoutParams(textParams);

		int widthHeightPixels = (int) TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 26, instance
						.getResources().getDisplayMetrics());
		ImageView imageView = new ImageView(instance.getApplicationContext());
		RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
				widthHeightPixels, widthHeightPixels);
		imageParams.addRule(RelativeLayout.CENTER_VERTICAL);

		imageView.setPadding(0, 0, 10, 0);
		imageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		imageView.setImageDrawable(instance.getResources().getDrawable(
				R.drawable.x));
		imageView.setLayoutParams(imageParams);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				hideMoreApps();
			}
		});
		titleLayout.addView(titleTextView);
		titleLayout.addView(imageView);

		RelativeLayout parentLayout = (RelativeLayout) instance
				.findViewById(R.id.parentcontainer);
		// The panel is attached before its children are added, and it covers the home views in the
		// parent container.
		parentLayout.addView(moreAppsPanel);

		ScrollView scrollView = new ScrollView(instance.getApplicationContext());
		scrollView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		LinearLayout appsLayout = new LinearLayout(
				instance.getApplicationContext());
		appsLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		appsLayout.setOrientation(LinearLayout.VERTICAL);

		// An odd number of entries gives the panel a different background colour, for example with
		// 5 entries.
		if (moreAppIcons != null && moreAppIcons.length % 2 == 1)
			moreAppsPanel.setBackgroundColor(Color.rgb(49, 38, 34));

		if (moreAppIcons != null)
			for (int i = 0; i < moreAppIcons.length; i++) {

				RelativeLayout rl = null;
				LayoutInflater inflater = (LayoutInflater) instance
						.getApplicationContext().getSystemService(
								Context.LAYOUT_INFLATER_SERVICE);
				// Even rows use one layout and odd rows another. Both must have an ImageView at
				// child 0, TextViews at 1 and 4, and an ImageView at 3.
				if (i % 2 == 0)
					rl = (RelativeLayout) inflater.inflate(
							R.layout.moreapps_icon_layout, null);
				else
					rl = (RelativeLayout) inflater.inflate(
							R.layout.moreapps_icon_fusereala, null);

				((ImageView) rl.getChildAt(0)).setImageDrawable(moreAppIcons[i]);
				((TextView) rl.getChildAt(4)).setText(moreAppTitles[i]);
				((TextView) rl.getChildAt(4)).setSelected(true);
				((TextView) rl.getChildAt(1)).setText(moreAppLinks[i]);

				// Below 600 pixels of width, the image at child 3 is removed from the layout.
				if (screenWidth < 600)
					((ImageView) rl.getChildAt(3)).setVisibility(View.GONE);

				rl.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View ve) {
						// Opens the row's link with a VIEW intent, so a market URI goes to the
						// store and a web URL to a browser.
						Intent inte = new Intent("android.intent.action.VIEW")
								.setData(Uri.parse((String) ((TextView) ((RelativeLayout) ve)
										.getChildAt(1)).getText()));
						instance.startActivity(inte);
					}
				});

				appsLayout.addView(rl);
			}

		scrollView.addView(appsLayout);

		moreAppsPanel.addView(titleLayout);
		moreAppsPanel.addView(scrollView);

		Animation animation = AnimationUtils.loadAnimation(
				instance.getApplicationContext(),
				R.anim.moreapps_bottomup);
		moreAppsPanel.startAnimation(animation);

		moreAppsShown = true;
	}

	static void hideMoreApps() {
		// Posted to the UI thread so callers on any thread can use it. The panel is removed only
		// when the slide-down animation ends, but moreAppsShown turns false right away on the
		// calling thread.
		instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				Animation animation = AnimationUtils.loadAnimation(
						instance.getApplicationContext(),
						R.anim.moreapps_bottomdown);
				moreAppsPanel.startAnimation(animation);
				animation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						RelativeLayout parentLayout = (RelativeLayout) instance
								.findViewById(R.id.parentcontainer);
						parentLayout.removeView(moreAppsPanel);
					}
				});

			}
		});
		moreAppsShown = false;
	}

	@Override
	public void onConnected(Bundle arg0) {

		// Asks for high-accuracy fixes every 300000 ms, which is five minutes. Each fix reaches
		// onLocationChanged.
		locationRequest = LocationRequest.create();
		locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		locationRequest.setInterval(300000L); // update interval in milliseconds
		LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);

	}

	@Override
	public void onConnectionSuspended(int cause) {
		Log.i("loca", "GoogleApiClient connection has been suspend");

	}

	@Override
	public void onConnectionFailed(ConnectionResult arg0) {
		Log.i("loca", "GoogleApiClient connection has failed");
	}

	@Override
	public void onLocationChanged(Location loc) {
		// Acts only on the location path. Each fix starts a new geocode and, through it, a new
		// fetch of the link list.
		if (telephony == null)
			lookupCountry(loc);

	}

	public void lookupCountry(Location loc) {
		// Geocoder needs API 9 and a backend service on the device. Without either, the links are
		// fetched with whatever country is already set, or the global list when it is null.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD
				&& Geocoder.isPresent())
			new AddressLookupTask(this).execute(loc);
		else
			fetchRemoteLinks();

	}

	/**
	 * doInBackground runs the lookup off the UI thread. onPostExecute then passes the result to
	 * applyCountry on the UI thread.
	 */
	private class AddressLookupTask extends AsyncTask<Location, Void, String> {

		Context context;

		@Override
		protected String doInBackground(Location... params) {
			return lookupAddress(params);
		}

		@Override
		protected void onPostExecute(String address) {
			applyCountry(address);
		}

		public AddressLookupTask(Context ctx) {
			context = ctx;
		}

		/**
		 * Runs on the task's background thread. It returns the first address's country code, or null
		 * when there is none, and it fetches the links itself when no address is found.
		 */
		protected String lookupAddress(Location... params) {
			// Uses the device locale. Only the country code of the result is read, and that does
			// not depend on the locale.
			Geocoder geocoder = new Geocoder(context, Locale.getDefault());
			// Get the current location from the input parameter list
			Location loc = params[0];
			// Create a list to contain the result address
			List<Address> addresses = null;
			// Asks for at most one address. An I/O or argument failure returns null, and
			// applyCountry then clears the country.
			try {
				/*
				 * Return 1 address.
				 */
				addresses = geocoder.getFromLocation(loc.getLatitude(),
						loc.getLongitude(), 1);
			} catch (IOException e1) {
				Log.e("LocationSampleActivity",
						"IO Exception in getFromLocation()");
				e1.printStackTrace();
				return null;
			} catch (IllegalArgumentException e2) {
				// Error message to post in the log
				String errorString = "Illegal arguments "
						+ Double.toString(loc.getLatitude()) + " , "
						+ Double.toString(loc.getLongitude())
						+ " passed to address service";
				Log.e("LocationSampleActivity", errorString);
				e2.printStackTrace();
				return null;
			}
			// If the reverse geocode returned an address
			if (addresses != null && addresses.size() > 0) {
				// Get the first address
				Address address = addresses.get(0);

				// Format "%s" turns the country code into a plain string.
				return String.format("%s", address.getCountryCode());
			} else {

				// This fetch runs on the task's background thread. The null return then makes
				// applyCountry clear the country and fetch again, so an empty result starts two
				// fetches.
				fetchRemoteLinks();
				return null;
			}
		}

		/**
		 * Despite the parameter name, it receives a country code. Resetting moreAppsLoaded marks
		 * the old list as stale until the new fetch finds entries.
		 */
		protected void applyCountry(String address) {
			countryCode = address;
			moreAppsLoaded = false;
			fetchRemoteLinks();
		}

	}
}
