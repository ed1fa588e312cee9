/*
 * Routes each parsed server response to a handler chosen by its request id, and turns the payload
 * into local effects: stored preferences, a started beacon service, push token registration, a
 * location upload, or a dialog or joker fragment on the current activity. handleResponse is the
 * only entry point, and the private handlers read TResponse fields and call into the TraceHelper
 * and TraceNetworkHelper singletons. A successful init response sets the session flag that
 * Trace.isSessionAlive reads, then sends any pending beacon region or notification. Dialog and
 * joker fragments are always shown through runOnUiThread, whichever thread builds them.
 */
package com.peldalix.trace;

import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.gson.Gson;
import com.obvevex.framework.gcm.GcmHelper;
import com.obvevex.framework.network.model.FMDialog;
import com.obvevex.framework.network.model.FMJocker;
import com.obvevex.framework.network.model.GetBeaconConfigurationsResponse;
import com.obvevex.framework.network.model.InitResponse;
import com.obvevex.framework.network.model.base.TResponse;
import com.obvevex.util.L;
import com.obvevex.framework.tools.Preferences;
import com.peldalix.trace.beacon.BeaconService;

/**
 * Holds only static methods and is package-private, so only code in com.peldalix.trace can
 * dispatch responses here.
 */
final class ResponseHandler {

    /**
     * Dispatches on response.MethodID using the ids in TraceConstants.Requests; ids with no case
     * here, such as CLOSE_SESSION or ADD_TAG, fall to default and are ignored. A token-insert
     * response does not read its payload and only calls callCachedRequests.
     */
    public static void handleResponse(final TResponse response) {
        switch (response.MethodID) {
            case TraceConstants.Requests.INIT:
                init(response);
                break;
            case TraceConstants.Requests.INSERT_PUSH_NOTIFICATION_TOKEN:
                TraceNetworkHelper.getInstance().callCachedRequests();
                break;
            case TraceConstants.Requests.GET_BEACON_MESSAGES_AND_UUIDS:
                beaconList(response);
                break;
            case TraceConstants.Requests.NOTIFICATION:
                notification(response);
                break;
            case TraceConstants.Requests.TRIGGER:
                trigger(response);
                break;
            default:
                break;
        }
    }

