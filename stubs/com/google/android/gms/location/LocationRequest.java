// Stand-in for the Play services location request. Only the GPS provider serves it, so every
// priority is high accuracy.
package com.google.android.gms.location;

public class LocationRequest {

	long interval;

	public static LocationRequest a() {
		return new LocationRequest();
	}

	public void a(int priority) {
	}

	public void a(long intervalMillis) {
		interval = intervalMillis;
	}
}
