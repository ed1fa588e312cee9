/*
 * Application subclass that, when the process starts, records its instance, reads the package
 * version and initialises TraceHelper. After that it holds static state for the rest of the app:
 * the lazily created AppData, the shared TConnection, and helpers that need a Context.
 * getAppContext, and every helper built on it, requires onCreate to have run first.
 */
package com.obvevex.vodafonewallet;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.obvevex.vodafonewallet.app.AppData;
import com.obvevex.vodafonewallet.connection.TConnection;
import com.peldalix.trace.TraceHelper;

/**
 * The application: holds the session data, the SOAP client and the application context that the
 * static helpers use, and starts the trace module once per process.
 */
public class WalletApp extends Application {

	/**
	 * Set in onCreate and null before it, so getAppContext fails if called earlier.
	 */
	private static WalletApp instance;
	/**
	 * Created on the first getAppData call and kept for the life of the process.
	 */
	private static AppData appData;

	/** Shared SOAP client of every screen. */
	public static TConnection tConnection = new TConnection();

	/** versionName of the package, e.g. "2.4.1 (live)"; callers take the part before the first space. */
	public static String appVersion = "";

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		try {
			String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			if (versionName != null) {
				// A null versionName keeps the default "".
				appVersion = versionName;
			}
		} catch (PackageManager.NameNotFoundException e) {
			errorLog("WalletApp", "no package info: " + e.getMessage());
		}
		// BaseActivity.onCreate hands every activity to TraceHelper, which needs this first.
		TraceHelper.init(this, isTablet());
	}

	private boolean isTablet() {
		// SIZE_MASK isolates the size bits of screenLayout; large and xlarge layouts count as
		// tablets.
		int size = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static AppData getAppData() {
		if (appData == null) {
			appData = new AppData();
		}
		return appData;
	}

	public static Context getAppContext() {
		return instance.getApplicationContext();
	}

	public static DisplayMetrics getMetrics(Context context) {
		return context.getResources().getDisplayMetrics();
	}

	/**
	 * Built-in words, usable before the server's word list is there (splash alerts, loading,
	 * no network). The string resource key + "tr" or key + "en" (by AppData.appLanguage, "0" =
	 * Turkish) is taken, else the resource named key; "" when neither exists.
	 */
	public static String fetchWord(String key) {
		Context context = getAppContext();
		// For example, key "loading" with appLanguage "0" looks up the resource loadingtr; any
		// other value looks up loadingen. Either falls back to plain loading.
		String language = "0".equals(getAppData().appLanguage) ? "tr" : "en";
		int id = context.getResources().getIdentifier(key + language, "string", context.getPackageName());
		if (id == 0) {
			id = context.getResources().getIdentifier(key, "string", context.getPackageName());
		}
		return id != 0 ? context.getString(id) : "";
	}

	/** Left-pads the text with '0' to the given length; longer texts stay as they are. */
	public static String fillWithZeroes(int length, String text) {
		StringBuilder sb = new StringBuilder();
		// For example, length 6 and "42" give "000042"; text of 6 or more characters comes back
		// unchanged.
		for (int i = text.length(); i < length; i++) {
			sb.append('0');
		}
		return sb.append(text).toString();
	}

	/** Eye verification needs the front camera. */
	public static boolean isSupportEyeVerify() {
		return getAppContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
	}

	/** The SIM's own number as the device reports it; "" when it is not readable. */
	public static String getPhoneNumber() {
		TelephonyManager tm = (TelephonyManager) getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
		try {
			// The device may return null when the SIM holds no number. A missing phone permission
			// raises SecurityException, which is also reported as "".
			String number = tm.getLine1Number();
			return number != null ? number : "";
		} catch (SecurityException e) {
			return "";
		}
	}

	public static void infoLog(String tag, String message) {
		// String.valueOf turns a null message into the text "null" before it reaches Log.
		Log.i(tag, String.valueOf(message));
	}

	public static void errorLog(String tag, String message) {
		Log.e(tag, String.valueOf(message));
	}
}
