/*
 * Shows the lock-screen layout above the system keyguard and unlocks when a SeekBar is slid to its
 * maximum.
 */
package com.eltero.plus8.lock;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.SeekBar;

import com.eltero.plus8.MyApplication;
import com.eltero.plus8.R;

/**
 * The lock screen: the time and a slider. Sliding it to the end clears lockscreenPending and
 * closes the screen; let go earlier, it springs back.
 */
public class IphoneLockscreenActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Lets this window appear above the system keyguard, so it shows even while the device is
		// locked.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		setContentView(R.layout.lockscreen);

		((SeekBar) findViewById(R.id.unlock_slider))
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
						// Fires on every progress change, whether from the user or from code. Only
						// reaching getMax counts: with a max of 100, a drag to 99 does nothing
						// until release resets it.
						if (progress == seekBar.getMax()) {
							((MyApplication) getApplication()).lockscreenPending = false;
							finish();
						}
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						// Resetting on release is what makes the slider spring back. If the
						// maximum was reached, the activity is already finishing by then.
						seekBar.setProgress(0);
					}
				});
	}
}
