/*
 * Keeps two TextViews in step with the clock and the battery through one broadcast receiver.
 * prepare must run after the activity's content view is set and before update or any broadcast,
 * since both write to the views it finds. start and stop are guarded by started, so repeated calls
 * neither register twice nor unregister a receiver that is not registered.
 */
package com.eltero.plus8.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.text.format.DateFormat;
import android.widget.TextView;

import com.eltero.plus8.R;

import java.util.Date;

/**
 * The launcher's own status bar in status_bar_ct: the time and the battery level, refreshed on
 * every clock tick and battery change between start and stop.
 */
public class StatusBarHelper {

	private final Activity activity;
	private TextView time;
	private TextView battery;
	private boolean started;

	/**
	 * Every subscribed action leads to the same full refresh; the intent's contents are ignored.
	 */
	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			update();
		}
	};

	public StatusBarHelper(Activity activity) {
		this.activity = activity;
	}

	public void prepare() {
		time = (TextView) activity.findViewById(R.id.status_time);
		battery = (TextView) activity.findViewById(R.id.status_battery);
	}

	public void start() {
		if (started) {
			return;
		}
		// TIME_TICK arrives once a minute; the other two time actions catch manual clock and time
		// zone changes between ticks.
		IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
		filter.addAction(Intent.ACTION_TIME_CHANGED);
		filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
		// BATTERY_CHANGED is sticky, so registering delivers the last value at once and the views
		// fill right after start.
		filter.addAction(Intent.ACTION_BATTERY_CHANGED);
		activity.registerReceiver(receiver, filter);
		started = true;
	}

	public void update() {
		// Follows the user's 12- or 24-hour setting.
		time.setText(DateFormat.getTimeFormat(activity).format(new Date()));
		BatteryManager manager = (BatteryManager) activity
				.getSystemService(Context.BATTERY_SERVICE);
		// The level is read from BatteryManager, not from the broadcast extras, so any trigger
		// shows the current percentage, such as "57%".
		battery.setText(manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY) + "%");
	}

	public void stop() {
		if (started) {
			activity.unregisterReceiver(receiver);
			started = false;
		}
	}
}
