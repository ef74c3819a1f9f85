// Stand-in for the Play services location listener, under the short name that Home calls.
package com.google.android.gms.location;

import android.location.Location;

public interface f {

	void a(Location location);
}