    /**
     * Shows the FMDialog payload in a TraceDialogFragment under the tag "simple_dialog" with the
     * argument key "fm_dialog". Nothing happens when no active activity is returned or the message
     * is null. notification() calls this from a worker thread, so the fragment work is posted to
     * the UI thread.
     */
    private static void CreateDialog(final FMDialog fmDialogMessage) {

        final FragmentActivity fragmentActivity = TraceHelper.getInstance().getActiveActivityDelayedIfNull();

        if (fragmentActivity != null && fmDialogMessage != null) {

            fragmentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        DialogFragment newFragment = new TraceDialogFragment();

                        // A newly constructed fragment has no arguments yet, so a new Bundle is
                        // created; the null check keeps any Bundle that is already attached.
                        Bundle arguments = newFragment.getArguments();
                        if (arguments == null)
                            arguments = new Bundle();

                        arguments.putSerializable("fm_dialog", fmDialogMessage);

                        newFragment.setArguments(arguments);
                        newFragment.show(fragmentActivity.getSupportFragmentManager(), "simple_dialog");
                    } catch (Exception ex) {
                        L.e("Your activity must be inherited by a FragmentActivity \n" + ex.toString());
                        // Eğer Activity FragmentActivity değilse burası çalışacaktır.
                    }
                }
            });
        }

    }


    /**
     * Works like CreateDialog but for an FMJocker payload, shown in TraceJokerFragment under the
     * tag "jocker_dialog" with the argument key "fm_joker".
     */
    private static void CreateJoker(final FMJocker fmJockerMessage) {

        final FragmentActivity fragmentActivity = TraceHelper.getInstance().getActiveActivityDelayedIfNull();

        if (fragmentActivity != null && fmJockerMessage != null) {

            fragmentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        DialogFragment newFragment = new TraceJokerFragment();

                        Bundle arguments = newFragment.getArguments();
                        if (arguments == null)
                            arguments = new Bundle();

                        arguments.putSerializable("fm_joker", fmJockerMessage);

                        newFragment.setArguments(arguments);
                        newFragment.show(fragmentActivity.getSupportFragmentManager(), "jocker_dialog");
                    } catch (Exception ex) {
                        L.e("Your activity must be inherited by a FragmentActivity \n" + ex.toString());
                        // Eğer Activity FragmentActivity değilse burası çalışacaktır.
                    }
                }
            });
        }

    }

    /**
     * Handles the init response. Status codes 0 to 3 with a non-empty data list count as success;
     * any other status, or missing or empty data, changes nothing and returns false. Only the
     * first data element is read, as an InitResponse.
     */
    private static boolean init(final TResponse response) {

        boolean result = false;

        if (response.MethodID == TraceConstants.Requests.INIT) {
            switch (response.StatusCode) {
                case 0:
                case 1:
                case 2:
                case 3:
                    if (response.getData() != null && response.getData().size() > 0) {

                        InitResponse initResponse = (InitResponse) response.getData().get(0);

                        // Marks the session open. Trace.isSessionAlive reads this flag, so
                        // triggers waiting in Trace.trigger can go ahead once it is set.
                        Preferences.setBoolean("key_session_opened", true);

                        // Stays null when Params has no BeaconUUIDs entry; handleBeaconList is
                        // still called and stores Gson's JSON for null.
                        GetBeaconConfigurationsResponse beaconConfigurations=null;

                        if (initResponse.Params.containsKey("BeaconUUIDs"))
                            beaconConfigurations = (GetBeaconConfigurationsResponse) initResponse.Params.get("BeaconUUIDs");

                        handleBeaconList(beaconConfigurations);
                        // Both values go through String.valueOf, so non-string values such as
                        // numbers are accepted; a missing key yields null rather than the text
                        // "null".
                        Object deviceIdParam = initResponse.Params.get("DeviceID");
                        Object gcmSenderIdParam = initResponse.Params.get("ANDROID_GCM_SENDER_ID");
                        String deviceId = deviceIdParam != null ? String.valueOf(deviceIdParam) : null;
                        String androidGcmSenderID = gcmSenderIdParam != null ? String.valueOf(gcmSenderIdParam) : null;
                        // GCM registration runs only when the server supplied a sender id.
                        if (androidGcmSenderID != null) {
                            GcmHelper gcmHelper = new GcmHelper(TraceHelper.getInstance().getApplicationContext(), androidGcmSenderID, new GcmHelper.GCMRegisterSuccessful() {
                                @Override
                                public void onGsmRegisterd(Object registerID) {
                                    // The callback resets the shared GcmHelper.onRegistration
                                    // flag. A token containing SERVICE_NOT_AVAILABLE is not sent,
                                    // and any other token is queued with false as the second
                                    // argument, as the init request is in Trace.openSession.
                                    String token = (String) registerID;
                                    GcmHelper.onRegistration = false;
                                    if (!token.contains("SERVICE_NOT_AVAILABLE")) {
                                        TraceNetworkHelper.getInstance().addToMainQueue(RequestGenerator.sendPushToken(token), false);
                                    }
                                }
                            });
                            gcmHelper.registerGcm();
                        }
                        // Writes only when the value differs from the stored one. If deviceId is
                        // null and a value is stored, equals fails and setString is called with
                        // null.
                        String deviceIdKey = Preferences.getStringValue("key_device_id");
                        if (deviceIdKey == null || !deviceIdKey.equals(deviceId))
                            Preferences.setString("key_device_id", deviceId);

                        // A pending beacon region is sent first, and the notification is tried
                        // only when no beacon was pending. Trace.sendBeaconRegion also clears
                        // stored push data, so after a beacon region the notification is not sent
                        // on its own.
                        if (TraceHelper.getInstance().sendBeaconRegion()) {
                            L.d("Beacon region has been sent.");
                        } else if (TraceHelper.getInstance().sendNotification()) {
                            L.d("Notification info has been sent.");
                        }

                        // The last known location is uploaded once per successful init, and only
                        // when TraceHelper reports location services as enabled.
                        if (TraceHelper.getInstance().isLocationServicesEnabled()) {
                            final GoogleApiClient mGoogleApiClient = new GoogleApiClient.Builder(TraceHelper.getInstance().getApplicationContext())
                                    .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                                        @Override
                                        public void onConnected(Bundle bundle) {

                                        }

                                        @Override
                                        public void onConnectionSuspended(int i) {

                                        }
                                    })
                                    .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                                        @Override
                                        public void onConnectionFailed(ConnectionResult connectionResult) {
                                        }
                                    })
                                    .addApi(LocationServices.API)
                                    .build();
                            // This second callback set does the work. On connect it reads the
                            // fused provider's last location and queues an insertLocation request
                            // with latitude, longitude and fix time. A null last location sends
                            // nothing.
                            mGoogleApiClient.registerConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                                @Override
                                public void onConnected(Bundle bundle) {
                                    Location currentLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
                                    if (currentLocation != null) {
                                        TraceNetworkHelper.getInstance().addToMainQueue(RequestGenerator.insertLocation(
                                                currentLocation.getLatitude(), currentLocation.getLongitude(), currentLocation.getTime()));
                                    }
                                }

                                @Override
                                public void onConnectionSuspended(int i) {

                                }
                            });
                            mGoogleApiClient.connect();
                        }

                        // Reached only on the success path; handleResponse ignores this return
                        // value.
                        result = true;
                    }
                    break;
                default:
                    break;
            }
        }
        return result;

    }


    /**
     * Reads the first data element of a GET_BEACON_MESSAGES_AND_UUIDS response as the beacon
     * configuration and passes it to handleBeaconList. It returns false when the data is missing
     * or empty.
     */
    private static boolean beaconList(final TResponse response) {

        boolean result = false;

        if (response.MethodID == TraceConstants.Requests.GET_BEACON_MESSAGES_AND_UUIDS) {

            GetBeaconConfigurationsResponse data;
            if (response.getData() != null && response.getData().size() > 0) {

                data = (GetBeaconConfigurationsResponse) response.getData().get(0);
                result = handleBeaconList(data);

            }

        }
        return result;

    }


    /**
     * Saves the configuration as JSON under key_beacon_status, then starts BeaconService with the
     * application context. It returns true every time.
     */
    private static boolean handleBeaconList(GetBeaconConfigurationsResponse data) {
        Preferences.setString("key_beacon_status", new Gson().toJson(data));
        Intent beaconServiceIntent = new Intent(TraceHelper.getInstance().getApplicationContext(), BeaconService.class);
        TraceHelper.getInstance().getApplicationContext().startService(beaconServiceIntent);
        return true;

    }


    /**
     * Reads the DIALOG and JOKER entries of FrameworkMessage separately, so one response can show
     * both. Each entry that is present goes to a background runnable: AsyncTask.execute on API 11
     * and above, a new Thread below that. This keeps the activity lookup in CreateDialog and
     * CreateJoker off the calling thread.
     */
    private static void notification(final TResponse response) {

        if (response.FrameworkMessage != null) {
            final Object dialogObject = response.FrameworkMessage.get("DIALOG");

            if (dialogObject != null) {

                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        CreateDialog((FMDialog) dialogObject);
                    }
                };
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    AsyncTask.execute(runnable);
                } else {
                    new Thread(runnable).start();
                }
            }

            final Object jockerObject = response.FrameworkMessage.get("JOKER");

            if (jockerObject != null) {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        CreateJoker((FMJocker) jockerObject);
                    }
                };

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    AsyncTask.execute(runnable);
                } else {
                    new Thread(runnable).start();
                }
            }
        }
    }

    /**
     * Unlike notification, this handles only a JOKER entry and calls CreateJoker on the calling
     * thread; CreateJoker still posts the fragment to the UI thread.
     */
    private static void trigger(final TResponse response) {

        if (response.FrameworkMessage != null) {

            final Object jockerObject = response.FrameworkMessage.get("JOKER");

            if (jockerObject != null) {
                CreateJoker((FMJocker) jockerObject);
            }
        }

    }

}
