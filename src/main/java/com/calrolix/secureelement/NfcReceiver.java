/*
 * Handles NFC-extras broadcasts, only logging field, card-removal and APDU events. On an AID
 * selection it turns the AID bytes into a hex string; if the app's task is present it hands the
 * AID to NfcEvent's listener registry, bringing the task forward when the AID is registered but
 * has no listener. Otherwise it starts the app's launch intent with the TRANSACTION_DETECTED
 * action.
 */
package com.calrolix.secureelement;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.calrolix.currency.ByteUtils;

import java.util.List;

public class NfcReceiver extends BroadcastReceiver {

	/* constants representing android Intent-broadcast action strings */
	public static final String RF_FIELD_ON_ACTION = "com.android.nfc_extras.action.RF_FIELD_ON_DETECTED";
	public static final String RF_FIELD_OFF_ACTION = "com.android.nfc_extras.action.RF_FIELD_OFF_DETECTED";
	public static final String AID_SELECTED_ACTION = "com.android.nfc_extras.action.AID_SELECTED";
	public static final String APDU_RECEIVED_ACTION = "com.android.nfc_extras.action.APDU_RECEIVED";
	public static final String EMV_CARD_REMOVAL_ACTION = "com.android.nfc_extras.action.EMV_CARD_REMOVAL";

	/**
	 * Extra holding the selected AID as raw bytes.
	 */
	public static final String AID_EXTRA = "com.android.nfc_extras.extra.AID";
	public static final String APDU_BYTES_EXTRA = "com.android.nfc_extras.extra.APDU_BYTES";

	private static final String TAG = NfcReceiver.class.getSimpleName();

	/**
	 * True when the first task whose base package matches ours, ignoring case, holds at least one
	 * activity; no match gives false.
	 */
	private boolean isAppRunning(Context context) {

		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> Task = am
				.getRunningTasks(Integer.MAX_VALUE);
		int numActivities = 0;
		for (ActivityManager.RunningTaskInfo task : Task) {
			if (context.getPackageName().equalsIgnoreCase(
					task.baseActivity.getPackageName())) {
				numActivities = task.numActivities;
				break;
			}
		}
		if (numActivities > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Tell the Android OS to bring running application to the front.
	 */
	private void bringToFront(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> Task = am
				.getRunningTasks(Integer.MAX_VALUE);
		for (ActivityManager.RunningTaskInfo task : Task) {
			if (context.getPackageName().equalsIgnoreCase(
					task.baseActivity.getPackageName())) {
				try {
					am.moveTaskToFront(task.id, 0);
				} catch (Error e) {
				}
				break;
			}
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		byte[] aid;

		String action = intent.getAction();

		if (RF_FIELD_ON_ACTION.equals(action)) {
			Log.d(TAG, "RF Field On detected.");
		} else if (RF_FIELD_OFF_ACTION.equals(action)) {
			Log.d(TAG, "RF Field Off detected.");
		} else if (AID_SELECTED_ACTION.equals(action)) {
			aid = intent
					.getByteArrayExtra(com.calrolix.secureelement.NfcReceiver.AID_EXTRA);
			// Construct a string of the AID
			String aidStr = ByteUtils.toHex(aid, "");

			// Application is already running (possibly the
			// user is doing
			// something else at the moment). Pass the AID to the listener
			// or bring the app to the front.
			boolean result;
			if (isAppRunning(context) == true) {
				// No APDU bytes are read from this broadcast, so the listener receives null.
				result = NfcEvent.dispatchApdu(aidStr, null);
				if (result == false && NfcEvent.isRegistered(aidStr)) {
					bringToFront(context);
				}
			} else {
				// The application has to be brought up from sleep, so
				// launch it with a transaction detected intent.
				PackageManager pm = context.getPackageManager();
				// The launch intent carries no AID; only its action is changed before starting.
				Intent in = pm
						.getLaunchIntentForPackage(context.getPackageName());
				in.setAction(com.calrolix.secureelement.NfcEvent.TRANSACTION_DETECTED);
				context.startActivity(in);
			}

		} else if (EMV_CARD_REMOVAL_ACTION.equals(action)) {
			Log.d(TAG, "Card removal.");
		} else if (APDU_RECEIVED_ACTION.equals(action)) {
			Log.d(TAG, "ACTION_APDU_RECEIVED");
		}
	}
}
