/*
 * Receives cloud push messages through GCMBaseIntentService. onRegistered keeps the newest
 * registration id in app data and saves it when it changes. onMessage takes the message, title and
 * push code from the intent, chooses the text for the app language when both texts hold several,
 * posts a system notification only while the app is not active, and then broadcasts the message
 * and code locally under ACTION_LOCALBROADCAST for the running screens.
 */
package com.obvevex.vodafonewallet;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gcm.GCMBaseIntentService;
import com.obvevex.vodafonewallet.app.AppFunctions;
import com.obvevex.vodafonewallet.ui.MainActivity;

public class GCMIntentService extends GCMBaseIntentService {

	/**
	 * Extra and action names of the local broadcast sent by notifyHomeActivity; receivers must use
	 * the same keys.
	 */
	public final static String EXTRA_PUSH_CODE = "EXTRA_PUSH_CODE";

	public final static String EXTRA_MESSAGE = "EXTRA_MESSAGE";

	public final static String ACTION_LOCALBROADCAST = "ACTION_LOCALBROADCAST";

	/**
	 * Push type codes are strings because the pushCode extra is read as a string.
	 */
	public final static String PUSH_CODE_MONEY_REQUEST = "0";
	public final static String PUSH_CODE_MONEY_RECEIVED = "1";
	public final static String PUSH_CODE_MONEY_REQUEST_FAILED = "2";

	/**
	 * Escaped because String.split takes a regular expression, where a bare "|" is an empty
	 * alternation and would split between every character.
	 */
	private static final String MESSAGE_SEPARATOR = "\\|";

	private static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

	public GCMIntentService() {
		// The sender id is handed to the base service, which uses it for registration.
		super(SENDER_ID);
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {

		// Null or empty ids are ignored; an id equal to the stored one, ignoring case, is only
		// logged, while a new one is stored and saved.
		if (registrationId != null && !registrationId.equalsIgnoreCase("")) {
			if (WalletApp.getAppData().gcmToken != null
					&& WalletApp.getAppData().gcmToken
							.equalsIgnoreCase(registrationId)) {
				WalletApp.infoLog("GCM SERVICE", "Already Registered : "
						+ registrationId);
			} else {
				WalletApp.infoLog("GCM SERVICE", "Newly Registered : "
						+ registrationId);
				WalletApp.getAppData().gcmToken = registrationId;
				AppFunctions.saveGCMToken();
			}
		}
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {

	}

	@Override
	protected void onMessage(final Context context, final Intent intent) {

		final String ns = Context.NOTIFICATION_SERVICE;
		final NotificationManager mNotificationManager = (NotificationManager) this
				.getSystemService(ns);

		String message = intent.getStringExtra("message");
		String contentTitle = intent.getStringExtra("contentTitle");
		final CharSequence PushCodeNumber = intent.getStringExtra("pushCode");

		// A message needs both a text and a title; otherwise neither the notification nor the
		// broadcast happens.
		if (message == null || contentTitle == null) {
			return;
		}

		// message and title carry one text per language, separated by "|"
		if (message.contains("|") && contentTitle.contains("|")) {

			// appLanguage is parsed as an index into the split parts. Example: message "x|y" with
			// appLanguage "1" becomes "y". If only one of message and title contains "|", both
			// stay unsplit.
			int langCode = Integer
					.parseInt(WalletApp.getAppData().appLanguage);
			message = intent.getStringExtra("message").split(MESSAGE_SEPARATOR)[langCode];
			contentTitle = intent.getStringExtra("contentTitle").split(MESSAGE_SEPARATOR)[langCode];

		}

		if (!WalletApp.getAppData().applicationActive) {
			// The time in milliseconds, truncated to int, becomes the notification id, so messages
			// at different moments get separate notifications instead of replacing one another.
			long when = System.currentTimeMillis();
			Intent notificationIntent = new Intent(this, MainActivity.class);
			// These extras tell MainActivity that it was opened from a notification and which push
			// code it carried.
			notificationIntent.putExtra("notification_service_codes",
					PushCodeNumber);
			notificationIntent.putExtra("NOTIFICATION_NEW",
					"NOTIFICATION_NEW_GOTTED");
			notificationIntent.setAction("test");
			// CLEAR_TOP with SINGLE_TOP reuses a running MainActivity and hands it the intent
			// instead of stacking a new one.
			notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// Request code 0 with FLAG_UPDATE_CURRENT means every notification shares one pending
			// intent whose extras are overwritten by the latest message.
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
					notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
					WalletApp.getAppContext())
					.setSmallIcon(R.drawable.lollipop_notif_icon)
					.setLargeIcon(
							BitmapFactory.decodeResource(WalletApp
									.getAppContext().getResources(),
									R.mipmap.ic_launcher))
					.setContentTitle(contentTitle).setContentText(message)
					.setContentIntent(contentIntent).setAutoCancel(true)
					.setColor( WalletApp.getAppContext().getResources().getColor(R.color.red_general_tv));
			Notification notification = mBuilder.build();
			mNotificationManager.notify((int) when, notification);
		}
		// The broadcast carries the text after language selection.
		notifyHomeActivity(message.toString(), String.valueOf(PushCodeNumber));
	}

	private void notifyHomeActivity(String notificationMessage,
			String notificationPushCode) {

		// LocalBroadcastManager delivers only inside this app's process, to receivers registered
		// for ACTION_LOCALBROADCAST.
		Intent intent = new Intent(ACTION_LOCALBROADCAST);
		intent.putExtra(EXTRA_MESSAGE, notificationMessage);
		intent.putExtra(EXTRA_PUSH_CODE, notificationPushCode);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	@Override
	protected void onError(Context context, String errorId) {

	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		return super.onRecoverableError(context, errorId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
