// Stand-in for the Play services API client. Connecting calls the connection callbacks back at
// once; FusedLocationApi's updates come from the platform LocationManager.
package com.google.android.gms.common.api;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.location.LocationServices;

public class GoogleApiClient {

	public interface ConnectionCallbacks {

		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {

		void onConnectionFailed(ConnectionResult result);
	}

	public static class Builder {

		private final Context context;
		private ConnectionCallbacks callbacks;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder addApi(LocationServices api) {
			return this;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
			this.callbacks = callbacks;
			return this;
		}

		/**
		 * The listener is dropped, while Play services would call it on failure.
		 */
		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(context, callbacks);
		}
	}

	public final Context context;
	public LocationListener locationListener;
	private final ConnectionCallbacks callbacks;

	private GoogleApiClient(Context context, ConnectionCallbacks callbacks) {
		this.context = context;
		this.callbacks = callbacks;
	}

	/** Connects: the callbacks hear of it at once. */
	public void connect() {
		// Calls onConnected at once with a null hint, where Play services connects in the
		// background and calls back later.
		callbacks.onConnected(null);
	}

	/** Disconnects, ending the location updates. */
	public void disconnect() {
		if (locationListener != null) {
			((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
					.removeUpdates(locationListener);
			locationListener = null;
		}
	}
}
