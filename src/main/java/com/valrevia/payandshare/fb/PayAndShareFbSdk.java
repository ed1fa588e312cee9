/*
 * Keeps the Pay&Share state in static fields behind a single instance made on first use.
 * getInstance sets the activity, environment and keys, and each command records the user id before
 * it acts. Service calls run as HttpUtility.asyncGetData tasks started with execute, which report
 * back to the listener they are given or, for unRegister, to an overriding onPostExecute. The
 * Facebook entry points answer onFail at once with the same reason, and register only marks the
 * registration as finished.
 */
package com.valrevia.payandshare.fb;

import android.app.Activity;
import android.content.Intent;

import com.valrevia.payandshare.fb.entities.Profile;
import com.valrevia.payandshare.fb.entities.ServiceResponseForFeed;
import com.valrevia.payandshare.fb.entities.Settings;
import com.valrevia.payandshare.fb.utils.HttpUtility;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Links a wallet user to Facebook through the Pay&Share service and shares places on their wall.
 * The service commands go through HttpUtility to the environment chosen by the RequestType.
 * Facebook itself (login, friends, profile, feed dialog) cannot be reached from this build: every
 * Facebook step is refused, so register and share end in onFail and nobody gets registered.
 */
public class PayAndShareFbSdk {

	public static enum RequestType {
		PRODUCTION,
		SANDBOX,
		DEVELOPMENT
	}

	/**
	 * Service base addresses per environment; Settings appends "SDKCommands/". A setting can point
	 * the production one at another address.
	 */
	private static final String SETTINGS = "{\"DevEnv\":\"https://dev.payandshare.example/\","
			+ "\"SandboxEnv\":\"https://sandbox.payandshare.example/\","
			+ "\"ProdEnv\":\"" + System.getProperty("payandshare.server", "https://api.payandshare.example/") + "\"}";

	private static final String FACEBOOK_NOT_AVAILABLE = "Facebook is not available.";

	/**
	 * Process-wide: getInstance overwrites the activity, environment and keys on every call, and
	 * each command overwrites userId, so the values held are always those of the latest call.
	 */
	public static PayAndShareFbSdk mInstance;
	public static Activity mActivity;
	public static long userId;
	public static Settings mSettings;
	public static RequestType mRequestType;
	public static String mApiKey;
	public static String mApplicationId;

	/**
	 * Null while a registration is running; HttpUtility waits for it to turn true or false.
	 */
	public static Boolean mIsRegisterationCompleted;
	/**
	 * Set to false by unRegister before its task starts, and read in the reply handling after the
	 * task's own onPostExecute.
	 */
	public static boolean mIsUnregistrationCompleted;
	public static boolean mIsRegistered;
	public static String mSharedMessage;
	/**
	 * Reset to false by shareWithPlaceID before each request.
	 */
	public static boolean mIsShared;

	public Profile mProfile;
	public List<Profile> mFriends;

	public interface IsRegisteredListener {
		void onThinking();

		void onComplete(Boolean isRegistered);
	}

	public interface OnLoginListener {
		void onFail(String reason);

		void onException(Throwable throwable);

		void onThinking();

		void onNotAcceptingPermissions();

		void onLogin();
	}

	public interface OnLogoutListener {
		void onFail(String reason);

		void onException(Throwable throwable);

		void onThinking();

		void onLogout();
	}

	public interface OnPublishListener {
		void onThinking();

		void onComplete(String response);

		void onFail(String reason);

		void onException(Throwable throwable);
	}

	public interface OnProfileRequestListener {
		void onFail(String reason);

		void onException(Throwable throwable);

		void onThinking();

		void onComplete(Profile response);
	}

	public interface OnFriendsRequestListener {
		void onFail(String reason);

		void onException(Throwable throwable);

		void onThinking();

		void onComplete(List<Profile> response);
	}

	private PayAndShareFbSdk() {
	}

	/**
	 * One instance per process. Each call takes the new activity, environment and keys.
	 */
	public static PayAndShareFbSdk getInstance(Activity activity, RequestType requestType, String apiKey, String applicationId) {
		// Settings are parsed only when the first instance is made. Malformed SETTINGS text comes
		// out as an unchecked IllegalStateException rather than a JSONException.
		if (mInstance == null) {
			mInstance = new PayAndShareFbSdk();
			try {
				mSettings = Settings.create(new JSONObject(SETTINGS));
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		}
		// These assignments run on every call, so a second call with another activity replaces the
		// first one for everyone holding the instance.
		mActivity = activity;
		mRequestType = requestType;
		mApiKey = apiKey;
		mApplicationId = applicationId;
		return mInstance;
	}

	/**
	 * Results belong to the Facebook login, which never starts here, so there is nothing to take.
	 */
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
	}

