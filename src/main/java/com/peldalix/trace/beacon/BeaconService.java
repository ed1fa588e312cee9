/*
 * Runs a repeating Bluetooth LE scan cycle on API 18 and later. Each scan lasts one second; five
 * seconds after it stops, an alarm broadcast reaches the receiver registered in initialize, which
 * starts the next scan. Every cycle reloads the beacon configuration from default shared
 * preferences as JSON. The service stops itself if that configuration is missing, empty or
 * inactive, or if Bluetooth is off. A beacon is reported only if it is near enough, differs from
 * the last one reported and is in the configured list; it goes through the main queue in the
 * foreground and through the application context's queue in the background.
 */
package com.peldalix.trace.beacon;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.obvevex.framework.network.model.GetBeaconConfigurationsResponse;
import com.obvevex.util.L;
import com.obvevex.framework.tools.Preferences;
import com.peldalix.trace.RequestGenerator;
import com.peldalix.trace.TraceHelper;
import com.peldalix.trace.TraceNetworkHelper;

public class BeaconService extends Service {

	private BluetoothAdapter mBluetoothAdapter;
	private BluetoothManager mBluetoothManager;

	/**
	 * Length of each scanning window in milliseconds.
	 */
	private static final int SCAN_PERIOD = 1 * 1000;
	/**
	 * Delay in milliseconds between the end of one scan and the alarm that starts the next.
	 */
	private static final int WAITING_PERIOD = 5 * 1000;
	/**
	 * Keeps repeated start commands from starting a second cycle; it is cleared when the delayed
	 * stop runs or a scan aborts.
	 */
	private boolean isScanning = false;
	private boolean isTablet = false;

