/*
 * Base activity that connects the TraceHelper push library to each activity's lifecycle: onCreate
 * configures the shared helper and registers a result callback, and onResume and onPause forward
 * to it. A received push, or a positive answer to its dialog, is stored in app data and turned
 * into a local broadcast, "do-login-request" when isLoginNeeded holds and "do-trace-request"
 * otherwise, so the receivers decide what to do with the stored push. A negative answer clears the
 * stored push.
 */
package com.obvevex.vodafonewallet;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.obvevex.util.L;
import com.obvevex.vodafonewallet.ui.MainActivity;
import com.peldalix.trace.TraceDialogResult;
import com.peldalix.trace.TraceHelper;
import com.peldalix.trace.model.PushData;

public class BaseActivity extends SherlockFragmentActivity {

	protected TraceHelper tHelper;
	/**
	 * Static, so one value is shared by every activity built on this class; it starts true.
	 */
	protected static boolean traceActionCompleted = true;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tHelper = TraceHelper.getInstance();
		// Notification icons and colour are set only on Lollipop and later.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			tHelper.setNotificationSmallIconId(R.drawable.notification_small_icon); // OPTIONAL
			tHelper.setNotificationLargeIconId(R.mipmap.ic_launcher); // OPTIONAL
			tHelper.setNotificationColor(Color.RED); // OPTIONAL
		}
		tHelper.onCreate(this, new TraceDialogResult() {

			@Override
			public void onTraceReceived(PushData pushData) {

				if (pushData != null) {

					// The push is stored before the broadcast so that receivers can read it from
					// app data when they handle the intent.
					WalletApp.getAppData().pushData = pushData;
					final Intent intent = new Intent();
					if (isLoginNeeded(pushData)) {
						intent.setAction("do-login-request");
					} else {
						intent.setAction("do-trace-request");
					}
					LocalBroadcastManager.getInstance(WalletApp.getAppContext())
							.sendBroadcast(intent);
					L.e("TRACE", "onTraceReceived");
				}
			}

			@Override
			public void onTraceDialogPositiveButtonClicked(PushData pushData) {
				WalletApp.getAppData().pushData = pushData;
				// The push is stored even when it has no parameters, but then no broadcast is
				// sent, so nothing acts on it.
				if (pushData.PushParameters == null
						|| pushData.PushParameters.isEmpty()) {
					return;
				}
				// String.valueOf turns a missing "A" entry into "null", so only an explicit "a10"
				// sets the bill payment flag.
				if (String.valueOf(pushData.PushParameters.get("A")).equals("a10")) {
					MainActivity.billPaymentAction = true;
				}
				final Intent intent = new Intent();
				if (isLoginNeeded(pushData)) {
					intent.setAction("do-login-request");
				} else {
					intent.setAction("do-trace-request");
				}
				LocalBroadcastManager.getInstance(WalletApp.getAppContext())
						.sendBroadcast(intent);
				L.e("TRACE", "onTraceDialogPositiveButtonClicked");
			}

			@Override
			public void onTraceDialogNegativeButtonClicked(PushData pushData) {
				// Declining drops the stored push so a later action does not pick it up.
				WalletApp.getAppData().pushData = null;
			}

			@Override
			public void onTraceDialogPromotionCodeCopyButtonClicked(
					PushData pushData) {

			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		tHelper.onResume(this);
	}

	@Override
	protected void onPause() {
		// The helper is paused before super.onPause, mirroring onResume where it resumes after
		// super.
		tHelper.onPause(this);
		super.onPause();
	}

	/**
	 * True only for a logged-out user whose push has parameters and whose "A" value is present and
	 * not a8, a11 or a1. Example: logged out with A="a10" gives true; A="a1" gives false; no A key
	 * makes String.valueOf return "null", which also gives false.
	 */
	private boolean isLoginNeeded(PushData pushData) {
		return !WalletApp.getAppData().isUserLoggedIn()
				&& pushData.PushParameters != null
				&& !pushData.PushParameters.isEmpty()
				&& !String.valueOf(pushData.PushParameters.get("A")).equals("a8")
				&& !String.valueOf(pushData.PushParameters.get("A")).equals("a11")
				&& !String.valueOf(pushData.PushParameters.get("A")).equals("a1")
				&& !String.valueOf(pushData.PushParameters.get("A")).equals("null");
	}
}
