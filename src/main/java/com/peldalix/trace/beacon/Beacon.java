/*
 * Holds one sighting of an iBeacon as an immutable value. Utils builds it from a scan record and
 * reads the package-private power and rssi to estimate distance. equals and hashCode use only the
 * UUID, major and minor, so two sightings of one beacon with different signal values compare
 * equal, and a comparison with a server BeaconModel is handed to that model.
 */
package com.peldalix.trace.beacon;

import com.obvevex.framework.network.model.BeaconModel;

/**
 * An iBeacon seen in a BLE scan: its identity (proximity UUID, major, minor), the device it came
 * from, the power it reports at one metre and the signal strength it was received with.
 */
public class Beacon {

	private final String proximityUUID;
	private final String name;
	private final String macAddress;
	private final int major;
	private final int minor;
	private final int measuredPower;
	/**
	 * Received strength in dBm. A value of 0 stands for no reading, which Utils turns into an
	 * UNKNOWN proximity.
	 */
	private final int rssi;

	public Beacon(String proximityUUID, String name, String macAddress, int major, int minor, int measuredPower, int rssi) {
		this.proximityUUID = proximityUUID;
		this.name = name;
		this.macAddress = macAddress;
		this.major = major;
		this.minor = minor;
		this.measuredPower = measuredPower;
		this.rssi = rssi;
	}

	/**
	 * Upper-case, dashed 8-4-4-4-12, as the server lists its beacons.
	 */
	public String getProximityUUID() {
		return proximityUUID;
	}

	public int getMajor() {
		return major;
	}

	public int getMinor() {
		return minor;
	}

	/**
	 * Package-private, and read by Utils for the distance estimate.
	 */
	int getMeasuredPower() {
		return measuredPower;
	}

	int getRssi() {
		return rssi;
	}

	/**
	 * A Beacon is equal to another with the same UUID, major and minor. A BeaconModel of the
	 * server's list is asked whether it matches this beacon, so its -1 wildcards apply.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o instanceof BeaconModel) {
			return o.equals(this);
		}
		if (!(o instanceof Beacon)) {
			return false;
		}
		Beacon beacon = (Beacon) o;
		return major == beacon.major && minor == beacon.minor && proximityUUID.equals(beacon.proximityUUID);
	}

	@Override
	public int hashCode() {
		// Example: major 1 and minor 2 give (h * 31 + 1) * 31 + 2 = 961h + 33, where h is the
		// UUID's hash; int overflow simply wraps.
		int result = proximityUUID.hashCode();
		result = 31 * result + major;
		result = 31 * result + minor;
		return result;
	}

	@Override
	public String toString() {
		return "Beacon{proximityUUID=" + proximityUUID + ", name=" + name + ", macAddress=" + macAddress + ", major=" + major
				+ ", minor=" + minor + ", measuredPower=" + measuredPower + ", rssi=" + rssi + "}";
	}
}
