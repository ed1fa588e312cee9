// Stand-in for Google Play services (com.google.android.gms.location): checks location settings against Android's LocationManager.
package com.google.android.gms.location;

import android.content.Context;
import android.location.LocationManager;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

/**
 * SUCCESS when a provider is on (GPS itself if a request asks for high accuracy); otherwise
 * RESOLUTION_REQUIRED, whose resolution opens the system location settings.
 */
public final class SettingsApi {

	SettingsApi() {
	}

	/**
	 * Decides at once from whether Android's GPS and network providers are on, instead of asking
	 * Play services, which answers asynchronously.
	 */
	public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client, LocationSettingsRequest request) {
		int code;
		LocationManager lm = client == null ? null
				: (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
		if (lm == null) {
			code = LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE;
		} else {
			boolean needGps = false;
			for (LocationRequest r : request.getLocationRequests()) {
				if (r.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY) needGps = true;
			}
			boolean gps = isOn(lm, LocationManager.GPS_PROVIDER);
			boolean network = isOn(lm, LocationManager.NETWORK_PROVIDER);
			boolean ok = needGps ? gps : (gps || network);
			code = ok ? LocationSettingsStatusCodes.SUCCESS : LocationSettingsStatusCodes.RESOLUTION_REQUIRED;
		}
		return new PendingResult<LocationSettingsResult>(new LocationSettingsResult(new Status(code)));
	}

	private static boolean isOn(LocationManager lm, String provider) {
		try {
			return lm.isProviderEnabled(provider);
		} catch (RuntimeException e) {
			return false;
		}
	}
}
