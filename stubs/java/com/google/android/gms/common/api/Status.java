// Stand-in for Google Play services (com.google.android.gms.common.api): a status code; the resolution opens the system location settings.
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.provider.Settings;

public final class Status implements Result {

	public static final int SUCCESS = 0;
	/** Same value as LocationSettingsStatusCodes.RESOLUTION_REQUIRED. */
	public static final int RESOLUTION_REQUIRED = 6;

	private final int statusCode;

	public Status(int statusCode) {
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}

	/**
	 * In this stub only RESOLUTION_REQUIRED has a resolution; the library's Status has one
	 * whenever it carries a pending intent.
	 */
	public boolean hasResolution() {
		return statusCode == RESOLUTION_REQUIRED;
	}

	@Override
	public Status getStatus() {
		return this;
	}

	/** Lets the user turn location on: starts the system location settings screen for a result. */
	public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
		if (!hasResolution()) throw new IntentSender.SendIntentException("no resolution for status " + statusCode);
		try {
			activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), requestCode);
		} catch (RuntimeException e) {
			throw new IntentSender.SendIntentException(e.getMessage());
		}
	}

	@Override
	public String toString() {
		return "Status{statusCode=" + statusCode + "}";
	}
}
