/*
 * Carries a location status code and an optional Location as an event object. HomeFragment
 * receives it through EventBus and switches on status. The codes are plain ints, with none defined
 * for 7.
 */
package com.obvevex.vodafonewallet.ui.prelogin;

import android.location.Location;

public class LocationModel {
    public static final int CONNECTED = 0;
    public static final int CONNECTION_SUSPENDED = 1;
    public static final int LOCATION_CHANGED = 2;
    public static final int CONNECTION_FAILED = 3;
    public static final int CONNECTING = 4;

    public static final int GPS_ENABLED = 5;
    public static final int GPS_DISABLED = 6;
    public static final int ADD_LOCATION_LISTENER = 8;
    public static final int REMOVE_LOCATION_LISTENER = 9;

    public int status;

    /**
     * The location may be whatever the poster passes. HomeFragment reads only the status.
     */
    public LocationModel(int status,Location location)
    {
        this.status = status;
        this.location = location;
    }
    /**
     * This field is package-private, so only classes in this package can read it directly.
     */
    Location location;
}