	/**
	 * Asks the service whether the user is linked; onComplete runs on the main thread, with false
	 * also when the service cannot be reached.
	 */
	public void isRegistered(Long userId, IsRegisteredListener listener) {
		PayAndShareFbSdk.userId = userId;
		listener.onThinking();
		// The listener travels with the task, which answers it, and the user id goes as the only
		// string parameter; for example, 42L becomes "42".
		new HttpUtility.asyncGetData(this, mActivity, HttpUtility.RequestType.IS_REGISTERED, null, null, listener)
				.execute(String.valueOf(userId));
	}

	/**
	 * Unlinks the user at the service; the listener may be null.
	 */
	public void unRegister(Long userId, final OnLogoutListener listener) {
		PayAndShareFbSdk.userId = userId;
		mIsUnregistrationCompleted = false;
		if (listener != null) {
			listener.onThinking();
		}
		// The task is given no listener; the outcome is reported from this subclass's
		// onPostExecute instead.
		new HttpUtility.asyncGetData(this, mActivity, HttpUtility.RequestType.UNREGISTER, null, null, null) {
			@Override
			protected void onPostExecute(JSONObject result) {
				super.onPostExecute(result);
				// The check sits here rather than before execute, so the unlink request is sent
				// even when nobody listens.
				if (listener == null) {
					return;
				}
				// Read only after super.onPostExecute has run, so the base handling of the reply
				// comes first. A null result means no reply arrived; otherwise optString gives ""
				// when ErrorDescription is absent.
				if (mIsUnregistrationCompleted) {
					listener.onLogout();
				} else {
					listener.onFail(result == null ? "Pay&Share service is not reachable." : result.optString("ErrorDescription"));
				}
			}
		}.execute(String.valueOf(userId));
	}

	/**
	 * Registering needs the user's Facebook login, friends and profile; the login is refused.
	 */
	public void register(Long userId, OnLoginListener listener) {
		PayAndShareFbSdk.userId = userId;
		listener.onThinking();
		// Set to false before onFail, so anything waiting for the null state to end sees a
		// finished, failed registration.
		mIsRegisterationCompleted = false;
		listener.onFail(FACEBOOK_NOT_AVAILABLE);
	}

	/**
	 * Gets the place's share parameters from the service, then publishes them with the feed
	 * dialog (publishFeedDialog).
	 */
	public void shareWithPlaceID(Long userId, Long placeId, OnPublishListener listener) {
		PayAndShareFbSdk.userId = userId;
		// Reset before each share, so a true left over from an earlier share does not carry over.
		mIsShared = false;
		listener.onThinking();
		// The parameters go as user id, then place id; for example, 42 and 7 become "42" and "7".
		new HttpUtility.asyncGetData(this, mActivity, HttpUtility.RequestType.GET_SHARE_PARAMETERS, null, null, listener)
				.execute(String.valueOf(userId), String.valueOf(placeId));
	}

	/**
	 * Facebook's friend list request; refused.
	 */
	public void getFriends(OnFriendsRequestListener listener) {
		listener.onFail(FACEBOOK_NOT_AVAILABLE);
	}

	/**
	 * Second try for the friend list after getFriends failed; without Facebook the registration
	 * ends unsuccessful.
	 */
	public void getUsersFriends() {
		// Only the completion flag changes here; no listener is called.
		mIsRegisterationCompleted = false;
	}

	/**
	 * Facebook's request for the logged-in user; refused.
	 */
	public void getProfile(OnProfileRequestListener listener) {
		listener.onFail(FACEBOOK_NOT_AVAILABLE);
	}

	/**
	 * Facebook's feed dialog with the link, name, picture, caption and description of the feed;
	 * refused, so nothing is posted and the service is not told of a share.
	 */
	public void publishFeedDialog(OnPublishListener listener, ServiceResponseForFeed feed) {
		listener.onFail(FACEBOOK_NOT_AVAILABLE);
	}
}
