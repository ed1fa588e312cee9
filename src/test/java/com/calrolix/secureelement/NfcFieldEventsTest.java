/*
 * Checks that the manifest routes the NFC broadcasts to NfcReceiver, and the transaction and
 * selection intents to NfcEvent. It then follows events through two app states. With no running
 * task, the events start SplashActivity with the AID as a string extra, taken from the intent's
 * AID bytes or from the data URI path. With a running task, they reach the AppletConnection
 * listener for that AID until it is deselected.
 */
package com.calrolix.secureelement;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.calrolix.currency.ByteUtils;
import com.calrolix.mpl.common.AppletConnection;
import com.obvevex.vodafonewallet.ui.SplashActivity;

/**
 * NFC field events: the system hands them to the library's NfcEvent screen and NfcReceiver, which
 * pass the terminal's APDU to whoever listens for the card application's AID, or wake the app.
 */
@RunWith(RobolectricTestRunner.class)
public class NfcFieldEventsTest {

	private static final String VMPA = "A0000000031010";
	private final Application app = RuntimeEnvironment.getApplication();
	private final List<String> received = new ArrayList<String>();

	@Test
	public void fieldEventsReachTheCardListenerOrWakeTheApp() {
		PackageManager pm = app.getPackageManager();
		for (String action : new String[] { NfcReceiver.RF_FIELD_ON_ACTION, NfcReceiver.RF_FIELD_OFF_ACTION,
				NfcReceiver.AID_SELECTED_ACTION, NfcReceiver.APDU_RECEIVED_ACTION, NfcReceiver.EMV_CARD_REMOVAL_ACTION }) {
			List<ResolveInfo> receivers = pm.queryBroadcastReceivers(new Intent(action).setPackage(app.getPackageName()), 0);
			// For each action, the first receiver resolved within this package must be
			// NfcReceiver.
			assertEquals(action, NfcReceiver.class.getName(), receivers.get(0).activityInfo.name);
		}
		Intent transaction = new Intent(NfcEvent.TRANSACTION_DETECTED, Uri.parse("nfc://secure:0/" + VMPA));
		assertEquals(NfcEvent.class.getName(), pm.resolveActivity(transaction, 0).activityInfo.name);
		assertEquals(NfcEvent.class.getName(), pm.resolveActivity(new Intent(NfcReceiver.AID_SELECTED_ACTION), 0).activityInfo.name);

		// the app not running: the terminal selecting the card wakes it
		app.sendBroadcast(selected());
		// Broadcasts are delivered on the main looper, so the looper is run before the started
		// activity is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent woken = shadowOf(app).getNextStartedActivity();
		assertEquals(SplashActivity.class.getName(), woken.getComponent().getClassName());
		assertEquals(NfcEvent.TRANSACTION_DETECTED, woken.getAction());
		// The AID extra arrives as bytes and is passed on as a hex string.
		Robolectric.buildActivity(NfcEvent.class, new Intent(transaction).putExtra("android.nfc.extra.AID", ByteUtils.fromHex(VMPA))).create();
		woken = shadowOf(app).getNextStartedActivity();
		assertEquals(SplashActivity.class.getName(), woken.getComponent().getClassName());
		assertEquals(VMPA, woken.getStringExtra(NfcEvent.TAG_AID));
		// a transaction carrying the AID in its data URI alone
		Robolectric.buildActivity(NfcEvent.class, transaction).create();
		assertEquals(VMPA, shadowOf(app).getNextStartedActivity().getStringExtra(NfcEvent.TAG_AID));

		// the app running, its connection to the card application listening
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.baseActivity = new ComponentName(app, SplashActivity.class);
		task.numActivities = 2;
		// A task based on SplashActivity with two activities makes the NFC classes treat the app
		// as running. Events then go to the listener instead of starting the app.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task));
		SeConnectionImpl se = new SeConnectionImpl(app, (byte) 1, new SeConnectedListener() {
			public void onConnected(SeConnection connection) {
			}

			public void onDisconnected(SeConnection connection) {
			}
		});
		try {
			AppletConnection applet = new AppletConnection(se, VMPA);
			applet.setListener(new ApduResponseListener() {
				public void onData(byte[] data) {
					// A selection arrives as null data and is recorded as "selected"; a command
					// APDU arrives as its bytes.
					received.add(data == null ? "selected" : ByteUtils.toHex(data, ""));
				}
			});
			Robolectric.buildActivity(NfcEvent.class, new Intent(transaction).putExtra("android.nfc.extra.DATA", ByteUtils.fromHex("80CA9F5000"))).create();
			app.sendBroadcast(selected());
			shadowOf(Looper.getMainLooper()).idle();
			// The DATA extra's command comes first because it was delivered first; the selection
			// follows once the looper runs.
			assertEquals(Arrays.asList("80CA9F5000", "selected"), received);

			// deselected: the events no longer reach it
			applet.deselect();
			Robolectric.buildActivity(NfcEvent.class, transaction).create();
			assertEquals(2, received.size());
			// After deselect, NfcEvent still reports the AID as registered, even though nothing
			// reaches the listener.
			assertTrue(NfcEvent.isRegistered(VMPA));
		} finally {
			// Released in finally so the connection does not outlive the test when an assertion
			// fails.
			se.release();
		}
	}

	private static Intent selected() {
		// The selection broadcast, carrying the AID as raw bytes, which is how NfcReceiver reads
		// it.
		return new Intent(NfcReceiver.AID_SELECTED_ACTION).putExtra(NfcReceiver.AID_EXTRA, ByteUtils.fromHex(VMPA));
	}
}
