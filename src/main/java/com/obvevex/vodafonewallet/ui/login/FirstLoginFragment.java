/*
 * Runs a three-step first-login screen: choose a six-digit PIN, confirm it, then enter an SMS
 * verification code, all typed on an on-screen numpad. The active step is whichever of the three
 * step layouts is visible, and the click, numpad and back handlers all branch on that. A confirmed
 * PIN triggers smsInit; its response (38) hashes the returned RandomText with the PIN and sends
 * the register call, whose response (35) switches to the SMS step and starts a 180-second
 * countdown shown in the code field's hint. Submitting the code calls firstLogin; its response
 * (36) stores the user and session data, then either sends the notification token (25) or finishes
 * the activity. On pause, the remaining seconds and the pause time are saved to shared
 * preferences, and on resume they are used to continue or expire the countdown.
 */
package com.obvevex.vodafonewallet.ui.login;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvevex.anim.IMAnimation;
import com.obvevex.customcomponents.InstantAlerts;
import com.obvevex.customcomponents.NumpadLayout;
import com.obvevex.util.KeyBoardUtils;
import com.obvevex.util.L;
import com.obvevex.util.MediaHelper;
import com.obvevex.util.PasswordEdittextHelper;
import com.obvevex.util.TCommonsFunc;
import com.obvevex.vodafonewallet.PublishSettings;
import com.obvevex.vodafonewallet.R;
import com.obvevex.vodafonewallet.WalletApp;
import com.obvevex.vodafonewallet.app.AndroidUtils;
import com.obvevex.vodafonewallet.app.AppData;
import com.obvevex.vodafonewallet.app.AppFunctions;
import com.obvevex.vodafonewallet.app.Commons;
import com.obvevex.vodafonewallet.app.TSecurity;
import com.obvevex.vodafonewallet.otp_listener.OtpModel;
import com.obvevex.vodafonewallet.wclasses.RegisterResponse;
import com.obvevex.vodafonewallet.wclasses.sendNotificationTokenResult;
import com.obvevex.vodafonewallet.wclasses.smsInitResult;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.Timer;
import java.util.TimerTask;

public class FirstLoginFragment extends BaseSignInFragment implements View.OnClickListener, Commons.OnNumpadElementPressedListener {
    /**
     * onClick handles the first three labels; step3State3TV is never clicked and is only restyled
     * when the notification-token response succeeds.
     */
    private TextView step1State2TV, step2State1TV, step2State3TV, step3State3TV;
    private EditText etPin1, etPin2, etSmsCode;

    /**
     * Digits typed so far for the first PIN, its confirmation and the SMS code. The numpad caps
     * each at six characters, and the matching field is reset to the string after every change.
     */
    private String mPin1 = "";
    private String mPin2 = "";
    private String smsCode = "";

    private Button btnResendSMS;

    public static FirstLoginFragment newInstance() {
        return new FirstLoginFragment();
    }

    /**
     * Read when the fragment is constructed; onResponseReceived fetches its own copy on each call
     * instead.
     */
    AppData appData = WalletApp.getAppData();
    private LinearLayout firstStepLL, secondStepLL, thirdStepLL;
    private NumpadLayout numPad;
    private Dialog dialogServiceWarning;
    /**
     * mWifiOtpNumber is used only when the device is not on a mobile data connection. hashed is
     * the TSecurity.sha512Encrypt result over RandomText plus mPin1, set by a successful sms init
     * response and passed to every firstLogin call; it is null until then.
     */
    private String mWifiOtpNumber;
    private String hashed;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Read once per view creation, so a later change in AppData is not seen until the view is
        // rebuilt.
        mWifiOtpNumber = WalletApp.getAppData().tWifiOtpNumber;

        etPin1 = (EditText) findViewById(R.id.firstLoginStep1PasswordET);
        etPin2 = (EditText) findViewById(R.id.firstLoginStep2PasswordET);
        etSmsCode = (EditText) findViewById(R.id.firstLoginSMSCodeET);

        // Touch is disabled on all three fields so that input arrives only through
        // onNumpadElementPressed, which keeps the strings and the displayed text in step.
        KeyBoardUtils.disableEditTextTouch(etPin1);
        KeyBoardUtils.disableEditTextTouch(etPin2);
        KeyBoardUtils.disableEditTextTouch(etSmsCode);

