/*
 * Handles a secure element error code: with no top activity it notifies the manager, otherwise on
 * the UI thread it broadcasts an in-app error and shows a dialog picked by code.
 */
package com.pelvinex.v2.vismpl;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.pelvinex.v2.crs.CrsListener;

public class CrsListenerImpl implements CrsListener{

	@Override
	public void secureElementListener(int error) {
		final MavImpl manager = MavImpl.getInstance();
		Activity activity = MavImpl.getTopActivity();
		if (activity == null) {
			manager.notifySecureElementError(error);
		}
		else {
			final int errorAux = error;
			MavImpl.runInUiThread(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent();
					intent.setAction("BROADCAST_ERROR");
					LocalBroadcastManager.getInstance(manager.getContext().getApplicationContext()).sendBroadcast(intent);
					
					// Show the dialog matching the secure element error code
					Activity activity = NfcManager.getTopActivity();
					// With no top activity at this point, the error goes to the manager instead of
					// a dialog.
					if (activity == null) {
						manager.notifySecureElementError(errorAux);
						return;
					}
					// Codes 0, 1, 2 and 4 open dialogs 10, 11, 12 and 14; any other code opens 13.
					switch (errorAux) {
					case 0:
						activity.showDialog(10);
						break;
					case 1:
						activity.showDialog(11);
						break;
					case 2:
						activity.showDialog(12);
						break;
					case 4:
						activity.showDialog(14);
						break;
					default:
						activity.showDialog(13);
						break;
					}
				}
			});			
		}
	}
}
