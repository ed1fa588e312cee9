/*
 * Builds the TRequest envelopes: each factory method wraps its payload objects in a fresh list and
 * tags it with a fixed integer request code plus the current session id. The session id is static
 * state shared by every builder. setSessionId replaces it, and until then getSessionId derives a
 * UUID-shaped fallback from the device's ANDROID_ID and caches it. Builders that read device
 * metrics, the ANDROID_ID or the trace key go through TraceHelper.getInstance(), so that helper
 * must be set up with an application context before any of them runs.
 */
package com.peldalix.trace;

import android.content.Context;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.obvevex.framework.network.model.AddSegmentationDataRequest;
import com.obvevex.framework.network.model.ApplicationStatus;
import com.obvevex.framework.network.model.BeaconModel;
import com.obvevex.framework.network.model.BeaconRegionRequest;
import com.obvevex.framework.network.model.DeviceInformation;
import com.obvevex.framework.network.model.DeviceLocationModel;
import com.obvevex.framework.network.model.InitRequest;
import com.obvevex.framework.network.model.InsertLocationsRequest;
import com.obvevex.framework.network.model.InsertPushNotificationTokenRequest;
import com.obvevex.framework.network.model.NotificationResponseRequest;
import com.obvevex.framework.network.model.NotificationSuccessRequest;
import com.obvevex.framework.network.model.RegisterApiUserIdRequest;
import com.obvevex.framework.network.model.SegmentData;
import com.obvevex.framework.network.model.SegmentDataModel;
import com.obvevex.framework.network.model.SendBeaconPushRequest;
import com.obvevex.framework.network.model.base.TRequest;
import com.obvevex.framework.tools.Preferences;
import com.obvevex.framework.utility.AndroidUtilities;

import java.util.ArrayList;

public final class RequestGenerator {

    /**
     * Null or empty until setSessionId stores a value or getSessionId caches its derived fallback.
     */
    private static String sessionId;

    /**
     * The device id comes from Preferences under key_device_id, and the language comes from
     * key_default_language, falling back to 1 when unset.
     */
    protected static TRequest init(String tushApiKey) {

        ArrayList<Object> mData = new ArrayList<>();

        DeviceInformation deviceInformation = new DeviceInformation();
        InitRequest initRequest = new InitRequest();
        initRequest.ApplicationVersion = String.valueOf("2.2.3");
        // Casting density to int truncates, so a density of 2.625 is sent as 2 and 0.75 as 0.
        deviceInformation.ScreenDensity = (int) TraceHelper.getInstance().getMetrics().density;
        deviceInformation.ScreenHeight = TraceHelper.getInstance().getMetrics().heightPixels;
        deviceInformation.ScreenWidth = TraceHelper.getInstance().getMetrics().widthPixels;
        deviceInformation.OperationSystemVersion = String.valueOf(Build.VERSION.SDK_INT);
        deviceInformation.DeviceCode = "android-phone";
        deviceInformation.DeviceOSType = "android";
        deviceInformation.DeviceManufacturer = String.valueOf(Build.MANUFACTURER);

        String deviceId = Preferences.getStringValue("key_device_id");

        deviceInformation.AndroidId = Settings.Secure.getString(TraceHelper.getInstance().getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);

        initRequest.DeviceID = deviceId;
        initRequest.DeviceInfo = deviceInformation;
        initRequest.TushAPIKey = tushApiKey;
        initRequest.ConnectionType = AndroidUtilities.connectionType(TraceHelper.getInstance().getApplicationContext());
        initRequest.LanguageCode = Preferences.getInt("key_default_language", 1);

        mData.add(initRequest);

        // getSessionId is read here too, so the init request itself carries the ANDROID_ID-based
        // fallback unless setSessionId ran earlier.
        return new TRequest(0, getSessionId(), mData);
    }

    protected static TRequest closeSession() {
        ArrayList<Object> mData = new ArrayList<>();
        // Sends an empty payload list; the code alone identifies the request.
        return new TRequest(1, getSessionId(), mData);
    }

    protected static TRequest addTag(ArrayList<String> mTags) {
        ArrayList<Object> mData = new ArrayList<>();
        // The whole tag list goes in as one payload element, not one element per tag.
        mData.add(mTags);
        return new TRequest(3, getSessionId(), mData);
    }

    public static TRequest notification(String NotificationIdentity, ApplicationStatus ApplicationState) {
        ArrayList<Object> mData = new ArrayList<>();
        NotificationResponseRequest mNotificationResponse = new NotificationResponseRequest();
        mNotificationResponse.NotificationIdentity = NotificationIdentity;
        // ApplicationState must not be null, since its getValue() is called to store the plain
        // value.
        mNotificationResponse.ApplicationState = ApplicationState.getValue();
        mData.add(mNotificationResponse);
        return new TRequest(5, getSessionId(), mData);
    }

    protected static TRequest trigger(String eventName) {
        ArrayList<Object> mData = new ArrayList<>();
        mData.add(eventName);
        return new TRequest(6, getSessionId(), mData);
    }

    protected static TRequest insertLocation(double latitude, double longitude, long time) {
        InsertLocationsRequest mInsertLocationRequest = new InsertLocationsRequest();
        mInsertLocationRequest.LocationList = new ArrayList<>();

        DeviceLocationModel location = new DeviceLocationModel();
        // Narrowing to float rounds to the nearest float, whose spacing near 41 degrees is about
        // 0.0000038, so fine coordinate digits are lost.
        location.Latitude = (float) latitude;
        location.Longitude = (float) longitude;
        // Integer division by 1000 drops the remainder, so a time of 1699999 becomes 1699.
        location.TimeInterval = time / 1000;
        // The request holds a list, but each call sends exactly one location.
        mInsertLocationRequest.LocationList.add(location);

        ArrayList<Object> mData = new ArrayList<>();
        mData.add(mInsertLocationRequest);

        return new TRequest(4, getSessionId(), mData);
    }

