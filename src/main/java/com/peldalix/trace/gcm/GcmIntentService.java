/*
 * Turns each incoming push intent into a PushData object through TraceHelper and then shows it in
 * one of two ways. If the app is active, the data goes to TraceHelper for in-app display, unless
 * it repeats the push identifier already stored there. Otherwise a system notification is built:
 * text or picture style, configured icons and colour, and a PendingIntent that broadcasts the same
 * PushData to PushClickBroadcastReceiver under the "pushData" extra. Nothing is shown when
 * TraceHelper reports notifications disabled or the push carries no PushParameters.
 */
package com.peldalix.trace.gcm;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.obvevex.framework.network.model.ApplicationStatus;
import com.obvevex.util.L;
import com.peldalix.trace.TraceHelper;
import com.peldalix.trace.model.PushData;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Date;

/**
 * IntentService delivers each push to onHandleIntent on a worker thread, one at a time, so the
 * blocking image download below does not run on the main thread.
 */
public class GcmIntentService extends IntentService {

    public GcmIntentService() {
        // The name passed to the superclass becomes the worker thread's name.
        super("GcmIntentService");
    }


    @Override
    public IBinder onBind(Intent intent) {
        // The service is only ever started with intents; returning null means clients cannot bind
        // to it.
        return null;
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        if (TraceHelper.getInstance().isNotificationEnabled()) {
            // TraceHelper parses the raw extras bundle into the typed PushData used by every
            // branch below.
            PushData intentPushData = TraceHelper.getInstance().handlePushNotificationData(intent.getExtras());
            L.v("[TRACE] - " +intentPushData);
            // A push without PushParameters is logged above and then dropped.
            if (intentPushData.PushParameters != null) {

                ApplicationStatus applicationStatus = TraceHelper.getInstance().getApplicationStatus();
                L.d("[TRACE] - Application Status : " + applicationStatus);

                // When Application is Active (In Foreground)
                if (applicationStatus == ApplicationStatus.ACTIVE) {

                    // Avoid display duplicate notification
                    String pushIdentifier = TraceHelper.getInstance().getPushIdentifier();
                    // The stored identifier is the one last given to TraceHelper.setNotification,
                    // here or in PushClickBroadcastReceiver, so an identical identifier means this
                    // push is already on screen; null means nothing has been stored yet.
                    if (pushIdentifier == null || !pushIdentifier.equals(intentPushData.PushIdentifier)) {
                        // The data must be stored before sendNotification, which displays whatever
                        // TraceHelper currently holds.
                        TraceHelper.getInstance().setNotification(intentPushData);
                        TraceHelper.getInstance().sendNotification();
                    }
                } else {
                    // When Application is Passive (In Background or App is killed)
                    String messageText;
                    // A gift check code is prefixed to the message, e.g. code "AB12" and message
                    // "Hello" give "AB12 Hello"; a null or empty code leaves the message alone.
                    if(!TextUtils.isEmpty(intentPushData.GiftCheckCode)){
                        messageText = intentPushData.GiftCheckCode + " " + intentPushData.Message;
                    }
                    else{
                        messageText = intentPushData.Message;
                    }

                    // Both styles are prepared here; which one is used depends on whether an image
                    // bitmap is actually obtained below.
                    NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
                    NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle().bigText(messageText);

                    Bitmap bigImageBitmap = null;
                    if (!TextUtils.isEmpty(intentPushData.BigImageUrl)) {
                        try {
                            // URL.getContent opens a network connection and returns the response
                            // as a stream; if the data cannot be decoded, decodeStream yields null
                            // and the text style is used instead.
                            bigImageBitmap = BitmapFactory.decodeStream((InputStream) new URL(intentPushData.BigImageUrl).getContent());

                            bigPictureStyle.bigPicture(bigImageBitmap)
                                    .setBigContentTitle(intentPushData.Title)
                                    .setSummaryText(messageText);
                        } catch (IOException e) {
                            // A failed download leaves the bitmap null, so the notification still
                            // appears with the big text style.
                            e.printStackTrace();
                        }
                    }

                    NotificationCompat.Builder builder = new NotificationCompat.Builder(GcmIntentService.this)
                            .setContentTitle(intentPushData.Title)
                            .setContentText(messageText)
                            .setDefaults(Notification.DEFAULT_ALL)
                            .setStyle(bigImageBitmap == null ? bigTextStyle :bigPictureStyle)
                            .setAutoCancel(true)
                            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                            .setLights(Color.YELLOW, 500, 1000)
                            .setVibrate(new long[] { 500, 500 })
                            .setWhen(new Date(System.currentTimeMillis()).getTime());

                    // A small icon is mandatory for a notification, so -1 (none configured) and
                    // any failure while setting the configured id both fall back to the
                    // application's own icon.
                    if (TraceHelper.getInstance().getNotificationSmallIconId() != -1) {
                        try {
                            builder.setSmallIcon(TraceHelper.getInstance().getNotificationSmallIconId());
                        } catch (Exception e) {
                            builder.setSmallIcon(this.getApplicationInfo().icon);
                        }
                    } else {
                        builder.setSmallIcon(this.getApplicationInfo().icon);
                    }

                    if (TraceHelper.getInstance().getNotificationLargeIconId() != -1) {
                        try {
                            // The large icon is optional; a failure to decode it is ignored and
                            // the notification is posted without one.
                            Bitmap bm = BitmapFactory.decodeResource(this.getResources(), TraceHelper.getInstance().getNotificationLargeIconId());
                            builder.setLargeIcon(bm);
                        } catch (Exception e) {
                        }
                    }

                    // -1 is treated as "no colour configured"; note that -1 is also the int value
                    // of opaque white.
                    if (TraceHelper.getInstance().getNotificationColor() != -1) {
                        builder.setColor(TraceHelper.getInstance().getNotificationColor());
                    }

                    Intent resultIntent = new Intent(this, PushClickBroadcastReceiver.class);
                    // FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast reach the receiver even
                    // when the app is in the stopped state.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                        resultIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                    }
                    resultIntent.setAction(PushClickBroadcastReceiver.PUSH_CLICK_ACTION);
                    // PushData is Parcelable, so it travels inside the intent; the receiver reads
                    // it back under the same "pushData" key.
                    resultIntent.putExtra("pushData", intentPushData);

                    // The same hash serves as the PendingIntent request code and the notification
                    // id. Pushes with different identifiers get separate PendingIntents carrying
                    // their own extras, while a repeat of an identifier replaces the earlier
                    // notification.
                    int notifyId = intentPushData.PushIdentifier.hashCode();
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(this, notifyId, resultIntent, 0);

                    builder.setContentIntent(pendingIntent);

                    NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    // Posting under notifyId means a later notify with the same id updates this
                    // notification rather than adding a second one.
                    mNotificationManager.notify(notifyId, builder.build());
                }
            }
        }
    }
}
