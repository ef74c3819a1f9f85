/*
 * Drives the lock screen under Robolectric. Building Home with the lock on disables the keyguard
 * and starts MainService. Once home is paused, a screen-off broadcast sets the application's
 * lockscreenPending flag and starts IphoneLockscreenActivity as a new task, and resuming home
 * while the flag holds starts it again. Only sliding the unlock bar to its end clears the flag and
 * finishes the screen. With lock_enabled false in the preferences, none of this starts.
 */
package com.eltero.plus8.launcher;

import static com.eltero.plus8.launcher.HomeFixture.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.SeekBar;

import com.eltero.plus8.MyApplication;
import com.eltero.plus8.R;
import com.eltero.plus8.lock.IphoneLockscreenActivity;
import com.eltero.plus8.lock.MainService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {

	private MyApplication app;

	@Before
	public void setUp() throws Exception {
		HomeFixture.reset();
		app = (MyApplication) RuntimeEnvironment.getApplication();
	}

	@Test
	public void screenOffLocksUntilSlidOpen() {
		ActivityController<Home> home = Robolectric.buildActivity(Home.class).setup();
		assertFalse(shadowOf(app.getKeyguardLock()).isEnabled());
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(MainService.class.getName(), service.getComponent().getClassName());

		// Robolectric only records started services, so the service is created by hand from the
		// recorded intent.
		Robolectric.buildService(MainService.class, service).create();
		home.pause();
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		// Broadcasts wait on the main looper, and idling it delivers this one.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(app.lockscreenPending);
		Intent lock = nextStarted();
		assertEquals(IphoneLockscreenActivity.class.getName(), lock.getComponent().getClassName());
		assertTrue((lock.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		home.resume();
		assertEquals(IphoneLockscreenActivity.class.getName(), nextStarted().getComponent().getClassName());

		IphoneLockscreenActivity screen = Robolectric.buildActivity(IphoneLockscreenActivity.class, lock)
				.setup().get();
		SeekBar slider = (SeekBar) screen.findViewById(R.id.unlock_slider);
		// With a maximum of 100 this sets 50, which must leave the screen open.
		slider.setProgress(slider.getMax() / 2);
		assertFalse(screen.isFinishing());
		slider.setProgress(slider.getMax());
		assertFalse(app.lockscreenPending);
		assertTrue(screen.isFinishing());
		home.pause().resume();
		assertNull(nextStarted());
	}

	@Test
	public void lockOffLeavesKeyguardAndService() {
		// commit writes at once, so Home reads false when it is built next.
		app.getSharedPreferences("gogonea", 0).edit().putBoolean("lock_enabled", false).commit();
		Robolectric.buildActivity(Home.class).setup();
		assertTrue(shadowOf(app.getKeyguardLock()).isEnabled());
		assertNull(shadowOf(app).getNextStartedService());
	}
}
