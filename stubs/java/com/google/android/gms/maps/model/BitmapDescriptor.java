// Stand-in for Google Maps (com.google.android.gms.maps.model): names a marker icon (a drawable resource).
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

	private final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

	/** The drawable resource id, or 0 for the default marker. */
	public int getResourceId() {
		return resourceId;
	}
}
