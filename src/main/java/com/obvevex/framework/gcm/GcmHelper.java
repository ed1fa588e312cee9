/*
 * Runs GCM registration on its own thread and reports a single string back on the main thread
 * through the listener. A stored registration id is reused; otherwise registration is requested
 * and the id read again. The static onRegistration flag is set here and left for others to clear.
 */
package com.obvevex.framework.gcm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gcm.GCMRegistrar;

/**
 * Registers the device with GCM for the given sender id off the main thread and hands the
 * registration id to the callback on the main thread. A failure is handed over as its error
 * text (e.g. "SERVICE_NOT_AVAILABLE") instead of an id.
 */
public class GcmHelper {

    /**
     * True while a registration is running; the callback's user clears it.
     */
    public static boolean onRegistration = false;

    private final Context mContext;
    private final String mSenderId;
    private final GCMRegisterSuccessful mListener;
    /**
     * Bound to the main looper so the listener always runs on the main thread, whichever thread
     * created this helper.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public interface GCMRegisterSuccessful {
        void onGsmRegisterd(Object registerID);
    }

    public GcmHelper(Context context, String senderId, GCMRegisterSuccessful listener) {
        mContext = context;
        mSenderId = senderId;
        mListener = listener;
    }

    public void registerGcm() {
        onRegistration = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result;
                try {
                    String registrationId = GCMRegistrar.getRegistrationId(mContext);
                    // An empty id means none is stored yet, and only then is register called.
                    if (registrationId.length() == 0) {
                        GCMRegistrar.register(mContext, mSenderId);
                        registrationId = GCMRegistrar.getRegistrationId(mContext);
                    }
                    // If the id is still empty after register, the listener gets
                    // "SERVICE_NOT_AVAILABLE" instead of an id; an exception gives "Error :"
                    // followed by its message.
                    result = registrationId.length() == 0 ? "SERVICE_NOT_AVAILABLE" : registrationId;
                } catch (Exception e) {
                    result = "Error :" + e.getMessage();
                }

                final String registerID = result;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mListener.onGsmRegisterd(registerID);
                    }
                });
            }
        }, "GcmHelper").start();
    }
}
