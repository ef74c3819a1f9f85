/*
 * Robolectric tests of Home's appearance: the wallpaper choice from settings, the status bar and
 * its full-screen flag, the settings defaults, and the two image helpers. Each test builds a fresh
 * Home controller after HomeFixture.reset. Settings are changed through a real SettingsActivity,
 * followed by pause and resume, after which Home is expected to show the new value.
 */
package com.eltero.plus8.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.BatteryManager;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.eltero.plus8.R;
import com.eltero.plus8.SettingsActivity;
import com.eltero.plus8.util.BitmapUtils;
import com.eltero.plus8.util.WallpaperDrawable;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppearanceTest.SystemWallpaper.class)
public class AppearanceTest {

	/** Robolectric's own wallpaper shadow does not load on SDK 35; this one holds a drawable. */
	@Implements(WallpaperManager.class)
	public static class SystemWallpaper {
		/**
		 * Static, so a test sets what the wallpaper manager returns before building Home; reset
		 * does not clear it.
		 */
		static Drawable wallpaper;

		/**
		 * Both lookups return the same drawable, whichever one Home calls.
		 */
		@Implementation
		protected Drawable peekDrawable() {
			return wallpaper;
		}

		@Implementation
		protected Drawable getDrawable() {
			return wallpaper;
		}
	}

	/**
	 * Built but not started in setUp, so each test chooses when to call setup and can arrange
	 * state first.
	 */
	private ActivityController<Home> controller;

	@Before
	public void setUp() throws Exception {
		// Resetting first keeps Home's static state and the links file from an earlier test out of
		// this one.
		HomeFixture.reset();
		controller = Robolectric.buildActivity(Home.class);
	}

	/**
	 * A new settings activity on each call. It writes to the same "gogonea" file Home reads, so
	 * the returned activity need not be kept.
	 */
	private static SettingsActivity settings() {
		return Robolectric.buildActivity(SettingsActivity.class).setup().get();
	}

	private Drawable background() {
		return controller.get().getWindow().getDecorView().getBackground();
	}

	/**
	 * The preference is written first; pause and resume then let Home pick it up.
	 */
	private void chooseWallpaper(String value) {
		((ListPreference) settings().findPreference("wallpaper")).setValue(value);
		controller.pause().resume();
	}

	@Test
	public void wallpaperChosenInSettingsShowsOnResume() {
		SystemWallpaper.wallpaper = new ColorDrawable(0xFF336699);
		controller.setup();
		assertEquals(72, ((BitmapDrawable) background()).getBitmap().getWidth());

		// "custom" wraps the system wallpaper in WallpaperDrawable.
		chooseWallpaper("custom");
		Drawable custom = background();
		assertTrue(custom instanceof WallpaperDrawable);
		// A WALLPAPER_CHANGED broadcast must produce a new wrapper rather than keep the old one;
		// idling the main looper delivers it.
		controller.get().sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(background() instanceof WallpaperDrawable);
		assertNotSame(custom, background());

		// A file name that cannot be loaded falls back to the main_bg resource.
		chooseWallpaper("missing.png");
		assertEquals(R.drawable.main_bg, shadowOf(background()).getCreatedFromResId());

		// "transparent" puts a CameraPreview as the first child of camSurface.
		chooseWallpaper("transparent");
		FrameLayout camera = (FrameLayout) controller.get().findViewById(R.id.camSurface);
		assertTrue(camera.getChildAt(0) instanceof CameraPreview);
	}

	@Test
	public void statusBarShowsTimeAndBatteryOrIsGone() {
		// The level is set before setup, so the first update already reads 57.
		BatteryManager battery = (BatteryManager) controller.get()
				.getSystemService(Context.BATTERY_SERVICE);
		shadowOf(battery).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 57);
		Home home = controller.setup().get();
		assertEquals("57%", ((TextView) home.findViewById(R.id.status_battery)).getText().toString());
		assertTrue(((TextView) home.findViewById(R.id.status_time)).getText().toString().contains(":"));
		// With the bar enabled, the window carries FLAG_FULLSCREEN.
		assertTrue((home.getWindow().getAttributes().flags
				& WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

		// A bare BATTERY_CHANGED broadcast is enough to refresh the text, because the new value
		// comes from the property, not from intent extras.
		shadowOf(battery).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 20);
		home.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("20%", ((TextView) home.findViewById(R.id.status_battery)).getText().toString());

		((CheckBoxPreference) settings().findPreference("status_bar_enabled")).setChecked(false);
		controller.pause().resume();
		assertEquals(View.GONE, home.findViewById(R.id.status_bar_ct).getVisibility());
		assertEquals(0, home.getWindow().getAttributes().flags
				& WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	@Test
	public void settingsScreenEditsThePreferencesHomeReads() {
		// Checks the defaults from R.xml.preferences, and that a change lands in the "gogonea"
		// file Home reads.
		SettingsActivity settings = settings();
		CheckBoxPreference lock = (CheckBoxPreference) settings.findPreference("lock_enabled");
		assertTrue(lock.isChecked());
		assertEquals("wallpaper1.png", ((ListPreference) settings.findPreference("wallpaper")).getValue());
		lock.setChecked(false);
		// The read defaults to true, so getting false proves the write happened.
		assertFalse(settings.getSharedPreferences("gogonea", 0).getBoolean("lock_enabled", true));
	}

	/**
	 * Writes a blank RGB PNG of the given size with desktop ImageIO, giving BitmapUtils real
	 * encoded bytes.
	 */
	private static InputStream png(int width, int height) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
		return new ByteArrayInputStream(out.toByteArray());
	}

	@Test
	public void decodeBitmapHalvesUntilSideAndPixelsFit() throws Exception {
		// 2000x3000: sides of 3000 and 1500 exceed 1280, and 750 fits with 375000 pixels, so
		// sample 4 gives 500x750.
		Bitmap bySide = BitmapUtils.decodeBitmap(1280, 921600, png(2000, 3000), null);
		assertEquals(500, bySide.getWidth());
		assertEquals(750, bySide.getHeight());
		// 1200x1200 fits the side limit but has 1440000 pixels; at sample 2 it is 600x600, 360000
		// pixels.
		Bitmap byPixels = BitmapUtils.decodeBitmap(1280, 921600, png(1200, 1200), null);
		assertEquals(600, byPixels.getWidth());
		// 720x1280 sits exactly on both limits (921600 pixels), and because the checks use >, it
		// decodes at full size.
		Bitmap fits = BitmapUtils.decodeBitmap(1280, 921600, png(720, 1280), null);
		assertEquals(1280, fits.getHeight());
	}

	@Test
	public void wallpaperDrawableCoversItsBoundsCentred() {
		// setSize gives the GradientDrawable a 100x50 intrinsic size. max(200/100, 400/50) = 8
		// scales it to 800x400, and centring puts left at (200 - 800) / 2 = -300.
		GradientDrawable wallpaper = new GradientDrawable();
		wallpaper.setSize(100, 50);
		WallpaperDrawable drawable = new WallpaperDrawable(wallpaper);
		drawable.setBounds(0, 0, 200, 400);
		// draw needs a canvas, but the test only inspects the bounds set on the wrapped drawable.
		drawable.draw(new Canvas(Bitmap.createBitmap(200, 400, Bitmap.Config.ARGB_8888)));
		assertEquals(new Rect(-300, 0, 500, 400), wallpaper.getBounds());
	}
}
