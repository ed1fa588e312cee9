/*
 * Reads the device's network state through the system ConnectivityManager, keeping no state of its
 * own.
 */
package com.obvevex.framework.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Device helpers for the trace requests.
 */
public final class AndroidUtilities {

    private AndroidUtilities() {
    }

    /**
     * The type of the active connection as the system names it ("WIFI", "MOBILE", ...), or "NONE"
     * when the device is not connected.
     */
    public static String connectionType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null result means no network is active; it is reported as "NONE", the same as a
        // network that is still connecting.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isConnected()) {
            return "NONE";
        }
        return networkInfo.getTypeName();
    }
}
