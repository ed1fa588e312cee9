/*
 * Collects a one-time code of up to six digits, typed on a custom numpad into a single masked
 * field, runs a countdown that is shown as the field's hint, and fills the field automatically
 * when an OtpModel event arrives on the default EventBus. The constructor registers for those
 * events, and showOtpDialog builds the dialog and wires the numpad. setTimer and
 * onNumpadElementPressed use views that showOtpDialog creates, so it must run first. OK with six
 * characters passes the code to the listener's onOtpDialogOK without closing the dialog;
 * hideOtpDialod closes it and unregisters from the bus. When the countdown reaches zero, key input
 * is locked and an alert offers to resend the code through the listener's resendSms.
 */
package com.obvevex.customcomponents;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.obvevex.util.KeyBoardUtils;
import com.obvevex.util.PasswordEdittextHelper;
import com.obvevex.vodafonewallet.R;
import com.obvevex.vodafonewallet.WalletApp;
import com.obvevex.vodafonewallet.app.AppData;
import com.obvevex.vodafonewallet.app.Commons;
import com.obvevex.vodafonewallet.otp_listener.OtpModel;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Dialog that reads a six-digit one-time password from a custom numpad,
 * with a countdown after which the code can be resent.
 */
public class CustomOtpDialog implements Commons.OnNumpadElementPressedListener {

    private String desc = "";
    private String title = "";
    private Commons.OnOtpDialogListener listener;
    private Context context;
    Dialog dialog;
    NumpadLayout numPad;
    /**
     * Timer thread and task for the current countdown; setTimer replaces both and stopTimer
     * cancels both.
     */
    private Timer mTimer;
    private TimerTask mTask;
    /**
     * Seconds left; setTimer sets it to 180 and each tick decrements it on the UI thread.
     */
    private int mTimeoutCounter;

    /**
     * Set when the countdown expires; while it is true, every numpad key is ignored. Only setTimer
     * clears it.
     */
    private boolean mOnTimeOut = false;

    TextView textViewTitle, textViewDesc;
    PassEditText passEditTextPassword;
    Button buttonResendSms;

    /**
     * Custom otp dialog initialization
     * 
     * @param context
     *            page context
     * @param title
     *            dialog title text
     * @param desc
     *            dialog desc text
     * @param listener
     *            otp dialog listener
     */
    public CustomOtpDialog(Context context, String title, String desc, Commons.OnOtpDialogListener listener) {
        this.context = context;
        this.desc = desc;
        this.listener = listener;
        this.title = title;
        // Because registration happens here, each instance receives OtpModel events from creation
        // until hideOtpDialod unregisters it.
        EventBus.getDefault().register(this);
    }

