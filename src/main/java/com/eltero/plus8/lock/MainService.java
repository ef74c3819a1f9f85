/*
 * Keeps a screen-off receiver registered for the service's whole lifetime: it is registered in
 * onCreate and unregistered in onDestroy.
 */
package com.eltero.plus8.lock;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.eltero.plus8.MyApplication;

/**
 * While it runs, the screen going off marks the lock screen pending and shows it.
 */
public class MainService extends Service {

	/**
	 * FLAG_ACTIVITY_NEW_TASK is required because a Service has no task of its own to start an
	 * activity into.
	 */
	private final BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			((MyApplication) getApplication()).lockscreenPending = true;
			startActivity(new Intent(MainService.this, IphoneLockscreenActivity.class)
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		// SCREEN_OFF reaches only receivers registered in code, which is why this service must
		// stay running to catch it.
		registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after it is killed, which registers
		// the receiver again through onCreate.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(screenOffReceiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Started-only service; binding is refused.
		return null;
	}
}