	private final BroadcastReceiver bleScanReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			scan();
		}
	};

	public final static String EXTRA_DATA = "com.peldalix.trace.beacon.EXTRA_DATA";
	private static final String BLE_SCAN = "com.peldalix.trace.beacon.BLE_SCAN";

	private AlarmManager mAlarmManager;
	private PendingIntent mAlarmPendingIntent;
	private final Handler mHandler = new Handler();

	private BeaconScanCallBack beaconScanCallback = null;
	private static long beaconFoundTime;
	/**
	 * Static and compared in onLeScan, so a beacon that stays in range is reported once, until a
	 * different beacon is reported; it is reset in onDestroy.
	 */
	private static Beacon lastKnownBeacon;

	private static GetBeaconConfigurationsResponse getBeaconConfigurationsResponse;

	@Override
	public void onCreate() {
		super.onCreate();
		// The LE scan API used here needs JELLY_BEAN_MR2 (API 18).
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			stopSelf();
		} else {
			if (!isScanning)
				initialize();
		}
	}

	@Override
	public void onDestroy() {
		// Removes the pending stop runnable before the adapter is nulled, so it cannot run against
		// a null adapter.
		mHandler.removeCallbacksAndMessages(null);
		if (isScanning && mBluetoothAdapter != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
			mBluetoothAdapter.stopLeScan(beaconScanCallback);
		mBluetoothManager = null;
		mBluetoothAdapter = null;

		mAlarmManager = null;
		mAlarmPendingIntent = null;

		beaconFoundTime = 0;
		lastKnownBeacon = null;
		getBeaconConfigurationsResponse = null;
		isScanning = false;

		// Unregistering a receiver that was never registered throws IllegalArgumentException,
		// which is ignored here.
		try {
			unregisterReceiver(bleScanReceiver);
		} catch (IllegalArgumentException e) {
		}

		super.onDestroy();

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			stopSelf();
			return START_NOT_STICKY;
		}

		if (!isScanning) {
			initialize();
			scan();
		}

		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Creates the managers, pending intent, receiver and callback only once. It returns false when
	 * there is no BluetoothManager (also stopping the service) or no adapter.
	 */
	public boolean initialize() {
		if (mBluetoothManager == null) {
			mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);

			if (mBluetoothManager == null) {
				L.e("Unable to initialize BluetoothManager.");
				stopSelf();
				return false;
			}
		}

		if (mAlarmManager == null) {
			mAlarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		}

		if (mAlarmPendingIntent == null) {
			Intent intent = new Intent(BLE_SCAN);
			// The same intent yields the same PendingIntent, so each alarm set with it replaces
			// any earlier one.
			mAlarmPendingIntent = PendingIntent.getBroadcast(this, 0, intent, 0);
		}

		mBluetoothAdapter = mBluetoothManager.getAdapter();
		if (mBluetoothAdapter == null) {
			L.e("Unable to obtain a BluetoothAdapter.");
			return false;
		}

		// The null check ties receiver registration to callback creation, so the receiver is
		// registered only once.
		if (beaconScanCallback == null) {
			registerReceiver(bleScanReceiver, new IntentFilter(BLE_SCAN));
			beaconScanCallback = new BeaconScanCallBack();
		}

		isTablet = Preferences.getBoolean("key_is_tablet", false);

		return true;

	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	public boolean scan() {
		isScanning = true;
		if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
			// Reloaded every cycle, so configuration changes in preferences apply from the next
			// scan.
			getBeaconList();
			if (getBeaconConfigurationsResponse == null || getBeaconConfigurationsResponse.BeaconList == null || getBeaconConfigurationsResponse.BeaconList.size() == 0
					|| !getBeaconConfigurationsResponse.IsActive) {
				L.w("Beacon Configurations are not set.");
				stopSelf();
				isScanning = false;
				return false;
			}

			// stop the scan after SCAN_PERIOD and schedule the next one after WAITING_PERIOD
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					mBluetoothAdapter.stopLeScan(beaconScanCallback);
					isScanning = false;
					// Example: the scan starts at t=0, stops at t=1s, and the wakeup alarm starts
					// the next scan at t=6s, even if the device is asleep.
					if (mAlarmManager != null && mAlarmPendingIntent != null)
						mAlarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + WAITING_PERIOD, mAlarmPendingIntent);
				}
			}, SCAN_PERIOD);

			mBluetoothAdapter.startLeScan(beaconScanCallback);
		} else {
			L.w("BluetoothAdapter is not enabled.");
			stopSelf();
			isScanning = false;
			return false;
		}

		return isScanning;
	}

	private void getBeaconList() {
		Gson gson = new Gson();
		// A missing key yields an empty string, which Gson parses to null; scan then stops the
		// service.
		getBeaconConfigurationsResponse = gson.fromJson(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("key_beacon_status", ""),
				GetBeaconConfigurationsResponse.class);
	}

	private class BeaconScanCallBack implements BluetoothAdapter.LeScanCallback {

		@Override
		public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
			if (device == null) {
				L.d("Not processing beacon - Device not found. Unable to connect.");
				return;
			}

			// Scan records that do not parse as a beacon come back null and are skipped.
			Beacon beacon = Utils.beaconFromLeScan(device, rssi, scanRecord);
			if (beacon == null) {
				L.d("Not processing beacon - Device " + device + " is not a beacon");
				return;
			}

			if (beacon.equals(lastKnownBeacon)) {
				L.d("Not processing beacon - Same beacon");
				return;
			}

			Utils.Proximity proximity = Utils.computeProximity(beacon);
			// Only proximities other than FAR and UNKNOWN are reported.
			if (proximity.equals(Utils.Proximity.FAR) || proximity.equals(Utils.Proximity.UNKNOWN)) {
				L.d("Not processing beacon - Proximity is far or unknown");
				return;
			}

			L.d("Process - " + beacon);

			if (!getBeaconConfigurationsResponse.BeaconList.contains(beacon)) {
				L.d("Not in the beacon list - " + beacon);
				return;
			}

			// Recorded before the request is sent, so later callbacks for the same beacon are
			// dropped by the equality check above.
			beaconFoundTime = SystemClock.elapsedRealtime();
			lastKnownBeacon = beacon;

			// In the background the beacon is sent through the queue of the given context
			if (TraceHelper.getInstance().isApplicationBroughtToBackground(getApplicationContext())) {
				L.d("Beacon Discovered - sending in background");
				TraceHelper.getInstance().setBeacon(beacon);
				// The background request also carries the tablet flag read in initialize.
				TraceNetworkHelper.getInstance().addToNewQueue(getApplicationContext(),
						RequestGenerator.sendBeaconInRange(getApplicationContext(), beacon.getProximityUUID(), beacon.getMajor(), beacon.getMinor(), isTablet));
			} else {
				L.d("Beacon Discovered - sending in the main queue");
				// The one-argument overload caches the request, so it can be resent after a
				// session re-init.
				TraceNetworkHelper.getInstance().addToMainQueue(RequestGenerator.beaconRegion(beacon.getProximityUUID(), beacon.getMajor(), beacon.getMinor()));
			}
		}
	}

}
