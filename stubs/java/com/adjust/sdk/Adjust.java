// Stand-in for the Adjust SDK (com.adjust.sdk): tracks nothing; logs each call with android.util.Log.
package com.adjust.sdk;

import android.net.Uri;
import android.util.Log;

public final class Adjust {

	private static final String TAG = "Adjust";

	private Adjust() {
	}

	/**
	 * Only logs here; the real Adjust SDK sends the event to its servers.
	 */
	public static void trackEvent(AdjustEvent event) {
		Log.d(TAG, "trackEvent " + event);
	}

	public static void appWillOpenUrl(Uri url) {
		Log.d(TAG, "appWillOpenUrl " + url);
	}
}
