// Stand-in for the Play services location services, under the short names that Home calls:
// h.a the API for the client builder, h.b the location provider, whose a(...) asks the
// platform LocationManager's GPS provider for updates and hands each location on.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.c;

public class h {

	public static final h a = new h();
	public static final h b = new h();

	public void a(c client, LocationRequest request, final f listener) {
		client.locationListener = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				listener.a(location);
			}
		};
		((LocationManager) client.context.getSystemService(Context.LOCATION_SERVICE))
				.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.interval, 0,
						client.locationListener, Looper.getMainLooper());
	}
}
