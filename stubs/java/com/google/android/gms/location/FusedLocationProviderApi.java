// Stand-in for Google Play services (com.google.android.gms.location): fused location handed on to Android's LocationManager.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * getLastLocation is the newest last-known fix over the enabled providers. requestLocationUpdates
 * registers the listener with every provider but "passive" (fixes come on the main looper);
 * registering the same listener again replaces its earlier request.
 */
public final class FusedLocationProviderApi {

	private static final String TAG = "FusedLocation";

	private static final class Registration {
		final GoogleApiClient client;
		final android.location.LocationListener platformListener;

		Registration(GoogleApiClient client, android.location.LocationListener platformListener) {
			this.client = client;
			this.platformListener = platformListener;
		}
	}

	private final Map<LocationListener, Registration> registrations = new IdentityHashMap<LocationListener, Registration>();

	FusedLocationProviderApi() {
	}

	private static LocationManager manager(GoogleApiClient client) {
		if (client == null) return null;
		return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
	}

	public Location getLastLocation(GoogleApiClient client) {
		LocationManager lm = manager(client);
		if (lm == null) return null;
		Location best = null;
		for (String provider : lm.getProviders(true)) {
			try {
				Location l = lm.getLastKnownLocation(provider);
				if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
			} catch (RuntimeException e) {
				Log.w(TAG, "getLastKnownLocation(" + provider + "): " + e);
			}
		}
		return best;
	}

	public synchronized PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request,
			final LocationListener listener) {
		LocationManager lm = manager(client);
		if (lm == null || listener == null) return new PendingResult<Status>(new Status(13 /* error */));
		removeLocationUpdates(client, listener);
		android.location.LocationListener platformListener = new android.location.LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				listener.onLocationChanged(location);
			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
			}

			@Override
			public void onProviderEnabled(String provider) {
			}

			@Override
			public void onProviderDisabled(String provider) {
			}
		};
		// Only the fastest interval is used, as the minimum time between fixes; the request's
		// interval and priority are ignored, so every provider but passive is asked whatever the
		// priority.
		long minTime = Math.max(request.getFastestInterval(), 0L);
		for (String provider : lm.getAllProviders()) {
			if (LocationManager.PASSIVE_PROVIDER.equals(provider)) continue;
			try {
				// Fixes always come on the main looper here; the library delivers them on the
				// looper of the thread that made the request.
				lm.requestLocationUpdates(provider, minTime, 0f, platformListener, Looper.getMainLooper());
			} catch (RuntimeException e) {
				Log.w(TAG, "requestLocationUpdates(" + provider + "): " + e);
			}
		}
		registrations.put(listener, new Registration(client, platformListener));
		return new PendingResult<Status>(new Status(Status.SUCCESS));
	}

	public synchronized PendingResult<Status> removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
		Registration r = registrations.remove(listener);
		if (r != null) {
			LocationManager lm = manager(r.client);
			if (lm != null) lm.removeUpdates(r.platformListener);
		}
		return new PendingResult<Status>(new Status(Status.SUCCESS));
	}

	/** Drops every request made through the client (its disconnect). */
	public synchronized void removeAll(GoogleApiClient client) {
		List<LocationListener> mine = new ArrayList<LocationListener>();
		for (Map.Entry<LocationListener, Registration> e : registrations.entrySet()) {
			if (e.getValue().client == client) mine.add(e.getKey());
		}
		for (LocationListener l : mine) removeLocationUpdates(client, l);
	}
}
