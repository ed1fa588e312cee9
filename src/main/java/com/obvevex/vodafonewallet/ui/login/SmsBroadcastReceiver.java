/*
 * Takes the first standalone six-digit code from an incoming SMS. If a listener was set, the code
 * goes to that listener; otherwise it is posted to EventBus.
 */
package com.obvevex.vodafonewallet.ui.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.obvevex.vodafonewallet.otp_listener.OtpModel;

import de.greenrobot.event.EventBus;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Takes the 6-digit one-time code out of an incoming SMS
 * (android.provider.Telephony.SMS_RECEIVED). Registered at runtime by SmsReceiverManager, the
 * code goes to the listener set there; declared in the manifest (no listener), it is posted as an
 * OtpModel to EventBus, where the open OTP field (CustomOtpDialog, FirstLoginFragment,
 * WifiOtpFragment) fills it in. An SMS without such a code is ignored.
 */
public class SmsBroadcastReceiver extends BroadcastReceiver {

	/**
	 * The lookarounds demand exactly six digits with no digit on either side. In "Code: 123456."
	 * it matches 123456, but 1234567 gives no match at all, because every six-digit window in it
	 * touches another digit.
	 */
	private static final Pattern OTP_PATTERN = Pattern.compile("(?<!\\d)\\d{6}(?!\\d)");

	private OnSmsReceivedListener mListener;

	public void setListener(OnSmsReceivedListener listener) {
		mListener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle extras = intent.getExtras();
		// Without a pdus extra there is nothing to parse, so the broadcast is dropped without any
		// callback or event.
		if (extras == null || extras.get("pdus") == null) {
			return;
		}
		Object[] pdus = (Object[]) extras.get("pdus");
		// The format extra tells SmsMessage.createFromPdu which PDU encoding (3GPP or 3GPP2) to
		// decode.
		String format = extras.getString("format");

		// A long SMS comes in several parts; the body is their joined text.
		StringBuilder body = new StringBuilder();
		for (Object pdu : pdus) {
			SmsMessage message = SmsMessage.createFromPdu((byte[]) pdu, format);
			if (message != null && message.getMessageBody() != null) {
				body.append(message.getMessageBody());
			}
		}

		Matcher matcher = OTP_PATTERN.matcher(body);
		if (!matcher.find()) {
			return;
		}
		// Only the first match is used; any later six-digit runs in the same message are ignored.
		String code = matcher.group();
		// Exactly one of the two receives the code, never both; a set listener takes precedence
		// over EventBus.
		if (mListener != null) {
			mListener.onSmsReceived(code);
		} else {
			EventBus.getDefault().post(new OtpModel(code));
		}
	}

	public interface OnSmsReceivedListener {
		public void onSmsReceived(String smsMessage);
	}
}
