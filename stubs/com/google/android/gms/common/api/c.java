// Stand-in for the Play services API client, under the short names that Home calls (c.a the
// builder, c.b the connection callbacks, c_2 the failure listener). Connecting calls the
// callbacks back at once; h.b's updates come from the platform LocationManager.
package com.google.android.gms.common.api;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.google.android.gms.location.h;

public class c {

	public interface b {

		void a_(Bundle connectionHint);

		void a(int cause);
	}

	public interface c_2 {

		void a(com.google.android.gms.common.a result);
	}

	public static class a {

		private final Context context;
		private b callbacks;

		public a(Context context) {
			this.context = context;
		}

		public a a(h api) {
			return this;
		}

		public a a(b callbacks) {
			this.callbacks = callbacks;
			return this;
		}

		public a a(c_2 listener) {
			return this;
		}

		public c b() {
			return new c(context, callbacks);
		}
	}

	public final Context context;
	public LocationListener locationListener;
	private final b callbacks;

	private c(Context context, b callbacks) {
		this.context = context;
		this.callbacks = callbacks;
	}

	/** Connects: the callbacks hear of it at once. */
	public void a() {
		callbacks.a_(null);
	}

	/** Disconnects, ending the location updates. */
	public void b() {
		if (locationListener != null) {
			((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
					.removeUpdates(locationListener);
			locationListener = null;
		}
	}
}
