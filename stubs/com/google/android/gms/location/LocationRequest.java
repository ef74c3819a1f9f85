// Stand-in for the Play services location request. Only the GPS provider serves it, so every
// priority is high accuracy.
package com.google.android.gms.location;

public class LocationRequest {

	public static final int PRIORITY_HIGH_ACCURACY = 100;

	long interval;

	public static LocationRequest create() {
		return new LocationRequest();
	}

	/**
	 * Ignores the priority, which Play services would honor.
	 */
	public void setPriority(int priority) {
	}

	public void setInterval(long intervalMillis) {
		interval = intervalMillis;
	}
}
