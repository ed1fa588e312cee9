/*
 * Starts BeaconService whenever a broadcast arrives, but only on devices that report Bluetooth LE
 * support; on other devices the broadcast is ignored.
 */
package com.peldalix.trace.beacon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Start the BeaconService if BLE is supported by the device
 */
public final class BeaconReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			return;
		}
		context.startService(new Intent(context, BeaconService.class));
	}
}
