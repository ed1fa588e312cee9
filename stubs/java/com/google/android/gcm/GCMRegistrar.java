// Stand-in for the GCM client library (com.google.android.gcm): registration made locally, as no push service can be reached.
package com.google.android.gcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

/**
 * register() makes a registration id (a random UUID), keeps it in SharedPreferences and hands it
 * to the app's service <package>.GCMIntentService with a REGISTRATION intent, as the push service
 * would. getRegistrationId() gives the kept id, or "" before registration.
 */
public final class GCMRegistrar {

	static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String ACTION_MESSAGE = "com.google.android.c2dm.intent.RECEIVE";
	static final String EXTRA_REGISTRATION_ID = "registration_id";
	static final String EXTRA_UNREGISTERED = "unregistered";
	static final String EXTRA_ERROR = "error";

	private static final String TAG = "GCMRegistrar";
	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String PROPERTY_REG_ID = "regId";

	private GCMRegistrar() {
	}

	/**
	 * Empty in this stub; the library throws when the device cannot use the push service.
	 */
	public static void checkDevice(Context context) {
	}

	/**
	 * Empty in this stub; the library throws IllegalStateException when the manifest lacks the
	 * needed permissions or receiver.
	 */
	public static void checkManifest(Context context) {
	}

	public static String getRegistrationId(Context context) {
		return prefs(context).getString(PROPERTY_REG_ID, "");
	}

	public static void register(Context context, String... senderIds) {
		String id = getRegistrationId(context);
		if (id.length() == 0) {
			id = UUID.randomUUID().toString();
			prefs(context).edit().putString(PROPERTY_REG_ID, id).commit();
		}
		Intent intent = new Intent(ACTION_REGISTRATION);
		intent.setComponent(new ComponentName(context.getPackageName(), context.getPackageName() + ".GCMIntentService"));
		intent.putExtra(EXTRA_REGISTRATION_ID, id);
		try {
			context.startService(intent);
		} catch (RuntimeException e) {
			Log.w(TAG, "could not deliver the registration: " + e);
		}
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
