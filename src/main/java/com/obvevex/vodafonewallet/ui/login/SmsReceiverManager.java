/*
 * Delivers a one-time SMS code to a listener, with all the work done in the constructor. In mock
 * mode the listener gets a fixed code at once, before the constructor returns. Otherwise a
 * receiver is registered on the given activity for incoming SMS broadcasts.
 */
package com.obvevex.vodafonewallet.ui.login;

import android.app.Activity;
import android.content.IntentFilter;

import com.obvevex.vodafonewallet.app.URLConstants;

public class SmsReceiverManager
{

    public SmsReceiverManager(final Activity activity, final OnOTPReceivedListener listener)
    {
        if (URLConstants.isSmsMock())
        {
            listener.onOTPReceived("123456");
        }
        else
        {
            final SmsBroadcastReceiver smsBroadcastReceiver = new SmsBroadcastReceiver();
            smsBroadcastReceiver.setListener(new SmsBroadcastReceiver.OnSmsReceivedListener()
            {
                @Override
                public void onSmsReceived(String smsMessage)
                {
                    listener.onOTPReceived(smsMessage);
                    // The receiver removes itself after the first message, so the listener is
                    // called at most once. The whole message text is passed on as-is.
                    activity.unregisterReceiver(smsBroadcastReceiver);
                }
            });
            activity.registerReceiver(smsBroadcastReceiver, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));
        }

    }

    public interface OnOTPReceivedListener
    {
        public void onOTPReceived(String smsMessage);
    }
}