        // ................ numpad .......................
        numPad = ((NumpadLayout) findViewById(R.id.firstLoginNumpad));
        numPad.setOnNumpadElementPressedListener((Commons.OnNumpadElementPressedListener) this);
        // Type 0 is the only value for which the next key (10) does anything in
        // onNumpadElementPressed.
        numPad.setNumpadActionType(0);
        // ......................... end of numpad .......

        firstStepLL = (LinearLayout) findViewById(R.id.firstLoginStep1);
        secondStepLL = (LinearLayout) findViewById(R.id.firstLoginStep2);
        thirdStepLL = (LinearLayout) findViewById(R.id.firstLoginStep3);

        TextView step1Title = ((TextView) findViewById(R.id.firstLoginStep1TitleTV));
        TextView step2Title = ((TextView) findViewById(R.id.firstLoginStep2TitleTV));
        TextView step3Title = ((TextView) findViewById(R.id.firstLoginStep3TitleTV));
        TextView step3Desc = ((TextView) findViewById(R.id.firstLoginStep3DescTV));

        step1Title.setText(AppData.getWord("giris_lbl_nLoginBaslik"));
        step2Title.setText(AppData.getWord("giris_lbl_nLoginBaslik2"));
        step3Title.setText(AppData.getWord("giris_lbl_smsDogrulama"));
        step3Desc.setText(AppData.getWord("giris_lbl_smsDogrulamaAciklama"));

        step1State2TV = ((TextView) findViewById(R.id.firstLoginStep1State2TV));
        step2State1TV = ((TextView) findViewById(R.id.firstLoginStep2State1TV));
        step2State3TV = ((TextView) findViewById(R.id.firstLoginStep2State3TV));
        step3State3TV = ((TextView) findViewById(R.id.firstLoginStep3State3TV));

        step1State2TV.setOnClickListener(this);
        step2State1TV.setOnClickListener(this);
        step2State3TV.setOnClickListener(this);

        PasswordEdittextHelper.setTextChangeListener(etSmsCode);
        etSmsCode.setText("");

        btnResendSMS = (Button) findViewById(R.id.resendSMSButton);
        btnResendSMS.setText(AppData.getWord("giris_btn_dogrulamaKoduZamanAsimiTekrarGonder"));
        btnResendSMS.setOnClickListener(this);

        // Clears the media output folder on each view creation. A failure is only logged and does
        // not stop the screen from opening.
        File folder = new File(MediaHelper.getOutputFolder());
        try {
            TCommonsFunc.deleteFileWithFolder(folder);
        } catch (Exception e) {
            L.ex(e);
        }

