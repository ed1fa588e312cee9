// Stand-in for the Google Analytics v2/v3 library's Log (com.google.analytics.tracking.android): writes to android.util.Log only.
package com.google.analytics.tracking.android;

public final class Log {

	private static final String TAG = "GAV";

	private Log() {
	}

	public static int d(String message) {
		return android.util.Log.d(TAG, String.valueOf(message));
	}

	public static int e(String message) {
		return android.util.Log.e(TAG, String.valueOf(message));
	}
}
