/*
 * Resolves the device position through a Google API client and turns it into a short place label.
 * setup builds the client once; getMyLocation reads the fused last known location and starts
 * updates from createLocationRequest when none exists; getAddress geocodes that position, saves
 * the coordinates through AppFunctions and picks a label from the first address.
 */
package com.obvevex.vodafonewallet.ui.prelogin;

import android.app.Activity;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.text.TextUtils;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.obvevex.util.L;
import com.obvevex.vodafonewallet.app.AppData;
import com.obvevex.vodafonewallet.app.AppFunctions;
import com.obvevex.vodafonewallet.ui.MainActivity;

import java.util.List;
import java.util.Locale;

public class LocationUtils {

	/**
	 * Shared between getMyLocation and the update listener it registers, which overwrites it on
	 * each new fix.
	 */
	private static  Location mLocation;
	/**
	 * Any exception in the try yields the location_not_found word: a null position, a geocoder
	 * failure, or an address with neither thoroughfare nor country. An empty geocoder result
	 * yields an empty string.
	 */
	public static String getAddress(Activity activity, GoogleApiClient mLocationClient) {
		String location;
		Location loc = getMyLocation(mLocationClient);

		try {
			Geocoder geocoder;
			List<Address> addresses;
			geocoder = new Geocoder(activity, Locale.getDefault());

			addresses = geocoder.getFromLocation(loc.getLatitude(),
					loc.getLongitude(), 1); // Here 1 represent max location
			// result to returned

			AppFunctions.saveLastLocation(new String[]{loc.getLatitude() + "",loc.getLongitude() + ""});
			// The coordinates are saved before a label is chosen, so they are kept even when no
			// label can be built.
			StringBuilder sb = new StringBuilder();
			if (addresses.size() > 0) {
				Address address = addresses.get(0);

				String feature = address.getFeatureName();
				String subLocal = address.getSubLocality();
				String countryName = address.getCountryName();
				String local = address.getThoroughfare();

				// The feature name is used only when it is longer than three characters and a
				// sub-locality exists. A feature like "12" falls back to "sub-locality /
				// thoroughfare", then to the thoroughfare with an optional " / country", then to
				// the country alone.
				if (feature == null || feature.length()<=3 || TextUtils.isEmpty(subLocal) ) {
					if(TextUtils.isEmpty(subLocal) || TextUtils.isEmpty(local) ){
						if(!TextUtils.isEmpty(local)){
							sb.append(local);
							if(!TextUtils.isEmpty(countryName)){
								sb.append(" / ").append(address.getCountryName());
							}
						}else{
							if(TextUtils.isEmpty(countryName)){
								throw new Exception();
							}
							sb.append(address.getCountryName());
						}
					}else{
						sb.append(subLocal);
						sb.append(" / ").append(local);
					}
				} else {
					sb.append(feature);
					sb.append(" / ").append(subLocal);
				}
			}
			location = sb.toString();
		}catch (Exception e){
			location = AppData.getWord("location_not_found");
		}
		return location;
	}

	public static Location getMyLocation(GoogleApiClient mLocationClient) {
		LocationRequest mLocationRequest = LocationUtils.createLocationRequest();

		if (mLocationClient != null && mLocationClient.isConnected() ) {
            mLocation = LocationServices.FusedLocationApi.getLastLocation(mLocationClient);
            if (mLocation == null) {
                LocationServices.FusedLocationApi.requestLocationUpdates(mLocationClient, mLocationRequest, new LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        LocationUtils.mLocation = location;
                    }
                });

            }
				L.i("getmyLocation---true");
			// This returns a fresh getLastLocation query, not mLocation, so a call made before the
			// first update arrives still returns null.
			return LocationServices.FusedLocationApi.getLastLocation(mLocationClient);

		} else {
            return null;
		}
	}

	public static LocationRequest createLocationRequest() {
		LocationRequest mLocationRequest = new LocationRequest();
		// Interval and fastest interval are both 10000 ms, so updates come about every 10 s and
		// never faster.
		mLocationRequest.setInterval(10000);
		mLocationRequest.setFastestInterval(10000);
		mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
		return mLocationRequest;
	}

    public static GoogleApiClient setup(GoogleApiClient mLocationClient, MainActivity activity) {
            // A client that is passed in is returned unchanged; only a null one is built, with the
            // activity as connection and failure listener.
            if ( mLocationClient == null)
            mLocationClient = new GoogleApiClient.Builder(activity)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(activity)
                    .addOnConnectionFailedListener(activity)
                    .build();
		return mLocationClient;
	}
}
