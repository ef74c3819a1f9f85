// Stand-in for the Play services location services: API for the client builder, and
// FusedLocationApi, whose requestLocationUpdates asks the platform LocationManager's GPS provider
// for updates and hands each location on.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

public class LocationServices {

	public static final LocationServices API = new LocationServices();
	public static final LocationServices FusedLocationApi = new LocationServices();

	/**
	 * Only GPS fixes from the platform LocationManager reach the listener, unlike the fused
	 * provider of Play services.
	 */
	public void requestLocationUpdates(GoogleApiClient client, LocationRequest request,
			final LocationListener listener) {
		client.locationListener = new android.location.LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				listener.onLocationChanged(location);
			}
		};
		((LocationManager) client.context.getSystemService(Context.LOCATION_SERVICE))
				.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.interval, 0,
						client.locationListener, Looper.getMainLooper());
	}
}