    /**
     * Displays custom dialog
     */
    public void showOtpDialog() {
        dialog = new Dialog(context, R.style.customDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.dialog_custom_otp);
        dialog.findViewById(R.id.customOtpDialogMain).setLayoutParams(
                new FrameLayout.LayoutParams(WalletApp.getMetrics(context).widthPixels, FrameLayout.LayoutParams.WRAP_CONTENT));

        // getting "keypad"
        numPad = (NumpadLayout) dialog.findViewById(R.id.otpDialogNumpad);
        numPad.setOnNumpadElementPressedListener(this);

        // getting "title" text view
        textViewTitle = (TextView) dialog.findViewById(R.id.dialog_tv__wifi_otp_title);
        // title must not be null, since it is trimmed; a title that is blank after trimming hides
        // the title view.
        if (title.trim().equals("")) {
            textViewTitle.setVisibility(View.GONE);
        }

        // getting "description" text view
        textViewDesc = (TextView) dialog.findViewById(R.id.dialog_tv__wifi_otp_desc);

        // getting "otp password" field.
        passEditTextPassword = (PassEditText) dialog.findViewById(R.id.dialog_otp_et_wifi_otp_password);

        // getting "resend button" sms.
        buttonResendSms = (Button) dialog.findViewById(R.id.btn_wifi_otp_resend_sms);

        // set title, description
        textViewTitle.setText(title);
        textViewDesc.setText(desc);

        // disable the touch event.
        KeyBoardUtils.disableEditTextTouch(passEditTextPassword);
        PasswordEdittextHelper.setTextChangeListener(passEditTextPassword);

        // Both dismissal and cancellation stop the countdown, so the timer does not keep updating
        // the field of a closed dialog.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                Log.v("dialog", "onDismiss");
                stopTimer();
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialogInterface) {
                Log.v("dialog", "onCancelt");
                stopTimer();
            }
        });
        dialog.show();
    }

    /**
     * hide the dialog
     */
    public void hideOtpDialod() {
        // Unregisters before closing, so no later OtpModel event writes into the field.
        EventBus.getDefault().unregister(this);
        // The countdown is stopped here directly, since the dismiss listener runs later.
        stopTimer();
        dialog.dismiss();
    }

    /**
     * Listens to custom key pad's key presses
     */
    @Override
    public void onNumpadElementPressed(int elementCode) {

        // Works on the field's current text rather than a separate string, so a code filled in by
        // onEvent is edited and submitted exactly like typed digits.
        String pin = passEditTextPassword.getText().toString();

        switch (elementCode) {
        // OK key
        case 10:
            // OK is handled only when the numpad reports action type 0 and the countdown has not
            // expired; in any other case the key has no effect here.
            if (numPad.getNumpadActionType() == 0 && !mOnTimeOut) {
                // A short code raises an alert and clears the field. Six or more characters go to
                // the listener, and the dialog stays open.
                if (pin.length() < 6) {
                    InstantAlerts.showAlert(context, AppData.getWord("firstlogin_lbl_eksikDogrulama"),
                            new String[] { AppData.getWord("uyarimesaji_btn_Ok") }, null).show();
                    passEditTextPassword.setText("");
                } else
                    listener.onOtpDialogOK(pin);
            }
            break;

        // delete key
        case 11:
            // Deletes are ignored after the timeout.
            if (!mOnTimeOut)
                if (pin.length() > 0) {
                    pin = pin.substring(0, pin.length() - 1);
                    passEditTextPassword.setText(pin);
                    // Moves the cursor to the end, after setText has replaced the content.
                    passEditTextPassword.setSelection(passEditTextPassword.getText().length());
                }
            break;

        default:
            if (!mOnTimeOut)
                if (pin.length() <= 5) {
                    pin = pin + elementCode;
                    passEditTextPassword.setText(pin);
                    passEditTextPassword.setSelection(passEditTextPassword.getText().length());
                }
            break;
        }
    }

    /**
     * Starts a 180-second countdown shown as the password field's hint; when
     * it runs out, input is blocked and the user is offered to resend the code.
     */
    public void setTimer() {
        // Countdown length in milliseconds; the counter holds whole seconds, 180000 / 1000 = 180.
        int mTimeout = 180 * 1000;
        mTimeoutCounter = Integer.valueOf(mTimeout / 1000);

        // clear edittext
        passEditTextPassword.setText("");
        passEditTextPassword.setSelection(passEditTextPassword.getText().length());

        // hint : timer current time value
        passEditTextPassword.setHint(String.valueOf(mTimeoutCounter));

        /** BackTimer - start **/
        stopTimer();
        mOnTimeOut = false;
        // The true argument makes the Timer's thread a daemon thread.
        mTimer = new Timer(true);

        mTask = new TimerTask() {

            @Override
            public void run() {
                ((SherlockFragmentActivity) context).runOnUiThread(new Runnable() {

                    public void run() {
                        // The first tick runs at once (delay 0), so the hint drops from 180 to 179
                        // immediately and reaches 0 about 179 seconds later.
                        mTimeoutCounter--;
                        passEditTextPassword.setHint(String.valueOf(mTimeoutCounter));

                        // The expiry branch runs when the counter is 0 or -1; ticks below -1 only
                        // update the hint.
                        if (mTimeoutCounter <= 0 && mTimeoutCounter > -2) {
                            passEditTextPassword.setText("");
                            // Blocks all numpad input until setTimer runs again.
                            mOnTimeOut = true;
                            Dialog d = InstantAlerts.showAlert(
                                    context,
                                    AppData.getWord("otpLogin_lbl_resend_activationCode"),
                                    new String[] { AppData.getWord("giris_btn_dogrulamaKoduZamanAsimiTekrarGonder") },
                                    new Commons.OnDialogButtonPressedListener() {

                                        @Override
                                        public void onDialogButtonPressed(int which) {

                                            // callback
                                            listener.resendSms();
                                        }
                                    });
                            d.show();
                            // Pressing the alert's button and cancelling the alert both call
                            // resendSms.
                            d.setOnCancelListener(new DialogInterface.OnCancelListener() {

                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    // callback
                                    listener.resendSms();
                                }
                            });

                            // Stops further scheduled ticks of this countdown.
                            mTimer.cancel();
                        }
                    }
                });
            }
        };
        // Starts immediately and repeats every 1000 ms.
        mTimer.schedule(mTask, 0, 1000);
        /** BackTimer - end of codes **/
    }

    /**
     * Stop the timer
     */
    public void stopTimer() {
        // stop timer
        if (mTimer != null)
            mTimer.cancel();
        // Both fields are null until setTimer first runs, so each is checked; this lets the
        // dismiss and cancel listeners call stopTimer even if no countdown was ever started.
        if (mTask != null)
            mTask.cancel();
    }

    /**
     * when message is arrived, show the message on the password edit text.
     * 
     * @param otpModel
     */
    public void onEvent(OtpModel otpModel) {
        // EventBus delivers OtpModel posts to this onEvent method while the instance is
        // registered; an event that arrives before showOtpDialog finds no field and is dropped.
        if (passEditTextPassword != null) {
            // Replaces whatever was typed with the received code, without limiting it to six
            // characters.
            passEditTextPassword.setText(otpModel.otpCode);
            passEditTextPassword.setSelection(passEditTextPassword.getText().length());
        }
    }
}
