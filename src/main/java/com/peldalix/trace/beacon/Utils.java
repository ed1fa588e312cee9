/*
 * Turns the raw advertisement bytes from an Android BLE scan into a Beacon, and turns a Beacon's
 * signal readings into a proximity class. beaconFromLeScan walks the record's structures and
 * decodes the first manufacturer-specific one. computeProximity passes the beacon's measured power
 * and rssi through computeDistance and sorts the metres into the Proximity bands. No state is kept
 * between calls.
 */
package com.peldalix.trace.beacon;

import android.bluetooth.BluetoothDevice;

import java.util.Locale;

/**
 * Reads iBeacon advertisements and estimates how near a beacon is.
 */
public final class Utils {

	/**
	 * How near a beacon is: under half a metre IMMEDIATE, up to three metres NEAR, beyond FAR;
	 * UNKNOWN when no signal strength is known.
	 */
	public enum Proximity {
		UNKNOWN, IMMEDIATE, NEAR, FAR
	}

	/**
	 * Manufacturer data of an iBeacon: Apple's company id (0x004C, little endian), type 0x02 and
	 * length 0x15, followed by the UUID (16 bytes), major (2), minor (2) and measured power (1).
	 */
	private static final int MANUFACTURER_SPECIFIC_DATA = 0xFF;
	private static final int IBEACON_PAYLOAD_LENGTH = 26;

	private Utils() {
	}

	/**
	 * The beacon the scan record advertises, or null when it is not an iBeacon advertisement.
	 */
	public static Beacon beaconFromLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
		int i = 0;
		// The record is a list of AD structures: length, type, data (length - 1 bytes).
		while (i + 1 < scanRecord.length) {
			int length = unsignedByteToInt(scanRecord[i]);
			// A zero length marks the padding after the last structure, so the scan stops there.
			if (length == 0) {
				break;
			}
			// The first manufacturer-specific structure decides the result: if it is not a
			// complete iBeacon payload, null is returned and later structures are never looked at.
			if (unsignedByteToInt(scanRecord[i + 1]) == MANUFACTURER_SPECIFIC_DATA) {
				// 26 covers the type byte plus 25 data bytes. The bounds check makes sure that
				// index i + 26, the measured power, lies inside the record.
				if (length != IBEACON_PAYLOAD_LENGTH || i + length >= scanRecord.length) {
					return null;
				}
				if (unsignedByteToInt(scanRecord[i + 2]) != 0x4C || unsignedByteToInt(scanRecord[i + 3]) != 0x00
						|| unsignedByteToInt(scanRecord[i + 4]) != 0x02 || unsignedByteToInt(scanRecord[i + 5]) != 0x15) {
					return null;
				}

				StringBuilder uuid = new StringBuilder();
				// Hex pairs with a dash before bytes 4, 6, 8 and 10 give the 8-4-4-4-12 layout: 32
				// hex digits plus 4 dashes, 36 characters in all.
				for (int b = 0; b < 16; b++) {
					if (b == 4 || b == 6 || b == 8 || b == 10) {
						uuid.append('-');
					}
					uuid.append(String.format(Locale.ENGLISH, "%02X", unsignedByteToInt(scanRecord[i + 6 + b])));
				}
				// Big endian: the bytes 0x01 0x02 give 1 * 256 + 2 = 258, so values run from 0 to
				// 65535.
				int major = unsignedByteToInt(scanRecord[i + 22]) * 256 + unsignedByteToInt(scanRecord[i + 23]);
				int minor = unsignedByteToInt(scanRecord[i + 24]) * 256 + unsignedByteToInt(scanRecord[i + 25]);
				// Signed: the power in dBm at one metre, e.g. -59.
				int measuredPower = scanRecord[i + 26];

				return new Beacon(uuid.toString(), device.getName(), device.getAddress(), major, minor, measuredPower, rssi);
			}
			// Skips the length byte itself plus the length bytes of type and data that follow it.
			i += length + 1;
		}
		return null;
	}

	public static Proximity computeProximity(Beacon beacon) {
		double distance = computeDistance(beacon);
		// computeDistance returns -1 when a reading is missing.
		if (distance < 0) {
			return Proximity.UNKNOWN;
		}
		if (distance < 0.5) {
			return Proximity.IMMEDIATE;
		}
		if (distance <= 3.0) {
			return Proximity.NEAR;
		}
		return Proximity.FAR;
	}

	/**
	 * Distance in metres from the path-loss model: the signal drops by 20 dB per tenfold distance
	 * from the measured power at one metre. -1 when the rssi or the measured power is missing.
	 */
	private static double computeDistance(Beacon beacon) {
		if (beacon.getRssi() == 0 || beacon.getMeasuredPower() == 0) {
			return -1;
		}
		// Example: a measured power of -59 and an rssi of -69 give 10^(10/20) ≈ 3.16 m, which is
		// FAR. An rssi of -59 gives 1.0 m, NEAR, and an rssi of -50 gives about 0.35 m, IMMEDIATE.
		return Math.pow(10.0, (beacon.getMeasuredPower() - beacon.getRssi()) / 20.0);
	}

	private static int unsignedByteToInt(byte value) {
		// Masking undoes sign extension: the byte 0xC5 reads as 197 here, while the plain cast
		// used for the measured power gives -59.
		return value & 0xFF;
	}
}