        return fragmentContent;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // With the auto-enter flag, both PIN steps are skipped: a fixed PIN is set and smsInit is
        // called directly, and the sms init response then carries on as if the user had confirmed
        // it.
        if (PublishSettings.AUTO_ENTER_PASSWORD) {
            mPin1 = "123580";
            WalletApp.tConnection.smsInit(mPin1, this);
        }
    }

    @Override
    public void onClick(View v) {
        // Repeats the step-1 checks of the numpad next key, except that a PIN shorter than six
        // digits is kept here rather than cleared.
        if (v == step1State2TV) {
            if (firstStepLL.getVisibility() == View.VISIBLE) {
                if (mPin1.length() < 6) {
                    InstantAlerts.showAlert(getSherlockActivity(), AppData.getWord("firstlogin_lbl_eksikPinGiris"), new String[]{AppData.getWord("uyarimesaji_btn_Ok")}, null).show();

                } else if (!AndroidUtils.isValidPassword(mPin1)) {
                    InstantAlerts.showAlert(getSherlockActivity(), AppData.getWord("firstlogin_lbl_ardisikParolaUyari"), new String[]{AppData.getWord("uyarimesaji_btn_Ok")}, null).show();
                    mPin1 = "";
                    etPin1.setText(mPin1);
                } else {
                    // rotate3d animates from step 1 to step 2. Step 3 is hidden explicitly because
                    // visibility alone decides which step the handlers treat as active.
                    IMAnimation.rotate3d(firstStepLL, secondStepLL);
                    thirdStepLL.setVisibility(View.GONE);
                }

            }

        } else if (v == step2State1TV) {
            onBackPressed();

        } else if (v == step2State3TV) {
            if (secondStepLL.getVisibility() == View.VISIBLE) {
                // On digit-only strings equalsIgnoreCase acts like equals. A match only calls
                // smsInit, and the screen moves on when the register response arrives. On a
                // mismatch both PINs are kept here, while the numpad path goes back to step 1.
                if (mPin1.equalsIgnoreCase(mPin2)) {
                    WalletApp.tConnection.smsInit(mPin1, this);
                } else {
                    InstantAlerts.showAlert(getSherlockActivity(), AppData.getWord("firstlogin_lbl_hataliParola"), new String[]{AppData.getWord("uyarimesaji_btn_Ok")}, null).show();

                }

            }
        } else if (v == btnResendSMS) {
            // A resend clears the typed code and reruns the whole smsInit and register chain with
            // the stored PIN, so a successful register response restarts the 180-second countdown.
            smsCode = "";
            etSmsCode.setText("");
            WalletApp.tConnection.smsInit(mPin1, this);
        }
    }

    // EventBus otp listener
    @Override
    public void onStart() {
        super.onStart();
        // EventBus delivers OtpModel events to onEvent only between this registration and the
        // unregister in onStop.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }
    // EventBus end

    @Override
    public void onPause() {
        // Stores the pause moment so onResume can subtract the time spent away. Example: paused
        // with 120 seconds left and resumed 45 seconds later, the counter becomes 75.
        lastCounterState = System.currentTimeMillis();

        // The timer is cancelled, not suspended, and onResume builds a new one.
        if (mTimer != null) {
            mTimer.cancel();
        }

        // Private preference file. commit writes synchronously, so both values are stored before
        // super.onPause runs.
        SharedPreferences preferences = getSherlockActivity().getSharedPreferences("FILE_TIMER", 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("timeoutCounter", timeoutCounter);
        editor.putLong("lastCounterState", lastCounterState);
        editor.commit();

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The countdown is restored only while the SMS step is showing; otherwise the saved values
        // are ignored.
        if (thirdStepLL.getVisibility() == View.VISIBLE) {
            SharedPreferences preferences = getSherlockActivity().getSharedPreferences("FILE_TIMER", 0);

            lastCounterState = preferences.getLong("lastCounterState", 0);

            // Subtracts the whole seconds elapsed since the pause. If nothing was saved, both
            // defaults are 0, the result is zero or below, and the else branch hides the code
            // field and shows the resend button.
            timeoutCounter = preferences.getInt("timeoutCounter", 0) - (int) ((System.currentTimeMillis() - lastCounterState) / 1000);
            if (timeoutCounter > 0) {
                etSmsCode.setHint(String.valueOf(timeoutCounter));

                // Daemon timer that fires at once and then every second. Each tick moves to the UI
                // thread because views may only be changed there.
                mTimer = new Timer(true);
                mTask = new TimerTask() {

                    @Override
                    public void run() {

                        getSherlockActivity().runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                timeoutCounter--;
                                etSmsCode.setHint(String.valueOf(timeoutCounter));
                                // At exactly zero, the code entry gives way to the resend button
                                // and the timer cancels itself. Unlike the register-response
                                // timer, this one leaves the hint at 0 and dismisses no open
                                // dialog.
                                if (timeoutCounter == 0) {
                                    btnResendSMS.setVisibility(View.VISIBLE);
                                    etSmsCode.setVisibility(View.GONE);
                                    etSmsCode.setText("");
                                    mTimer.cancel();
                                }
                            }
                        });

                    }
                };

                mTimer.schedule(mTask, 0, 1000);
            } else {
                btnResendSMS.setVisibility(View.VISIBLE);
                etSmsCode.setVisibility(View.GONE);
                etSmsCode.setText("");
            }
        }
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_first_login;
    }

    @Override
    public boolean onBackPressed() {
        // The return value tells the caller whether this fragment handled the back press.
        boolean result = true;
        if (firstStepLL.getVisibility() == View.VISIBLE) {
            // Steps 1 and 3 leave the fragment. Only step 2 goes back in place, clearing both PINs
            // without the animation rotateFirstStep uses.
            activity.returnPreviousFragment();
        } else if (secondStepLL.getVisibility() == View.VISIBLE) {
            mPin1 = "";
            etPin1.setText(mPin1);
            mPin2 = "";
            etPin2.setText(mPin2);
            firstStepLL.setVisibility(View.VISIBLE);
            secondStepLL.setVisibility(View.GONE);
            thirdStepLL.setVisibility(View.GONE);
        } else if (thirdStepLL.getVisibility() == View.VISIBLE) {
            activity.returnPreviousFragment();
        } else {
            // With no step visible, the press is reported as not handled.
            result = false;
        }
        return result;
    }

    @Override
    public void onNumpadElementPressed(int key) {
        // Keys 10 and 11 are control keys. Any other value is appended as a digit by string
        // concatenation, so keys 0 to 9 each add one character.
        switch (key) {
            case 11: // delete last digit
                if (firstStepLL.getVisibility() == View.VISIBLE) {
                    if (mPin1.length() > 0) {
                        mPin1 = mPin1.substring(0, mPin1.length() - 1);
                        etPin1.setText(mPin1);
                        etPin1.setSelection(etPin1.getText().length());
                    }

                } else if (secondStepLL.getVisibility() == View.VISIBLE) {
                    if (mPin2.length() > 0) {
                        mPin2 = mPin2.substring(0, mPin2.length() - 1);
                        etPin2.setText(mPin2);
                        etPin2.setSelection(etPin2.getText().length());
                    }

                } else if (thirdStepLL.getVisibility() == View.VISIBLE) {
                    if (smsCode.length() > 0) {
                        smsCode = smsCode.substring(0, smsCode.length() - 1);
                        etSmsCode.setText(smsCode);
                        etSmsCode.setSelection(etSmsCode.getText().length());
                    }
                }

                break;

            case 10: // next

                // Next acts only in action type 0, the type set in onCreateView.
                if (numPad.getNumpadActionType() == 0) {
                    if (firstStepLL.getVisibility() == View.VISIBLE) {

                        // A short PIN and a PIN rejected by AndroidUtils.isValidPassword both show
                        // an alert and clear the entry, so the user starts step 1 again.
                        if (mPin1.length() < 6) {
                            InstantAlerts.showAlert(getSherlockActivity(), AppData.getWord("firstlogin_lbl_eksikPinGiris"), new String[]{AppData.getWord("uyarimesaji_btn_Ok")}, null).show();
                            mPin1 = "";
                            etPin1.setText(mPin1);
                        } else {

                            if (AndroidUtils.isValidPassword(mPin1)) {
                                IMAnimation.rotate3d(firstStepLL, secondStepLL);
                                thirdStepLL.setVisibility(View.GONE);
                            } else {
                                InstantAlerts.showAlert(getSherlockActivity(), AppData.getWord("firstlogin_lbl_ardisikParolaUyari"), new String[]{AppData.getWord("uyarimesaji_btn_Ok")}, null).show();
                                mPin1 = "";
                                etPin1.setText(mPin1);
                            }
                        }
                    } else if (secondStepLL.getVisibility() == View.VISIBLE) {
                        // On a mismatch, pressing the alert's button goes back to step 1 with both
                        // PINs cleared, through rotateFirstStep.
                        if (mPin1.equalsIgnoreCase(mPin2)) {

                            WalletApp.tConnection.smsInit(mPin1, this);
                        } else {
                            InstantAlerts.showAlert(getSherlockActivity(), AppData.getWord("firstlogin_lbl_hataliParola"), new String[]{AppData.getWord("uyarimesaji_btn_Ok")}, new Commons.OnDialogButtonPressedListener() {
                                @Override
                                public void onDialogButtonPressed(int result) {
                                    rotateFirstStep();
                                }
                            }).show();

                        }

                    } else if (thirdStepLL.getVisibility() == View.VISIBLE) {

                        // A visible resend button means the countdown has run out, so a code typed
                        // now is not sent and the user is told to request a new one.
                        if (btnResendSMS.getVisibility() == View.VISIBLE) {
                            InstantAlerts.showAlert(getSherlockActivity(), AppData.getWord("otpLogin_lbl_resend_activationCode"), new String[]{AppData.getWord("uyarimesaji_btn_Ok")}, null).show();

                            return;
                        }

                        // The alert is kept in dialogServiceWarning so the countdown can dismiss
                        // it when time runs out. The partial code is thrown away.
                        if (smsCode.length() < 6) {
                            dialogServiceWarning = InstantAlerts.showAlert(getSherlockActivity(), AppData.getWord("firstlogin_lbl_eksikDogrulama"), new String[]{AppData.getWord("uyarimesaji_btn_Ok")}, null);
                            dialogServiceWarning.show();
                            smsCode = "";
                            etSmsCode.setText(smsCode);
                            return;
                        }

                        // Sends the PIN, the typed code, the hash from the sms init response and
                        // the device flag. The result comes back as request 36.
                        WalletApp.tConnection.firstLogin(mPin1, smsCode, hashed, appData.isJailBreak, this);

                    }

                }

                break;

            default:

                // Digits beyond six are ignored without a message. Example: PIN "12345" plus key 6
                // gives "123456", and later presses leave it as it is.
                if (firstStepLL.getVisibility() == View.VISIBLE) {
                    if (mPin1.length() < 6) {
                        mPin1 += key;
                        etPin1.setText(mPin1);
                        etPin1.setSelection(etPin1.getText().length());

                    }

                } else if (secondStepLL.getVisibility() == View.VISIBLE) {
                    if (mPin2.length() < 6) {
                        mPin2 += key;
                        etPin2.setText(mPin2);
                        etPin2.setSelection(etPin2.getText().length());

                    }
                } else if (thirdStepLL.getVisibility() == View.VISIBLE) {
                    if (smsCode.length() < 6) {
                        smsCode += key;
                        etSmsCode.setText(smsCode);
                        etSmsCode.setSelection(etSmsCode.getText().length());
                    }
                }

                break;
        }
    }

    /**
     * Runs only when the auto-receive flag is set. The callback sends firstLogin straight away
     * with the received code, without the length and expiry checks of the next key. It is called
     * after every successful sms init, so each resend creates another SmsReceiverManager.
     */
    private void listenOtpMessage() {
        if (PublishSettings.AUTO_RECEIVE_SMS) {
            SmsReceiverManager.OnOTPReceivedListener lst = new SmsReceiverManager.OnOTPReceivedListener() {
                @Override
                public void onOTPReceived(String otp) {
                    WalletApp.tConnection.firstLogin(mPin1, otp, hashed, appData.isJailBreak, FirstLoginFragment.this);
                }
            };

            new SmsReceiverManager(activity, lst);
        }
    }

    /**
     * Clears both PINs and their fields, animates back, then sets all three visibilities so that
     * only step 1 counts as active.
     */
    private void rotateFirstStep() {
        mPin1 = "";
        etPin1.setText(mPin1);
        mPin2 = "";
        etPin2.setText(mPin2);

        IMAnimation.rotate3d(secondStepLL, firstStepLL);
        firstStepLL.setVisibility(View.VISIBLE);
        secondStepLL.setVisibility(View.GONE);
        thirdStepLL.setVisibility(View.GONE);
    }

    @Override
    public String gaScreenName() {

        return getString(R.string.ScreenNameFirstLogin);
    }

    @Override
    public void onResponseReceived(int requestCode, Object respObj) {
        // This local shadows the field and reads the app state current when the response arrives.
        AppData appData = WalletApp.getAppData();
        switch (requestCode) {

            case 36: // first login
                try {
                    // If reading or saving the verified user id throws, an empty user id is saved
                    // instead.
                    AppFunctions.saveUser(appData.firstLoginResult.VerifiedUserId);
                    if (appData.firstLoginResult.code.equals("71")) {
                    }
                } catch (Exception e) {
                    AppFunctions.saveUser("");
                }

                // Codes "0" and "71" are both handled as success.
                if (appData.firstLoginResult.code.equalsIgnoreCase("0") || appData.firstLoginResult.code.equalsIgnoreCase("71")) {// Success case
                    TCommonsFunc.saveSharedPrefsStr(getSherlockActivity(), "FPHOTO_ACTIVE", appData.firstLoginResult.FhotoActive);
                    appData.isIndividual = appData.firstLoginResult.IsIndividual;

                    appData.KAT = appData.firstLoginResult.KAT;
                    appData.KDate = appData.firstLoginResult.KDate;
                    AppFunctions.saveKInfo();
                    appData.GUID = appData.firstLoginResult.GUID;
                    AppFunctions.saveGuid();
                    // The notification count is the size of the incoming request list as a string,
                    // or "0" when the list is null.
                    appData.notificationCount = appData.firstLoginResult.incommingRequests != null ? String.valueOf(appData.firstLoginResult.incommingRequests.size()) : "0";
                    appData.myCards = appData.firstLoginResult.cardList;
                    appData.reminderList = appData.firstLoginResult.reminderList;

                    // Set logged in status of AppData
                    WalletApp.getAppData().setUserLoggedIn(true);

                    // With a push token, finishing waits for the token response (25). Without one,
                    // the activity finishes at once with a successful result.
                    if (appData.gcmToken != null && appData.gcmToken.length() > 0) {
                        WalletApp.tConnection.sendNotificationTokenCall(this);
                    } else {
                        activity.finishWithFirstLoginResult(true);
                    }

                } else if (appData.firstLoginResult.code.trim().equals("48")) {
                    // For code "48" the server message is shown. Pressing OK hides the code field
                    // and shows the resend button, so the user must request a new code. The typed
                    // code is also cleared right away, before the dialog is answered.
                    InstantAlerts.showAlert(getSherlockActivity(), appData.firstLoginResult.message, new String[]{AppData.getWord("uyarimesaji_btn_Ok")}, new Commons.OnDialogButtonPressedListener() {
                        @Override
                        public void onDialogButtonPressed(int result) {
                            smsCode = "";
                            etSmsCode.setText(smsCode);
                            mTimer.cancel();
                            etSmsCode.setVisibility(View.GONE);
                            btnResendSMS.setVisibility(View.VISIBLE);
                        }
                    }).show();
                    smsCode = "";
                    etSmsCode.setText(smsCode);

                } else {
                    // For any other code the message is shown and the code cleared, but the SMS
                    // step and its running countdown stay as they are.
                    dialogServiceWarning = InstantAlerts.showAlert(getSherlockActivity(), appData.firstLoginResult.message, new String[]{AppData.getWord("uyarimesaji_btn_Ok")}, null);
                    dialogServiceWarning.show();
                    smsCode = "";
                    etSmsCode.setText(smsCode);
                }

                break;

            case 35: // register

                RegisterResponse response = (RegisterResponse) respObj;

                // A non-empty registerResult is an error text shown as it is, and the user stays
                // on the current step. A null or empty value means success.
                if (response.registerResult != null && response.registerResult.length() >= 1) {
                    InstantAlerts.showAlert(getSherlockActivity(), response.registerResult, new String[]{AppData.getWord("uyarimesaji_btn_Ok")}, null).show();

                } else {
                    // Step 1 is hidden explicitly because the animation only swaps steps 2 and 3.
                    // The code field is then shown and the resend button hidden.
                    firstStepLL.setVisibility(View.GONE);
                    IMAnimation.rotate3d(secondStepLL, thirdStepLL);

                    btnResendSMS.setVisibility(View.GONE);
                    etSmsCode.setVisibility(View.VISIBLE);
                    // 180 seconds. The hint shows the seconds left and drops by one on each tick.
                    timeoutCounter = 180;
                    etSmsCode.setHint(String.valueOf(timeoutCounter));

                    // Any earlier timer, for example from a previous resend, is cancelled so that
                    // two timers don't both decrement the shared counter.
                    if (mTimer != null) {
                        mTimer.cancel();
                    }
                    mTimer = new Timer(true);
                    mTask = new TimerTask() {

                        @Override
                        public void run() {

                            getSherlockActivity().runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    timeoutCounter--;
                                    etSmsCode.setHint(String.valueOf(timeoutCounter));
                                    // On expiry, any open warning dialog is dismissed, the code
                                    // field gives way to the resend button, the usual hint text is
                                    // restored and the timer stops.
                                    if (timeoutCounter == 0) {
                                        if (dialogServiceWarning != null && dialogServiceWarning.isShowing()) {
                                            dialogServiceWarning.dismiss();
                                        }

                                        btnResendSMS.setVisibility(View.VISIBLE);
                                        etSmsCode.setVisibility(View.GONE);
                                        etSmsCode.setHint(AppData.getWord("giris_lbl_smsDogrulamaHint"));
                                        etSmsCode.setText("");
                                        mTimer.cancel();
                                    }
                                }
                            });

                        }
                    };

                    mTimer.schedule(mTask, 0, 1000);
                }


                break;

            case 25: // notification token sent
                sendNotificationTokenResult result = (sendNotificationTokenResult) respObj;
                // The success marker is set only for code "0". The activity finishes with a
                // successful result either way, since login has already succeeded.
                if (result.code.equalsIgnoreCase("0")) {
                    step3State3TV.setText("");
                    step3State3TV.setBackgroundResource(R.drawable.icon_step_success);

                }

                activity.finishWithFirstLoginResult(true);

                break;

            case 38: // sms init
                smsInitResult preInitResult = (smsInitResult) respObj;
                // If hashing throws, hashed stays "" and is still sent to the register call.
                if (preInitResult.code.equalsIgnoreCase("0")) {
                    hashed = "";

                    try {
                        hashed = TSecurity.sha512Encrypt(preInitResult.RandomText + mPin1);

                    } catch (NoSuchAlgorithmException e) {
                        L.ex(e);
                    } catch (UnsupportedEncodingException e) {
                        L.ex(e);
                    }

                    // On a mobile data connection, register is called without a number. Otherwise
                    // it is called only when a wifi OTP number is known, and if none is known no
                    // register call is made and the screen stays where it is. OTP listening starts
                    // in every branch.
                    if (AndroidUtils.isConnectedWith3G(WalletApp.getAppContext())) {
                        WalletApp.tConnection.HttpRegister(hashed, null, this);
                    } else if (!TextUtils.isEmpty(mWifiOtpNumber)) {
                        WalletApp.tConnection.HttpRegister(hashed, mWifiOtpNumber, this);
                    }
                    listenOtpMessage();
                } else if (preInitResult.code.equalsIgnoreCase("102")) {
                    // For code "102", both the dialog button and cancelling the dialog run the
                    // same back handling as the back key for whichever step is showing.
                    dialogServiceWarning = InstantAlerts
                            .showAlert(getSherlockActivity(),
                                    preInitResult.message,
                                    new String[]{AppData.getWord("uyarimesaji_btn_Ok")}, new Commons.OnDialogButtonPressedListener() {

                                        @Override
                                        public void onDialogButtonPressed(int result) {

                                            onBackPressed();
                                        }
                                    }, new DialogInterface.OnCancelListener() {

                                        @Override
                                        public void onCancel(DialogInterface dialog) {
                                            onBackPressed();

                                        }
                                    });
                    dialogServiceWarning.show();
                } else {

                    dialogServiceWarning = InstantAlerts.showAlert(getSherlockActivity(), preInitResult.message, new String[]{AppData.getWord("uyarimesaji_btn_Ok")}, null);
                    dialogServiceWarning.show();

                }

                break;

            default:

                break;
        }
    }

    // EventBus OTP listener, called by EventBus through the method name 'onEvent'
    public void onEvent(final OtpModel evt) {

        // update ui with the received code
        if(thirdStepLL.getVisibility() == View.VISIBLE && etSmsCode != null) {
            // The code is filled in only while the SMS step is showing. It replaces anything
            // typed, skips the six-digit cap, and is not sent; the user still presses next.
            smsCode = evt.otpCode;
            etSmsCode.setText(evt.otpCode);
            etSmsCode.setSelection(evt.otpCode.length());
        }
    }
    // EventBus OTP listener end

    private TimerTask mTask;
    /**
     * Only one timer is kept. It is replaced on resume and on each successful register response,
     * and cancelled on pause and on expiry.
     */
    private Timer mTimer;
    /**
     * Static, so these values are shared by every instance of the fragment and outlive any single
     * instance; the preference file carries them from onPause to onResume.
     */
    private static int timeoutCounter = 0;
    private static long lastCounterState = 0;

}
