/*
 * Acts as the process-wide entry point that the host app drives from its lifecycle. init stores a
 * static Trace built from the application context, and getInstance lazily creates the singleton,
 * reading device capabilities only if init has already run. onCreate, onResume, onPause and the
 * fragment hooks record the current activity and the app status, and open or close the Trace
 * session. The dialog and other code read the activity through getActiveActivityDelayedIfNull.
 * Most other methods forward to Trace when it exists and otherwise log and return a default such
 * as false, "", null or 0.
 */
package com.peldalix.trace;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.widget.Button;

import com.obvevex.framework.network.json.DeserializedJsonToObjectConverter;
import com.obvevex.framework.network.model.ApplicationStatus;
import com.obvevex.framework.network.model.SegmentData;
import com.obvevex.util.L;
import com.obvevex.framework.tools.Preferences;
import com.peldalix.trace.beacon.Beacon;
import com.peldalix.trace.beacon.BeaconService;
import com.peldalix.trace.model.PushData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public final class TraceHelper {
	/**
	 * Created on the first getInstance call and never replaced afterwards.
	 */
	private static TraceHelper instance;
	/**
	 * Replaced on every init call; the constructor creates a no-argument Trace only when init has
	 * not run yet.
	 */
	private static Trace trace;
	private Button mDialogButton;
	private TraceDialogResult mDialogResult;

	private boolean hasNFC = false;
	private boolean hasGPS = false;
	/**
	 * Set to ACTIVE in onResume and to BACKGROUND in onPause; it starts as INACTIVE until the
	 * first resume.
	 */
	private ApplicationStatus applicationStatus = ApplicationStatus.INACTIVE;

	/**
	 * The activity used for dialogs and URL intents, updated by every lifecycle hook and cleared
	 * when a paused activity is finishing.
	 */
	private FragmentActivity activeActivity = null;

	private DisplayMetrics metrics;

	private int notificationSmallIconId = -1;
	private int notificationLargeIconId = -1;
	private int notificationIconColor = -1;

	/**
	 * NFC, GPS and display metrics are read only here and only when init ran before the first
	 * getInstance; otherwise they stay false and null.
	 */
	private TraceHelper() {

		if (trace == null) {
			trace = new Trace();

			L.d("[TRACE] - TraceHelper is not initted. TraceHelper.init() method must be called on application start for once.");
		} else {

			PackageManager packageManager = trace.getApplicationContext().getPackageManager();

			hasNFC = hasNFC(packageManager);

			hasGPS = packageManager.hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS);

			metrics = trace.getApplicationContext().getResources().getDisplayMetrics();
		}
	}

	public static TraceHelper getInstance() {
		if (instance == null) {
			instance = new TraceHelper();
		}

		return instance;
	}

	/**
	 * Call this once, before getInstance, so the capability fields are filled; only the
	 * application context is kept, not the activity.
	 */
	public static void init(final Context context, final boolean isTablet) {
		trace = new Trace(context.getApplicationContext(), isTablet);
		TraceNetworkHelper.getInstance().setContext(context.getApplicationContext());
	}

	public ApplicationStatus getApplicationStatus() {
		return applicationStatus;
	}

	public void onCreate(final FragmentActivity activity, final TraceDialogResult dialogResult) {
		onCreate(activity, dialogResult, 0);
	}

	/**
	 * A non-zero layoutId is inflated with no parent and must have a Button as its root view,
	 * because the result is cast to Button.
	 */
	public void onCreate(final FragmentActivity activity, final TraceDialogResult dialogResult, final int layoutId) {
		if (trace == null) {
			L.d("[TRACE] - TraceHelper is not initted. TraceHelper.init() method must be called on application start for once.");
		}

		mDialogResult = dialogResult;
		activeActivity = activity;

		if (layoutId != 0) {
			// User use custom layout id for t-race dialog view.
			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mDialogButton = (Button) inflater.inflate(layoutId, null);
		} else {
			// No custom layout id given, so there is no custom dialog button.
			mDialogButton = null;
		}

		// This line calls trace directly, so init must have run before onCreate.
		Preferences.setBoolean("key_is_tablet", trace.isTablet());
		Preferences.setBoolean("key_is_trace_enabled", true);
	}

	/**
	 * Fragment resume and pause both only point activeActivity at the given activity; they do not
	 * change the status or the session.
	 */
	public void onFragmentResume(final FragmentActivity activity) {
		if (trace == null) {
			L.d("[TRACE] - TraceHelper is not initted. TraceHelper.init() method must be called on application start for once.");
		} else {
			activeActivity = activity;
		}
	}

	public void onFragmentPause(final FragmentActivity activity) {
		if (trace == null) {
			L.d("[TRACE] - TraceHelper is not initted. TraceHelper.init() method must be called on application start for once.");
		} else {
			activeActivity = activity;
		}
	}

	public void onResume(final FragmentActivity fragmentActivity) {
		if (trace == null) {
			L.d("[TRACE] - TraceHelper is not initted. TraceHelper.init() method must be called on application start for once.");
		} else {
			applicationStatus = ApplicationStatus.ACTIVE;
			activeActivity = fragmentActivity;
			L.d("[TRACE] - Application Status changed to " + applicationStatus);

			// Each resume opens a session and starts BeaconService from the application context.
			trace.openSession();

			// Start the beacon service
			Intent intent = new Intent(getApplicationContext(), BeaconService.class);
			getApplicationContext().startService(intent);
		}
	}

	public void onPause(final FragmentActivity fragmentActivity) {
		if (trace == null) {
			L.d("[TRACE] - TraceHelper is not initted. TraceHelper.init() method must be called on application start for once.");
		} else {
			activeActivity = fragmentActivity;
			// The session flag is cleared before closeSession runs, and the status becomes
			// BACKGROUND even if another activity of the app resumes next.
			Preferences.setBoolean("key_session_opened", false);
			applicationStatus = ApplicationStatus.BACKGROUND;
			L.d("[TRACE] - Application Status changed to " + applicationStatus);
			// A finishing activity is dropped so that dialogs and intents are not started from it.
			if (activeActivity.isFinishing()) {
				// No more fragment or activity access.
				activeActivity = null;
			}

			trace.closeSession();
		}
	}

	public boolean isSessionAlive() {
		boolean result = false;
		if (trace == null) {
			L.d("[TRACE] - TraceHelper is not initted. TraceHelper.init() method must be called on application start for once.");
		} else {
			result = trace.isSessionAlive();
		}

		return result;
	}

	public FragmentActivity getActiveActivity() {
		return activeActivity;
	}

	/*
	 * If no active activity is set, waits up to 2.5 seconds for one to be set. May still return null.
	 */
	protected FragmentActivity getActiveActivityDelayedIfNull() {
		if (trace == null) {
			L.d("[TRACE] - TraceHelper is not initted. TraceHelper.init() method must be called on application start for once.");
		}

		// The field is checked before each sleep, for five checks with 500 ms sleeps in between,
		// so the thread is blocked for up to 2.5 seconds.
		if (activeActivity == null) {
			for (int i = 0; i < 5; i++) {
				L.e("activeActivity - getActivity - " + (i + 1));

				if (activeActivity != null) {

					break;
				}

				// The warning is logged once, on the third check, after about one second of
				// waiting.
				if (i == 2 && activeActivity == null) {
					L.e("ActiveActivity is null - call trace onStart method, when the application begins.");
				}

				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		// This reads the field again, so an activity set during the last sleep is still returned.
		return activeActivity;
	}

	public Class<?> getActiveActivityClass() {
		return activeActivity != null ? activeActivity.getClass() : null;
	}

	public TraceDialogResult getTraceDialogResult() {
		return mDialogResult;
	}

	protected Button getTraceDialogButton() {
		return mDialogButton;
	}

	public Context getApplicationContext() {
		// This reads trace directly, so it needs init to have run.
		return trace.getApplicationContext();
	}

	/**
	 * @deprecated Use {@link #handlePushNotificationData(Bundle)} instead.
	 */
	@Deprecated
	public PushData GetPushData(Bundle bundle) {
		if (trace == null) {
			L.d("[TRACE] - TraceHelper is not initted. TraceHelper.init() method must be called on application start for once.");
		}

		// Reads the long bundle keys and never fills BigImageUrl or GiftCheckCode; the newer
		// method below reads the short keys.
		PushData pushData = new PushData();
		pushData.collapse_key = bundle.getString("collapse_key");
		pushData.Message = bundle.getString("Message");
		pushData.from = bundle.getString("from");
		pushData.Title = bundle.getString("Title");
		String pushParameters = bundle.getString("PushParameters");
		pushData.PushIdentifier = bundle.getString("PushIdentifier");

		try {
			DeserializedJsonToObjectConverter converter = new DeserializedJsonToObjectConverter();
			// PushParameters is parsed from a JSON string, and any exception during conversion
			// leaves it null instead of failing the whole push.
			pushData.PushParameters = (LinkedHashMap) converter.convertJsonToObject(pushParameters);
		} catch (Exception e) {
			pushData.PushParameters = null;
		}

		return pushData;
	}

	public PushData handlePushNotificationData(Bundle bundle) {
		if (trace == null) {
			L.d("[TRACE] - TraceHelper is not initted. TraceHelper.init() method must be called on application start for once.");
		}

		PushData pushData = new PushData();
		pushData.collapse_key = bundle.getString("collapse_key");
		pushData.Message = bundle.getString("Message");
		pushData.from = bundle.getString("from");
		pushData.Title = bundle.getString("Title");
		// The short keys PP, PI and BI carry the parameters JSON, the push identifier and the big
		// image URL.
		String pushParameters = bundle.getString("PP");
		pushData.PushIdentifier = bundle.getString("PI");
		pushData.BigImageUrl = bundle.getString("BI");

		// The gift code read here is what the dialog later prefixes to the message and copies on
		// the neutral button.
		pushData.GiftCheckCode = bundle.getString("G");

		try {
			DeserializedJsonToObjectConverter converter = new DeserializedJsonToObjectConverter();
			pushData.PushParameters = (LinkedHashMap) converter.convertJsonToObject(pushParameters);
		} catch (Exception e) {
			pushData.PushParameters = null;
		}

		return pushData;
	}

	public boolean isApplicationBroughtToBackground(final Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the top task is inspected: the result is true when its top activity belongs to
		// another package, and false when the list is empty or the top activity is this app's.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (!tasks.isEmpty()) {
			ComponentName topActivity = tasks.get(0).topActivity;
			if (!topActivity.getPackageName().equals(context.getPackageName())) {
				return true;
			}
		}

		return false;
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private boolean hasNFC(final PackageManager packageManager) {
		// FEATURE_NFC exists from API 9, so earlier devices are reported as having no NFC.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			return packageManager.hasSystemFeature(PackageManager.FEATURE_NFC);
		}

		return false;
	}

	public DisplayMetrics getMetrics() {
		if (trace != null) {
			return metrics;
		}

		L.d("[TRACE] - TraceHelper is not initted. TraceHelper.init() method must be called on application start for once.");
		// When init has not run, a new empty DisplayMetrics is returned instead of null.
		return new DisplayMetrics();
	}

	public String getTraceApiKey() {
		if (trace != null) {
			return trace.getTraceApiKey();
		}

		L.d("[TRACE] - TraceHelper is not initted. TraceHelper.init() method must be called on application start for once.");
		return "";
	}

	public boolean sendBeaconRegion() {
		if (trace != null) {
			return trace.sendBeaconRegion();
		}

		L.d("[TRACE] - TraceHelper is not initted. TraceHelper.init() method must be called on application start for once.");
		return false;
	}

	public boolean sendNotification() {
		if (trace != null) {
			return trace.sendNotification();
		}

		L.d("[TRACE] - TraceHelper is not initted. TraceHelper.init() method must be called on application start for once.");
		return false;
	}

	public void setBeacon(final Beacon beacon) {
		if (trace != null) {
			trace.setBeacon(beacon);
		} else {
			L.d("[TRACE] - TraceHelper is not initted. TraceHelper.init() method must be called on application start for once.");
		}
	}

	/**
	 * Checks whether notifications are enabled.
	 *
	 * @return true if enabled, otherwise false
	 */
	public boolean isNotificationEnabled() {
		if (trace != null) {
			return trace.isNotificationEnabled();
		}

		L.d("[TRACE] - TraceHelper is not initted. TraceHelper.init() method must be called on application start for once.");
		return false;
	}

	/**
	 * Enables or disables notifications.
	 *
	 * @param allow
	 *            true for active, false for inactive.
	 */
	public void setNotificationEnabled(final boolean allow) {
		if (trace != null) {
			trace.setNotificationEnabled(allow);
		} else {
			L.d("[TRACE] - TraceHelper is not initted. TraceHelper.init() method must be called on application start for once.");
		}
	}

	public String getPushIdentifier() {
		if (trace != null) {
			return trace.getPushIdentifier();
		}

		L.d("[TRACE] - TraceHelper is not initted. TraceHelper.init() method must be called on application start for once.");
		return "";
	}

	public void setNotification(final PushData pushData) {
		if (trace != null) {
			trace.setNotification(pushData);
		} else {
			L.d("[TRACE] - TraceHelper is not initted. TraceHelper.init() method must be called on application start for once.");
		}
	}

	public void trigger(final String triggerName) {
		if (trace != null) {
			trace.trigger(triggerName);
		} else {
			L.d("[TRACE] - TraceHelper is not initted. TraceHelper.init() method must be called on application start for once.");
		}
	}

	@Deprecated
	public void segmentation(final String key, final ArrayList<SegmentData> dataList) {
		if (trace != null) {
			trace.segmentation(key, dataList);
		} else {
			L.d("[TRACE] - TraceHelper is not initted. TraceHelper.init() method must be called on application start for once.");
		}
	}

	/**
	 * Adds segmentation data.
	 */
	public void addSegmentationData(final String panelName, final ArrayList<SegmentData> dataList) {
		// Forwards to the same Trace.segmentation call as the deprecated segmentation method, so
		// the two behave the same.
		if (trace != null) {
			trace.segmentation(panelName, dataList);
		} else {
			L.d("[TRACE] - TraceHelper is not initted. TraceHelper.init() method must be called on application start for once.");
		}
	}

	public void addTag(final ArrayList<String> tagList) {
		if (trace != null) {
			trace.addTag(tagList);
		} else {
			L.d("[TRACE] - TraceHelper is not initted. TraceHelper.init() method must be called on application start for once.");
		}
	}

	public void registerUser(final String token) {
		if (trace != null) {
			trace.registerUser(token);
		} else {
			L.d("[TRACE] - TraceHelper is not initted. TraceHelper.init() method must be called on application start for once.");
		}
	}

	/**
	 * @deprecated Use {@link #notifyNotificationSuccess(String)} instead.
	 */
	@Deprecated
	public void successNotification(final String pushIdentifier) {
		if (trace != null) {
			// Same call as notifyNotificationSuccess; it is kept only under the old name.
			trace.notifyNotificationSuccess(pushIdentifier);
		} else {
			L.d("[TRACE] - TraceHelper is not initted. TraceHelper.init() method must be called on application start for once.");
		}
	}

	public void notifyNotificationSuccess(String pushIdentifier) {
		if (trace != null) {
			trace.notifyNotificationSuccess(pushIdentifier);
		} else {
			L.d("[TRACE] - TraceHelper is not initted. TraceHelper.init() method must be called on application start for once.");
		}
	}

	public boolean hasNFC() {
		return hasNFC;
	}

	public boolean hasGPS() {
		return hasGPS;
	}

	/**
	 * @return large icon resource id
	 */
	public int getNotificationLargeIconId() {
		// Icon ids and the color are stored in Preferences rather than in fields, so they survive
		// restarts and are -1 until set.
		return Preferences.getInt("NOTIFICATION_LARGE_ICON_ID", -1);
	}

	/**
	 * Setter for large icon.
	 *
	 * @param notificationLargeIconId
	 *            Icon drawable res id
	 */
	public void setNotificationLargeIconId(final int notificationLargeIconId) {
		Preferences.setInt("NOTIFICATION_LARGE_ICON_ID", notificationLargeIconId);
	}

	/**
	 * @return Notification color as Color
	 */
	public int getNotificationColor() {
		return Preferences.getInt("NOTIFICATION_COLOR", -1);
	}

	/**
	 * Setter for accent color for notifications.
	 *
	 * @param notificationIconColor
	 *            Icon drawable color
	 */
	public void setNotificationColor(final int notificationIconColor) {
		Preferences.setInt("NOTIFICATION_COLOR", notificationIconColor);
	}

	/**
	 * @return Notification small icon resource id
	 */
	public int getNotificationSmallIconId() {
		return Preferences.getInt("NOTIFICATION_SMALL_ICON_ID", -1);
	}

	/**
	 * Setter for small icon.
	 *
	 * @param notificationSmallIconId
	 *            Icon drawable res id
	 */
	public void setNotificationSmallIconId(final int notificationSmallIconId) {
		Preferences.setInt("NOTIFICATION_SMALL_ICON_ID", notificationSmallIconId);
	}

	/**
	 * Check if location collection from user's device is allowed already
	 *
	 * @return true if allowed, otherwise false
	 */

	public boolean isLocationServicesEnabled() {
		if (trace != null) {
			return trace.isLocationServicesEnabled();
		}

		L.d("[TRACE] - TraceHelper is not initted. TraceHelper.init() method must be called on application start for once.");
		return false;
	}

	/**
	 * Checks having a gift code in cache or not.
	 *
	 * @return true if there is a code.
	 */
	public boolean hasGiftCheckCode() {
		if (trace != null) {
			return trace.hasGiftCheckCode();
		}

		L.d("[TRACE] - TraceHelper is not initted. TraceHelper.init() method must be called on application start for once.");
		return false;
	}

	/**
	 * Retrieves the Gift Code from cache, may return null if not exists.
	 *
	 * @return String gift code in push data.
	 */
	public String getGiftCheckCode() {
		if (trace != null) {
			return trace.getGiftCheckCode();
		}

		L.d("[TRACE] - TraceHelper is not initted. TraceHelper.init() method must be called on application start for once.");
		// Returns null rather than "" when init has not run, so callers must handle both null and
		// empty values.
		return null;
	}

	/**
	 * Retrieves ExpireDate of the Gift Code from cache to be used.
	 */
	public long getGiftCheckCodeExpireDate() {
		if (trace != null) {
			return trace.getGiftCheckCodeExpireDate();
		}

		L.d("[TRACE] - TraceHelper is not initted. TraceHelper.init() method must be called on application start for once.");
		// Returns 0 when init has not run, which reads as an expiry at the epoch.
		return 0;
	}

	/**
	 * Resets the parameters about gift code.
	 */
	public void clearGiftCheckCode() {
		if (trace != null) {
			trace.clearGiftCheckCode();
		} else {
			L.d("[TRACE] - TraceHelper is not initted. TraceHelper.init() method must be called on application start for once.");
		}
	}
}
