// Stand-in for Google Maps (com.google.android.gms.maps): makes camera moves.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

	private CameraUpdateFactory() {
	}

	public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
		return new CameraUpdate() {
			@Override
			CameraPosition apply(GoogleMap map, CameraPosition current) {
				return new CameraPosition(latLng, GoogleMap.clampZoom(zoom), current.tilt, current.bearing);
			}
		};
	}

	public static CameraUpdate newLatLng(final LatLng latLng) {
		return new CameraUpdate() {
			@Override
			CameraPosition apply(GoogleMap map, CameraPosition current) {
				return new CameraPosition(latLng, current.zoom, current.tilt, current.bearing);
			}
		};
	}

	/** Centres the bounds and picks the largest zoom at which they fit inside the view less padding (px). */
	public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
		// Works before the map view is laid out by using the fallback size in width() and
		// height(), unlike the real map, which throws IllegalStateException when this update is
		// applied before layout.
		return new CameraUpdate() {
			@Override
			CameraPosition apply(GoogleMap map, CameraPosition current) {
				return new CameraPosition(bounds.getCenter(), map.zoomToFit(bounds, padding), current.tilt, current.bearing);
			}
		};
	}
}
