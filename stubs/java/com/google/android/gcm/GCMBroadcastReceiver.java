// Stand-in for the GCM client's receiver (com.google.android.gcm): hands each push-service intent to the app's <package>.GCMIntentService, as the client does.
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		intent.setComponent(new ComponentName(context.getPackageName(), context.getPackageName() + ".GCMIntentService"));
		// The service is started without the wake lock that the library's receiver takes first.
		context.startService(intent);
		setResult(android.app.Activity.RESULT_OK, null, null);
	}
}