    public static TRequest sendPushToken(String token) {
        InsertPushNotificationTokenRequest mInsertPushNotificationTokenRequest = new InsertPushNotificationTokenRequest();
        mInsertPushNotificationTokenRequest.NotificationToken = token;
        ArrayList<Object> mData = new ArrayList<>();
        mData.add(mInsertPushNotificationTokenRequest);
        return new TRequest(2, getSessionId(), mData);
    }

    protected static TRequest addSegmentation(String pageName, ArrayList<SegmentData> dataList) {
        AddSegmentationDataRequest mAddSegmentationDataRequest = new AddSegmentationDataRequest();
        ArrayList<SegmentDataModel> mSegmentDataModels = new ArrayList<>();
        // All entries in dataList are attached under one page identity in a single-element
        // SegmentDatas list; dataList is stored by reference, not copied.
        SegmentDataModel mSegmentDataModel = new SegmentDataModel();

        mSegmentDataModel.PageIdentity = pageName;
        mSegmentDataModel.SegmentDataList = dataList;
        mSegmentDataModels.add(mSegmentDataModel);
        mAddSegmentationDataRequest.SegmentDatas = mSegmentDataModels;

        ArrayList<Object> mData = new ArrayList<>();
        mData.add(mAddSegmentationDataRequest);

        return new TRequest(7, getSessionId(), mData);
    }

    protected static TRequest getBeaconsAndConfigurations() {

        ArrayList<Object> mData = new ArrayList<>();

        // Empty payload like closeSession; only code 8 distinguishes it.
        return new TRequest(8, getSessionId(), mData);
    }

    /**
     * Identifies the beacon by proximity UUID plus major and minor numbers under code 9.
     * sendBeaconInRange builds the same BeaconModel but adds the API key and device id.
     */
    public static TRequest beaconRegion(String uuid, int major, int minor) {
        BeaconRegionRequest mBeaconRegionRequest = new BeaconRegionRequest();
        mBeaconRegionRequest.Beacon = new BeaconModel();
        mBeaconRegionRequest.Beacon.ProximityUUID = uuid;
        mBeaconRegionRequest.Beacon.Major = major;
        mBeaconRegionRequest.Beacon.Minor = minor;

        ArrayList<Object> mData = new ArrayList<>();
        mData.add(mBeaconRegionRequest);

        return new TRequest(9, getSessionId(), mData);
    }

    protected static TRequest registerUser(String userId) {
        RegisterApiUserIdRequest mOperationRequest = new RegisterApiUserIdRequest();
        mOperationRequest.UserId = userId;
        ArrayList<Object> mData = new ArrayList<>();
        mData.add(mOperationRequest);
        return new TRequest(10, getSessionId(), mData);
    }

    public static TRequest sendBeaconInRange(Context context, String uuid, int major, int minor, boolean isTablet) {

        SendBeaconPushRequest mBeaconPushRequest = new SendBeaconPushRequest();
        mBeaconPushRequest.TushAPIKey = TraceHelper.getInstance().getTraceApiKey();
        // The device id is read from the default SharedPreferences of the given context, falling
        // back to an empty string when absent, unlike init, which reads it through Preferences.
        mBeaconPushRequest.DeviceID = PreferenceManager.getDefaultSharedPreferences(context).getString("key_device_id", "");
        mBeaconPushRequest.Beacon = new BeaconModel();
        mBeaconPushRequest.Beacon.ProximityUUID = uuid;
        mBeaconPushRequest.Beacon.Major = major;
        mBeaconPushRequest.Beacon.Minor = minor;

        ArrayList<Object> mData = new ArrayList<>();
        mData.add(mBeaconPushRequest);

        return new TRequest(11, getSessionId(), mData);
    }

    protected static TRequest notificationSuccess(String notificationId) {
        NotificationSuccessRequest notificationRequest = new NotificationSuccessRequest();
        notificationRequest.NotificationIdentity = notificationId;
        ArrayList<Object> mData = new ArrayList<>();
        mData.add(notificationRequest);
        return new TRequest(12, getSessionId(), mData);
    }

    /**
     * Overwrites any cached fallback, and every TRequest built afterwards carries this value.
     * Passing null or empty makes the next getSessionId derive the fallback again.
     */
    public static void setSessionId(String initResponseSessionId) {
        sessionId = initResponseSessionId;
    }

    public static String getSessionId() {
        // The fallback is computed once and kept, so later calls return it without reading
        // ANDROID_ID again.
        if (TextUtils.isEmpty(sessionId)) {

            String android_id = Settings.Secure.getString(TraceHelper.getInstance().getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            StringBuilder idBuilder = new StringBuilder(android_id);
            // left-pad with zeros to 32 characters, then format as a UUID-like string
            for (int i = android_id.length(); i < 32; i++) {
                idBuilder.insert(0, "0");
            }
            // Example: a 16-character ANDROID_ID gets 16 leading zeros to reach 32 characters. The
            // four inserts at 8, 13, 18 and 23 each count the hyphens already added, which yields
            // the 8-4-4-4-12 grouping, 36 characters in all. An id longer than 32 characters skips
            // the padding and keeps the extra characters in the last group.
            idBuilder.insert(8, "-");
            idBuilder.insert(13, "-");
            idBuilder.insert(18, "-");
            idBuilder.insert(23, "-");

            sessionId = idBuilder.toString();
        }
        return sessionId;
    }
}
