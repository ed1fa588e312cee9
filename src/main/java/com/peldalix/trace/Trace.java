/*
 * Holds per-app tracking state and turns public calls into requests queued through
 * TraceNetworkHelper and RequestGenerator. The two-argument constructor reads the API key and a
 * location flag from the app's manifest meta-data. openSession queues the init request. After a
 * successful init, ResponseHandler calls sendBeaconRegion and sendNotification on TraceHelper, and
 * the methods of the same names here send the data stored by setBeacon and setNotification.
 * trigger waits up to five seconds on a single-thread executor for the session flag before it
 * queues its request.
 */
package com.peldalix.trace;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.obvevex.framework.network.model.ApplicationStatus;
import com.obvevex.framework.network.model.SegmentData;
import com.obvevex.util.L;
import com.obvevex.framework.tools.Preferences;
import com.peldalix.trace.beacon.Beacon;
import com.peldalix.trace.model.PushData;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Trace {

    /**
     * Beacon stored by setBeacon; sendBeaconRegion sends it and then clears it.
     */
    private Beacon beacon = null;
    private boolean notificationEnabled;
    private String mApiKey = null;
    /**
     * Holds the key last read by the private getTraceApiKey, which is what the public getter
     * returns; it can be null if the meta-data bundle lacks the key.
     */
    private String traceApiKey = "";
    private final boolean isTablet;
    private String pushIdentifier = null;

    /**
     * Status captured when setNotification stores the push, so the later send reports the status
     * at arrival rather than at send time.
     */
    private ApplicationStatus notificationApplicationStatus = null;

    private PushData notificationPushData = null;

    private Context applicationContext;
    /**
     * These flags limit each warning toast to once per Trace instance.
     */
    private boolean betaWarningShowed = false;
    private boolean environmentWarningShowed = false;

    private ExecutorService executorService;
    private boolean locationServicesEnabled;

    /**
     * This constructor sets only isTablet, so the context, key and executor stay null; only the
     * two-argument constructor sets them.
     */
    public Trace() {
        isTablet = false;
    }

    public Trace(Context _context, boolean _isTablet) {
        notificationEnabled = true;
        applicationContext = _context;
        isTablet = _isTablet;
        mApiKey = getTraceApiKey(_context, _isTablet);
        executorService = Executors.newSingleThreadExecutor();
        ApplicationInfo ai = null;
        try {
            ai = _context.getPackageManager().getApplicationInfo(_context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            //ai will be null.
        }
        // Location uploads are on only when the manifest meta-data holds
        // com.peldalix.trace.permission.LOCATION as true. Missing package info, a missing
        // meta-data bundle or a missing key each mean false.
        if (ai == null) {
            locationServicesEnabled = false;
        } else {
            Bundle bundle = ai.metaData;
            String permissionName = "com.peldalix.trace.permission.LOCATION";
            if (bundle != null && bundle.containsKey(permissionName)) {
                locationServicesEnabled = bundle.getBoolean(permissionName);
            } else {
                locationServicesEnabled = false;
            }
        }
        start();
    }

    @SuppressWarnings("unused")
    public String getTraceApiKey() {
        return traceApiKey;
    }

    /**
     * Reads the phone or tablet API key from meta-data. A missing metaData bundle makes getString
     * throw NullPointerException, which is caught so the method returns an empty string. A bundle
     * without the key returns null.
     */
    private String getTraceApiKey(Context _context, boolean _isTablet) {
        try {
            ApplicationInfo ai = _context.getPackageManager().getApplicationInfo(_context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            if (_isTablet) {
                traceApiKey = bundle.getString("com.peldalix.trace.tablet.ApiKey");
            } else {
                traceApiKey = bundle.getString("com.peldalix.trace.ApiKey");
            }
            return traceApiKey;
        } catch (PackageManager.NameNotFoundException e) {
            L.e("Failed to load meta-data, NameNotFound: " + e.getMessage());
        } catch (NullPointerException e) {
            L.e("Failed to load meta-data, NullPointer: " + e.getMessage());
        }
        return "";
    }

    /**
     * Only logs an error when the key is null or empty; construction still finishes.
     */
    private void start() {
        if (mApiKey == null || mApiKey.equals("")) {
            String message = "t-race START ERROR: Trace api key is not set.";
            message = message + " You should set t-race api key by calling TraceApplication.setTraceApiKey before super.onCreate method at your main FragmentActivity's onCreate.";
            L.e(message);
        }
    }

    /**
     * Set this variable while app waiting for initialization
     * For storing push message in order to handle push when initialization got OK
     *
     * @param pushData your notificationmodel
     */

    public void setNotification(PushData pushData) {
        notificationPushData = pushData;
        notificationApplicationStatus = TraceHelper.getInstance().getApplicationStatus();
    }
    /**
     * Returning push identifier after send notification service called
     */

    public String getPushIdentifier() {
        return pushIdentifier;
    }

    public void setBeacon(Beacon beacon) {
        this.beacon = beacon;
    }

    /**
     * Shows at most one toast per call. The beta warning wins whenever the version contains "beta"
     * and has not yet been shown, and otherwise a non-production environment shows the environment
     * warning once. The init request is queued on every call.
     */
    protected void openSession() {
        if (TraceConstants.Application.APPLICATION_VERSION.contains("beta") && !betaWarningShowed) {
            betaWarningShowed = true;
            Toast.makeText(applicationContext, "--------------------TRACE--------------------\n\nKullandiginiz Trace kutuphanesi yayinlanmamis olan bir BETA surumudur. Uygulamayi Store da yayinlamayiniz !", Toast.LENGTH_LONG).show();
        } else if (!TraceNetworkHelper.getInstance().getEnvironment(applicationContext).equals(TraceEnvironment.Production) && !environmentWarningShowed) {
            environmentWarningShowed = true;
            Toast.makeText(applicationContext, "--------------------TRACE--------------------\n\nKullandiginiz Trace kutuphanesi canli servislere bakmamaktadir. Uygulamayi Store da yayinlamadan once Servis ortamini gozden gecirin.", Toast.LENGTH_LONG).show();
        }
        TraceNetworkHelper.getInstance().addToMainQueue(RequestGenerator.init(mApiKey), false);
    }

    protected void closeSession() {
        TraceNetworkHelper.getInstance().addToMainQueue(RequestGenerator.closeSession());
    }

    public void addTag(ArrayList<String> tagNames) {
        TraceNetworkHelper.getInstance().addToMainQueue(RequestGenerator.addTag(tagNames));
    }

    /**
     * Queues the trigger at once if the session flag is set. Otherwise a task on the single-thread
     * executor polls the flag every 50 ms for up to 5 seconds, and because there is one thread,
     * waiting triggers run in call order.
     */
    public void trigger(final String triggerName) {
        // The activity that is active when trigger is called is kept, so a delayed trigger can be
        // dropped if the user has moved to another activity.
        final Activity activity = TraceHelper.getInstance().getActiveActivity();
        if (isSessionAlive()) {
            TraceNetworkHelper.getInstance().addToMainQueue(RequestGenerator.trigger(triggerName));
        } else {
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    if (Trace.this.isSessionAlive()) {
                        TraceNetworkHelper.getInstance().addToMainQueue(RequestGenerator.trigger(triggerName));
                    } else {
                        long started = System.currentTimeMillis();
                        while (!Trace.this.isSessionAlive()) {
                            long current = System.currentTimeMillis();
                            if ((current - started) >= 5 * 1000) {
                                //Stop waiting for the session after 5 seconds
                                break;
                            } else {
                                try {
                                    Thread.sleep(50);
                                } catch (InterruptedException ignored) {
                                }
                            }
                        }
                        // After waiting, the trigger is sent even if the session never opened,
                        // provided no activity was captured or the same one is still active; &&
                        // binds tighter than ||, so a null capture always sends. Example: called
                        // in activity A, and the user switches to B during the wait, so
                        // getActiveActivity() returns B, equals fails and the trigger is dropped.
                        if (activity == null || TraceHelper.getInstance().getActiveActivity() != null && TraceHelper.getInstance().getActiveActivity().equals(activity)) {
                            System.err.println("[TRACE] - trigger waitted for " + (System.currentTimeMillis() - started) + " ms");
                            TraceNetworkHelper.getInstance().addToMainQueue(RequestGenerator.trigger(triggerName));
                        }
                    }
                }
            });
        }
    }

    /**
     * Sends the push stored by setNotification once and then clears it; it returns false when
     * nothing is stored. The app's TraceDialogResult callback runs only when one is set and the
     * stored status is not ACTIVE, while for ACTIVE the push goes to the dialog and joker
     * fragments. The request is queued in every stored case, and its identifier is kept for
     * getPushIdentifier.
     */
    public boolean sendNotification() {
        if (notificationPushData == null) {
            return false;
        }

        if (TraceHelper.getInstance().getTraceDialogResult() != null && notificationApplicationStatus != ApplicationStatus.ACTIVE) {
            TraceHelper.getInstance().getTraceDialogResult().onTraceReceived(notificationPushData);
        } else {
            L.e("[TRACE] - t-race dialog result is null. Set t-race result to get notification.");
        }

        TraceNetworkHelper.getInstance().addToMainQueue(RequestGenerator.notification(notificationPushData.PushIdentifier, notificationApplicationStatus));

        if (notificationApplicationStatus == ApplicationStatus.ACTIVE) {
            TraceDialogFragment.setPushData(notificationPushData);
            TraceJokerFragment.setPushData(notificationPushData);
        }

        pushIdentifier = notificationPushData.PushIdentifier;
        notificationPushData = null;

        return true;
    }

    public void segmentation(String segmentName, ArrayList<SegmentData> segmentList) {
        TraceNetworkHelper.getInstance().addToMainQueue(RequestGenerator.addSegmentation(segmentName, segmentList));
    }

    /**
     * Queues the stored beacon's UUID, major and minor. It then passes the current push data,
     * possibly null, to both fragments and clears both the push and the beacon, so a later
     * sendNotification finds nothing.
     */
    public boolean sendBeaconRegion() {
        if (beacon == null) {
            return false;
        }
        TraceNetworkHelper.getInstance().addToMainQueue(RequestGenerator.beaconRegion(beacon.getProximityUUID(), beacon.getMajor(), beacon.getMinor()));
        TraceDialogFragment.setPushData(notificationPushData);
        TraceJokerFragment.setPushData(notificationPushData);
        notificationPushData = null;
        beacon = null;
        return true;
    }


    /**
     * Registering user to server after login at mobile application
     * For taking device id which is assigned by server
     *
     * @param userName unique key for registered user
     */

    public void registerUser(String userName) {
        TraceNetworkHelper.getInstance().addToMainQueue(RequestGenerator.registerUser(userName));
    }

    public void notifyNotificationSuccess(String pushidentifier) {
        TraceNetworkHelper.getInstance().addToMainQueue(RequestGenerator.notificationSuccess(pushidentifier));
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public boolean isNotificationEnabled() {
        return notificationEnabled;
    }

    public void setNotificationEnabled(boolean notificationEnable) {
        this.notificationEnabled = notificationEnable;
    }

    public boolean isTablet() {
        return isTablet;
    }

    /**
     * Reads the flag that ResponseHandler sets after a successful init; it is false when unset.
     */
    public boolean isSessionAlive() {
        return Preferences.getBoolean("key_session_opened", false);
    }

    public boolean isLocationServicesEnabled() {
        return locationServicesEnabled;
    }

    /**
     * True when the stored code is neither null nor empty. After clearGiftCheckCode stores an
     * empty string, this returns false; the expiry getter returns 0 when no value is set.
     */
    public boolean hasGiftCheckCode() {
        return !(TextUtils.isEmpty(Preferences.getStringValue(TraceConstants.Application.GIFT_CHECK_CODE)));
    }

    public String getGiftCheckCode() {
        return Preferences.getStringValue(TraceConstants.Application.GIFT_CHECK_CODE);
    }

    public long getGiftCheckCodeExpireDate() {
        return Preferences.getLong(TraceConstants.Application.GIFT_CHECK_CODE_EXPIRE_DATE, 0);
    }

    public void clearGiftCheckCode() {
        Preferences.setString(TraceConstants.Application.GIFT_CHECK_CODE, "");
    }
}
