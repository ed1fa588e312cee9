// Stand-in for Google Maps (com.google.android.gms.maps): nothing to initialise for the stand-in map.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

	private MapsInitializer() {
	}

	/** Returns ConnectionResult.SUCCESS (0). */
	public static int initialize(Context context) {
		return 0;
	}
}
