/*
 * Starts the app's home screen through AppHost and waits until the stored beacon status holds a
 * BeaconList. It then enables the shadow Bluetooth adapter and builds BeaconService from the start
 * intent the app queued, as the system would. Synthetic advertisements are fed straight to the
 * adapter's registered LE scan callback. What the service reported is read back from the host's
 * backend trace record for the stored device id. The tests cover both report types (a region
 * request while the app is in front, a push request while another task is on top), dropping far,
 * unlisted and repeated beacons, and ending the scan when the service is destroyed.
 */
package com.peldalix.trace.beacon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import com.obvevex.vodafonewallet.AppHost;

/**
 * The beacon service the app starts, with the beacon list of the trace service's INIT answer,
 * reporting the beacons Bluetooth LE scans find.
 */
@RunWith(RobolectricTestRunner.class)
public class BeaconJobsTest {

	/**
	 * Every synthetic advertisement carries this UUID. Its 32 hex digits, with the dashes removed,
	 * fill 16 bytes of the record.
	 */
	private static final String UUID = "B9407F30-F5F8-466E-AFF9-25556B57FE6D";

	/**
	 * The host is built in the constructor. JUnit makes a new instance for each test, so each test
	 * gets a fresh host.
	 */
	private final AppHost host;
	/**
	 * Set by startScanning. advertise and the destroy test read it, so startScanning must run
	 * first in every test.
	 */
	private BluetoothAdapter adapter;

	public BeaconJobsTest() throws Exception {
		host = new AppHost();
	}

	@Test
	public void configuredBeaconsFoundByTheScanReachTheService() throws Exception {
		startScanning();
		// In front: the beacon region goes with the session.
		advertise("00:11:22:33:44:01", 100, 1, -60);
		List<?> beacons = waitBeacons(1);
		assertEquals("BeaconRegionRequest", ((Map<?, ?>) beacons.get(0)).get("__type"));
		// Numbers in the reported maps are Long values, so the expected minor is written as 1L. An
		// Integer 1 would not compare equal.
		assertEquals(1L, ((Map<?, ?>) ((Map<?, ?>) beacons.get(0)).get("Beacon")).get("Minor"));

		// Another app in front: the beacon is sent as a beacon push for this device. The list
		// names major 200 with any minor.
		ActivityManager.RunningTaskInfo other = new ActivityManager.RunningTaskInfo();
		other.topActivity = new ComponentName("com.example.launcher", "com.example.launcher.Home");
		// A running task whose top activity belongs to another package makes the app count as not
		// in front for the next beacon.
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(other));
		advertise("00:11:22:33:44:02", 200, 7, -60);
		// Waits for a second report and takes it, since the first report is still the region
		// request from before.
		Map<?, ?> push = (Map<?, ?>) waitBeacons(2).get(1);
		assertEquals("SendBeaconPushRequest", push.get("__type"));
		assertEquals(device(), push.get("DeviceID"));
		assertEquals(7L, ((Map<?, ?>) push.get("Beacon")).get("Minor"));
	}

	@Test
	public void onlyNearListedBeaconsAreReportedAndEachOnlyOnceInARow() throws Exception {
		startScanning();
		// The rssi of -95 is far weaker than the -59 measured power each record carries, so this
		// beacon is too far to report.
		advertise("00:11:22:33:44:03", 100, 2, -95); // far
		advertise("00:11:22:33:44:04", 300, 1, -60); // not listed
		advertise("00:11:22:33:44:05", 100, 2, -60);
		advertise("00:11:22:33:44:05", 100, 2, -58); // the same again
		// Running two seconds first gives any extra reports time to arrive, so the exact count
		// below is meaningful.
		host.runUntil(2000, null);
		List<?> beacons = waitBeacons(1);
		assertEquals(1, beacons.size());
		assertEquals(2L, ((Map<?, ?>) ((Map<?, ?>) beacons.get(0)).get("Beacon")).get("Minor"));
	}

	@Test
	public void aServiceDestroyedWhileScanningEndsItsScan() throws Exception {
		ServiceController<BeaconService> service = startScanning();
		service.destroy();
		// Two seconds of main-looper time lets any delayed stop run. An empty callback list means
		// the scan was stopped.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());
	}

	/** Home, Bluetooth on, and the beacon service the app asked for started as the system does. */
	private ServiceController<BeaconService> startScanning() throws Exception {
		host.home();
		// A BeaconList in the stored status shows the INIT answer has been handled, so the service
		// has its list before scanning starts.
		host.runUntil(10000, new Callable<Boolean>() {
			public Boolean call() {
				return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("key_beacon_status", "").contains("BeaconList");
			}
		});
		adapter = ((BluetoothManager) RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		shadowOf(adapter).setEnabled(true);
		Intent asked = null;
		// Drains every start request the app queued and keeps the last one aimed at BeaconService,
		// so the service starts with the intent the app built.
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;)
			if (i.getComponent().getClassName().equals(BeaconService.class.getName()))
				asked = i;
		// Creates the service and delivers the kept intent with flags 0 and start id 1.
		return Robolectric.buildService(BeaconService.class, asked).create().startCommand(0, 1);
	}

	/** An iBeacon advertisement (measured power -59 dBm at one metre) heard with the given rssi. */
	private void advertise(String mac, int major, int minor, int rssi) {
		// The record is 30 bytes: the 9-byte head, 16 UUID bytes at offsets 9 to 24, major and
		// minor at 25 to 28, and the measured power at 29.
		byte[] record = new byte[30];
		byte[] head = { 2, 1, 6, 26, (byte) 0xFF, 0x4C, 0, 2, 0x15 };
		System.arraycopy(head, 0, record, 0, head.length);
		String hex = UUID.replace("-", "");
		for (int b = 0; b < 16; b++)
			record[9 + b] = (byte) Integer.parseInt(hex.substring(b * 2, b * 2 + 2), 16);
		// Major and minor are written high byte first. For example, major 300 becomes 0x01 and
		// then 0x2C, since 300 >> 8 is 1 and 300 & 0xFF is 44.
		record[25] = (byte) (major >> 8);
		record[26] = (byte) major;
		record[27] = (byte) (minor >> 8);
		record[28] = (byte) minor;
		record[29] = -59;
		// The advertisement goes to the one scan callback the service registered on the adapter,
		// heard from the device with the given MAC.
		shadowOf(adapter).getSingleLeScanCallback().onLeScan(adapter.getRemoteDevice(mac), rssi, record);
	}

	private static String device() {
		// This stays null until an INIT answer has stored a device id.
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("key_device_id", null);
	}

	private List<?> waitBeacons(final int count) throws Exception {
		// A one-element array lets the anonymous callable hand back the last list it read, since
		// it can only capture final locals.
		final List<?>[] beacons = new List[1];
		assertTrue(host.runUntil(10000, new Callable<Boolean>() {
			public Boolean call() {
				// Re-reads the backend's record for this device on every poll, so reports sent in
				// between are seen.
				beacons[0] = (List<?>) host.backend.traceDevice(device()).get("beacons");
				return beacons[0].size() >= count;
			}
		}));
		return beacons[0];
	}
}
