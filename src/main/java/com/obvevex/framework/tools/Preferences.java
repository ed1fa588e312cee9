/*
 * Static getters and setters over the default SharedPreferences of the application context held by
 * TraceHelper. Getters return the given default when the key is missing. Every setter commits at
 * once, so the value is stored before the setter returns.
 */
package com.obvevex.framework.tools;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.peldalix.trace.TraceHelper;

/**
 * App-wide key/value store over the default SharedPreferences, which BeaconService and
 * RequestGenerator also read directly. The context is the application context TraceHelper was
 * initialised with, so TraceHelper.init must have run first.
 */
public final class Preferences {

    /**
     * The class has only static members, so it is never instantiated.
     */
    private Preferences() {
    }

    /**
     * The preferences are looked up on every call rather than held in a field.
     */
    private static SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(TraceHelper.getInstance().getApplicationContext());
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return preferences().getBoolean(key, defaultValue);
    }

    public static void setBoolean(String key, boolean value) {
        // commit() writes synchronously on the calling thread, so the next getter and the direct
        // readers see the value straight away.
        preferences().edit().putBoolean(key, value).commit();
    }

    public static int getInt(String key, int defaultValue) {
        return preferences().getInt(key, defaultValue);
    }

    public static void setInt(String key, int value) {
        preferences().edit().putInt(key, value).commit();
    }

    public static long getLong(String key, long defaultValue) {
        return preferences().getLong(key, defaultValue);
    }

    public static void setLong(String key, long value) {
        preferences().edit().putLong(key, value).commit();
    }

    /**
     * Null when the key was never set.
     */
    public static String getStringValue(String key) {
        return preferences().getString(key, null);
    }

    /**
     * A null value removes the key, after which getStringValue returns null again.
     */
    public static void setString(String key, String value) {
        preferences().edit().putString(key, value).commit();
    }
}
