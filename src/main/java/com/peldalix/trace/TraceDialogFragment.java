/*
 * Builds and runs the dialog for a push message, using an FMDialog passed in the fragment
 * arguments and push data held in a static field. onCreateDialog fills the message, title and up
 * to three buttons, and all buttons share one listener. A click first records which FMDialogButton
 * was chosen. The neutral button also saves the gift code and its expiry to Preferences and puts
 * the code on the clipboard. The button's Action then decides whether the registered
 * TraceDialogResult is called, a URL is opened or a TRequest is queued. setPushData must run
 * before the dialog is created, and onDismiss clears the data unless the activity is only being
 * recreated.
 */
package com.peldalix.trace;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.obvevex.framework.network.model.FMDialog;
import com.obvevex.framework.network.model.FMDialogButton;
import com.obvevex.framework.network.model.base.TRequest;
import com.obvevex.util.L;
import com.obvevex.framework.tools.Preferences;
import com.peldalix.trace.model.PushData;

public final class TraceDialogFragment extends DialogFragment {

	/**
	 * Key under which the caller must store a serializable FMDialog in the arguments before
	 * showing the fragment, because onCreateDialog reads it without a null check.
	 */
	public static final String FM_DIALOG_KEY = "fm_dialog";
	public static final String TAG = "simple_dialog";

	// Push data used to build the dialog contents; cleared when the dialog is dismissed, except on configuration changes.
	private static PushData mPushData = null;

	/**
	 * Button whose Action is run on the next step of onClick; it stays on the fragment instance
	 * and is only reassigned for the three known button ids.
	 */
	private FMDialogButton fmDialogButton = null;

	public TraceDialogFragment() {
		super();
		// default constructor is needed for dialogFragment instance.
	}

	/**
	 * Sets the static push data that every later dialog reads, for the message prefix and for
	 * whether the neutral copy button appears, so call it before show().
	 */
	public static void setPushData(final PushData mPushData) {
		TraceDialogFragment.mPushData = mPushData;
	}

