/*
 * Handles a tap on a push notification posted by GcmIntentService: it reads the PushData from the
 * "pushData" extra and stores it in TraceHelper. It also shows the in-app view when the app is
 * active, then opens an activity carrying the same data. The stored identifier is what lets
 * GcmIntentService skip showing the same push twice.
 */
package com.peldalix.trace.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obvevex.framework.network.model.ApplicationStatus;
import com.peldalix.trace.TraceHelper;
import com.peldalix.trace.model.PushData;

public class PushClickBroadcastReceiver extends BroadcastReceiver {
    /**
     * Must match the action GcmIntentService sets on the intent wrapped in the notification's
     * PendingIntent.
     */
    public static final String PUSH_CLICK_ACTION = "com.peldalix.traceSample.trace.PUSH_CLICK";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // Uses PushData.CREATOR to rebuild the object written by GcmIntentService under the
            // same key.
            PushData intentPushData = extras.getParcelable("pushData");

            if (intentPushData != null) {
                // Set active push identifier for avoid display duplicate
                TraceHelper.getInstance().setNotification(intentPushData);
                ApplicationStatus applicationStatus = TraceHelper.getInstance().getApplicationStatus();
                // Both values are read after setNotification; the activity class decides which
                // screen is reopened below.
                Class activeActivityClass = TraceHelper.getInstance().getActiveActivityClass();

                // When application in foreground
                if (TraceHelper.getInstance().getApplicationStatus() == ApplicationStatus.ACTIVE) {
                    // Display notification specialized for in app view
                    TraceHelper.getInstance().sendNotification();
                }

                String packageName = context.getApplicationInfo().packageName;

                Intent launchIntent;
                // When the app is active or in the background and a current activity class is
                // known, that screen is reopened. In every other case the package's launcher
                // intent is used, which starts the app from its entry activity.
                if ((applicationStatus == ApplicationStatus.BACKGROUND || applicationStatus == ApplicationStatus.ACTIVE) && activeActivityClass != null) {
                    launchIntent = new Intent(context, activeActivityClass);
                } else {
                    launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
                }
                launchIntent.putExtra("pushData", intentPushData);
                // NEW_TASK is required to start an activity from a receiver's context; CLEAR_TOP
                // with SINGLE_TOP reuses an existing instance of the target, which then receives
                // the data through onNewIntent instead of being recreated.
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    context.startActivity(launchIntent);
                } catch (Exception e) {
                    // If starting from the receiver's context throws, the launch is retried from
                    // the activity TraceHelper reports as active, and only when there is one.
                    if (TraceHelper.getInstance().getActiveActivity() != null) {
                        TraceHelper.getInstance().getActiveActivity().startActivity(launchIntent);
                    }
                }
            }
        }

    }


}
