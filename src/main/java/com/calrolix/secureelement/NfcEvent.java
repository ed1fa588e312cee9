package com.calrolix.secureelement;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.calrolix.currency.ByteUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NfcEvent extends Activity {

	/**
	 * handlers holds the live listeners. registeredAids keeps every AID ever registered, because
	 * unregister clears only handlers.
	 */
	private static Map<String, ApduResponseListener> handlers = new HashMap<String, ApduResponseListener>();
	private static Map<String, ApduResponseListener> registeredAids = new HashMap<String, ApduResponseListener>();

	public final static String TRANSACTION_DETECTED = "android.nfc.action.TRANSACTION_DETECTED";

	public static final String AID_EXTRA = "com.android.nfc_extras.extra.AID";
	public static final String TAG_AID = "TAG_AID";

	/**
	 * Get the AID that started this intent.
	 * 
	 * @param intent
	 *            Intent ACTION_TRANSACTION_DETECTED or AID_SELECTED.
	 * @return AID of the applet on the android.nfc.extra.AID intent extra, in
	 *         uppercase
	 */
	private String getAidFromIntent(Intent intent) {
		// Tries the android.nfc extra first, then AID_EXTRA, then the data URI. If none is
		// present, a NullPointerException is thrown.
		byte[] aid = intent.getByteArrayExtra("android.nfc.extra.AID");
		if (aid == null) {
			aid = intent.getByteArrayExtra(AID_EXTRA);
		}
		if (aid == null) {
			// Fall back to the AID carried in the data URI
			String uri = intent.getDataString();
			aid = ByteUtils.fromHex(uri.substring(uri.indexOf(":0/", 0) + 3));
		}
		return ByteUtils.toHex(aid, 0, aid.length, "").toUpperCase();
	}

	/**
	 * Register the current task as the receiver of this AID. Callback class
	 * will be notified through its ApduResponseListener.onData() when an APDU
	 * of the AID has been received.
	 * 
	 * @param {@code aid} AID in string hex format, case insensitive
	 * @param {@code handle}
	 *            ApduResponseListener callback.
	 */
	public static void register(String aid, ApduResponseListener handle) {
		// Keys are stored uppercase, but isRegistered, dispatchApdu and unregister use the string
		// as given. Callers must pass uppercase to those.
		aid = aid.toUpperCase();
		// The first listener for an AID stays until unregister; a repeated register is ignored.
		if (handlers.containsKey(aid))
			return; // disallow multiple registration of same AID

		// Register the task to receive APDUs
		handlers.put(aid, handle);
		registeredAids.put(aid, handle);
	}

	/**
	 * Check to see if the AID is registered to run in this application. Used to
	 * bring the app to the front if an APDU was received.
	 * 
	 * @param {@code aid} AID of applet in uppercase string format.
	 * @return true if registered.
	 */
	public static boolean isRegistered(String aid) {
		return registeredAids.containsKey(aid);
	}

	/**
	 * Pass an APDU to the registered listener of the AID.
	 * 
	 * @param {@code aid} String form of the applet ID in uppercase hex bytes
	 * @param {@code apdu} APDU command received from the terminal
	 * @return True if there was a listener, false otherwise
	 */
	public static boolean dispatchApdu(String aid, byte[] apdu) {
		if (handlers.containsKey(aid)) {
			handlers.get(aid).onData(apdu);
			return true;
		}
		return false;
	}

	/**
	 * Bring the current task of this app into the foreground window and cause
	 * any current foreground task to pause.
	 */
	private void bringToFront() {
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> Task = am
				.getRunningTasks(Integer.MAX_VALUE);
		// Moves only the first task whose base activity belongs to this package. An Error from
		// moveTaskToFront is ignored.
		for (ActivityManager.RunningTaskInfo task : Task) {
			if (getPackageName().equalsIgnoreCase(
					task.baseActivity.getPackageName())) {
				try {
					am.moveTaskToFront(task.id, 0);
				} catch (Error e) {
				}
				break;
			}
		}

	}

	/**
	 * Process an incoming intent coming from the NFC module, even if it came
	 * from a remote intent from onNewIntent().
	 * 
	 * @param intent
	 *            android.nfc.action.TRANSACTION_DETECTED or
	 *            com.android.nfc_extras.action.AID_SELECTED
	 */
	private void handleIntent(Intent intent) {
		String action = intent.getAction();
		if (action != null) {
			if (action.equals(TRANSACTION_DETECTED)
					|| action.equals(NfcReceiver.AID_SELECTED_ACTION)) {

				// apdu stays null for AID_SELECTED, so the listener receives onData(null).
				byte[] aid, apdu = null;

				if (action.equals(TRANSACTION_DETECTED)) {
					aid = intent.getByteArrayExtra("android.nfc.extra.AID");
					if (aid == null) {
						// Fall back to the AID carried in the data URI
						String uri = intent.getDataString();
						// Expects ":0/" followed by hex AID digits. If it is absent, indexOf gives
						// -1 and parsing starts at index 2.
						aid = ByteUtils.fromHex(uri.substring(uri.indexOf(
								":0/", 0) + 3));
					}
					apdu = intent.getByteArrayExtra("android.nfc.extra.DATA");
				} else {
					aid = intent.getByteArrayExtra(NfcReceiver.AID_EXTRA);
				}

				String aidStr = ByteUtils.toHex(aid, 0, aid.length, "")
						.toUpperCase();

				// Send the APDU to the listener. If there is no listener
				// attached
				// and the aid is supported in this application, bring
				// the app
				// to the front.
				boolean result = dispatchApdu(aidStr, apdu);
				// The app is raised only when the AID is known but no live listener took the APDU.
				if (!result && isRegistered(aidStr)) {
					bringToFront();
				}
			}
		}
	}

	/**
	 * Remove the listener for this AID. This does nothing for locally stored
	 * AIDs.
	 * 
	 * @param aid
	 *            AID in uppercase string format.
	 */
	public static void unregister(String aid) {
		handlers.remove(aid);
	}

	/**
	 * Determine if the current task was launched coming from a running app.
	 * 
	 * @return true if the app's task holds more than one activity
	 */
	boolean isAppStacked() {
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> Task = am
				.getRunningTasks(Integer.MAX_VALUE);
		int numActivities = 0;
		for (ActivityManager.RunningTaskInfo task : Task) {
			if (getPackageName().equalsIgnoreCase(
					task.baseActivity.getPackageName())) {
				numActivities = task.numActivities;
				break;
			}
		}
		if (numActivities > 1) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Translucent, so this pass-through activity shows nothing before it finishes.
		setTheme(android.R.style.Theme_Translucent_NoTitleBar); // Launch as
																// background
		if (isAppStacked()) {
			handleIntent(this.getIntent());
		} else {
			// With no app beneath, the launcher activity is started with the AID in TAG_AID
			// instead of dispatching here.
			PackageManager pm = getPackageManager();
			Intent i = pm.getLaunchIntentForPackage(getPackageName());
			i.putExtra(TAG_AID, getAidFromIntent(getIntent()));
			startActivity(i);
		}
		// Always finishes, whichever branch ran.
		finish();
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent);
	}

}
