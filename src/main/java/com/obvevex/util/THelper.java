/*
 * Camera feature checks through the application context, plus a map helper that frames a set of
 * positions.
 */
package com.obvevex.util;

import android.content.pm.PackageManager;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.obvevex.vodafonewallet.WalletApp;

import java.util.ArrayList;
import java.util.List;

public class THelper {

	/** Zoom used when there is only one point to show. */
	private static final float SINGLE_POINT_ZOOM = 15f;

	public static boolean isCameraAvailable() {
		return WalletApp.getAppContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
	}

	public static boolean haveAutoFocusCamera() {
		return WalletApp.getAppContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS);
	}

	/**
	 * Moves the camera so that the markers (may be null) and the points fit into the map, leaving
	 * padding pixels at the edges.
	 */
	public static void fitToMarkersZoomLevel(List<Marker> markers, ArrayList<LatLng> points, GoogleMap map, int padding) {
		// The points are copied so the caller's list is not changed when marker positions are
		// added; points itself must not be null.
		List<LatLng> all = new ArrayList<LatLng>(points);
		if (markers != null) {
			for (Marker marker : markers) {
				all.add(marker.getPosition());
			}
		}
		if (all.isEmpty()) {
			return;
		}
		// A single point would give bounds of zero size, so it is shown at a fixed zoom instead.
		if (all.size() == 1) {
			map.animateCamera(CameraUpdateFactory.newLatLngZoom(all.get(0), SINGLE_POINT_ZOOM));
			return;
		}
		LatLngBounds.Builder builder = LatLngBounds.builder();
		for (LatLng point : all) {
			builder.include(point);
		}
		// newLatLngBounds with padding needs the map view to have been laid out; called before
		// layout, it throws IllegalStateException.
		map.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), padding));
	}
}