	@Override
	public Dialog onCreateDialog(final Bundle savedInstanceState) {
		final FMDialog fmDialogMessage = (FMDialog) getArguments().getSerializable(FM_DIALOG_KEY);
		// Can block this thread for up to about 2.5 seconds while waiting for an activity, and can
		// still return null.
		final FragmentActivity mActivity = TraceHelper.getInstance().getActiveActivityDelayedIfNull();

		DialogInterface.OnClickListener buttonClickListener = new DialogInterface.OnClickListener() {

			public void onClick(final DialogInterface dialog, final int which) {
				// The ids match the builder's buttons: BUTTON1 is the positive button, BUTTON2 the
				// negative one and BUTTON3 the neutral copy button.
				switch (which) {
				case DialogInterface.BUTTON1: // means button1
					fmDialogButton = fmDialogMessage.Button1;
					break;
				case DialogInterface.BUTTON2: // means button2
					fmDialogButton = fmDialogMessage.Button2;
					break;
				case DialogInterface.BUTTON3: // means button3
					fmDialogButton = fmDialogMessage.Button3;
					// The code is saved only when the push carries a non-empty gift code; this is
					// the same condition that adds the neutral button.
					if (mPushData != null && !TextUtils.isEmpty(mPushData.GiftCheckCode)) {
						Preferences.setString("GIFT_CHECK_CODE", mPushData.GiftCheckCode);

						// The check code should be expired 24 hour later since user sees the dialog.
						long calculatedDate = System.currentTimeMillis() + 86400000L;

						// The expiry is stored as epoch milliseconds; a click at time t stores t +
						// 86,400,000.
						Preferences.setLong("GIFT_CHECK_CODE_EXPIRE_DATE", calculatedDate);

						// ClipboardManager in android.content and ClipData need API 11, so older
						// devices keep the code only in Preferences.
						if (Build.VERSION.SDK_INT >= 11) {
							ClipboardManager clipboardManager = (ClipboardManager) TraceHelper.getInstance()
									.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
							ClipData newClip = ClipData.newPlainText("GIFT_CHECK_CODE",
									mPushData.GiftCheckCode);

							// Items from the current clip are added after the code, so the code
							// becomes item 0 and the earlier clipboard contents are kept in the
							// new clip.
							if (clipboardManager.hasPrimaryClip()) {
								for (int i = 0; i < clipboardManager.getPrimaryClip().getItemCount(); i++) {
									newClip.addItem(clipboardManager.getPrimaryClip().getItemAt(i));
								}
							}
							clipboardManager.setPrimaryClip(newClip);
						}
					}
					break;
				default:
					break;
				}

				if (fmDialogButton != null) {
					// Actions -1 and -3 pass the push data to the registered callback that matches
					// the clicked button, -2 opens a URL, and any other value is sent to the
					// server as a TRequest.
					switch (fmDialogButton.Action) {
					case -3:
					case -1:
						TraceDialogResult traceDialogResult = TraceHelper.getInstance().getTraceDialogResult();
						// If no callback was registered through TraceHelper.onCreate, the click is
						// only logged.
						if (traceDialogResult == null) {
							L.e("t-race dialog result is null. Set t-race result to set buttonClick events.");
							break;
						}

						if (which == DialogInterface.BUTTON1) {
							traceDialogResult.onTraceDialogPositiveButtonClicked(mPushData);
						} else if (which == DialogInterface.BUTTON2) {
							traceDialogResult.onTraceDialogNegativeButtonClicked(mPushData);
						} else if (which == DialogInterface.BUTTON3) {
							traceDialogResult.onTraceDialogPromotionCodeCopyButtonClicked(mPushData);
						}
						break;
					case -2:
						// open url
						Intent intent = new Intent(Intent.ACTION_VIEW);
						// The first element of ActionRequestData must be a String URL; it is
						// opened with an ACTION_VIEW intent from the active activity.
						intent.setData(Uri.parse((String) fmDialogButton.ActionRequestData.get(0)));
						mActivity.startActivity(intent);
						break;
					default:
						// Other options for Action property. Run TRequest here.
						TRequest tRequest = new TRequest(fmDialogButton.Action, RequestGenerator.getSessionId(),
								fmDialogButton.ActionRequestData);

						// The request is only queued with the current session id and
						// ActionRequestData; the dialog does not wait for a reply.
						TraceNetworkHelper.getInstance().addToMainQueue(tRequest);
						break;
					}
				}
			}

		};
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);

		// promotion code in PushData is prepended to the dialog message.
		String dialogMessage = fmDialogMessage.Message;
		// For example, gift code "A1" and message "Hello" produce "A1 Hello".
		if (mPushData != null && !TextUtils.isEmpty(mPushData.GiftCheckCode)) {
			dialogMessage = mPushData.GiftCheckCode + " " + fmDialogMessage.Message;

		}

		builder.setMessage(dialogMessage);

		builder.setCancelable(fmDialogMessage.Cancelable);

		// A null or empty title leaves the dialog without a title bar.
		if (fmDialogMessage.Title != null && !fmDialogMessage.Title.equals("")) {
			builder.setTitle(fmDialogMessage.Title);
		}

		if (fmDialogMessage.Button1 != null) {
			builder.setPositiveButton(fmDialogMessage.Button1.Text, buttonClickListener);
		}

		if (fmDialogMessage.Button2 != null) {
			builder.setNegativeButton(fmDialogMessage.Button2.Text, buttonClickListener);
		}

		// The neutral button exists only when there is a gift code. If Button3 is missing, the
		// fallback label is used, and a click still saves and copies the code but runs no Action
		// because fmDialogButton stays null.
		if (mPushData != null && !TextUtils.isEmpty(mPushData.GiftCheckCode)) {
			if (fmDialogMessage.Button3 != null) {
				builder.setNeutralButton(fmDialogMessage.Button3.Text, buttonClickListener);
			} else {
				builder.setNeutralButton("Kopyala", buttonClickListener);
			}
		}

		// Create the AlertDialog object and return it
		return builder.create();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);

		final FragmentActivity activity = getActivity();
		// During a configuration change the recreated fragment calls onCreateDialog again and
		// needs the same push data, so the data is kept only in that case.
		if (activity != null && activity.isChangingConfigurations()) {
			return;
		}
		// Otherwise clearing it keeps a later dialog from showing this push's gift code.
		mPushData = null;
	}
}
