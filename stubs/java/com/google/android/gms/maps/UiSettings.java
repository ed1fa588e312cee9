// Stand-in for Google Maps (com.google.android.gms.maps): switches for the map's own controls (kept, not drawn).
package com.google.android.gms.maps;

public final class UiSettings {

	private boolean myLocationButtonEnabled = true;

	UiSettings() {
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButtonEnabled = enabled;
	}

	public boolean isMyLocationButtonEnabled() {
		return myLocationButtonEnabled;
	}
}
