/*
 * Shows a dialog that links the signed-in user to a Facebook pay-and-share SDK and, in share mode,
 * publishes a share for one place. The dialog runs in one of two modes. In register mode, cancel
 * unregisters the user. In share mode, it registers the user if needed and then shares for the
 * stored place ID. One of the two init overloads has to run before the dialog is used, because
 * only setUI, called from init, sets the button labels and click handling. Every SDK call first
 * reads the user ID from AppFunctions and does nothing when that ID is null. Outcomes are shown as
 * image alerts, or as toasts for local exceptions.
 */
package com.obvevex.vodafonewallet.ui.prelogin;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valrevia.payandshare.fb.PayAndShareFbSdk;
import com.obvevex.customcomponents.InstantAlerts;
import com.obvevex.util.L;
import com.obvevex.vodafonewallet.R;
import com.obvevex.vodafonewallet.WalletApp;
import com.obvevex.vodafonewallet.app.AppData;
import com.obvevex.vodafonewallet.app.AppFunctions;
import com.obvevex.vodafonewallet.app.Commons;
import com.obvevex.vodafonewallet.app.TraceUtils;

public class DialogFacebookRegister extends Dialog implements DialogInterface.OnCancelListener, View.OnClickListener {

    /**
     * The caller's context. It is used for screen metrics, toasts and alerts, and it also decides
     * what the alerts appear on after this dialog is dismissed.
     */
    private final Context mContext;
    private PayAndShareFbSdk payAndShareSdk;
    /**
     * This is empty in register mode. In share mode it is parsed with Long.parseLong before
     * sharing. A non-numeric value throws NumberFormatException there, and every caller of the
     * share method catches it and shows the generic error toast.
     */
    private String placeId;
    /**
     * This is the mode flag: false means register/unregister, and true means register if needed
     * and then share for placeId. It decides the button labels, what cancel does, and what happens
     * after login.
     */
    private boolean mIsWillWeShare = false;

    /**
     * requestWindowFeature has to come before setContentView, because Android rejects window
     * feature requests once content has been added.
     */
    public DialogFacebookRegister(Context pContext) {
        super(pContext, R.style.customDialogTheme);
        this.mContext = pContext;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_facebook_permission);
    }

    /**
     * This resets placeId and the flag, so an instance that was earlier set up for sharing falls
     * back to register mode. setUI does not touch the SDK, so assigning payAndShareSdk after it is
     * harmless.
     */
    public void init(PayAndShareFbSdk sdk) {
        placeId = "";
        mIsWillWeShare = false;
        setUI();
        payAndShareSdk = sdk;
    }

    /**
     * This switches to share mode. The place ID must be a decimal number, or sharing fails when
     * the ID is parsed.
     */
    public void init(String ps_placeID, PayAndShareFbSdk sdk) {
        mIsWillWeShare = true;
        placeId = ps_placeID;
        payAndShareSdk = sdk;
        setUI();
    }

    /**
     * This sizes the root view to the screen width minus 40 pixels (for example 1080 becomes
     * 1040), with wrapped height. It then sets the header and the mode-dependent labels, and
     * routes both buttons to onClick.
     */
    private void setUI() {

        (findViewById(R.id.v_facebook_permissions_root)).setLayoutParams(
                new FrameLayout.LayoutParams(WalletApp.getMetrics(mContext).widthPixels - 40, FrameLayout.LayoutParams.WRAP_CONTENT));

        TextView tvShare = (TextView) findViewById(R.id.popupFbShareTV);
        TextView tvCancel = (TextView) findViewById(R.id.popupFbCancelTV);
        TextView tvDesc = (TextView) findViewById(R.id.popupFbDescTV);

        TextView tvHeader = (TextView) findViewById(R.id.popupHeaderTV);
        tvHeader.setText(AppData.getWord("leftMenu_leaf_facebookLogin"));
        tvShare.setOnClickListener(this);
        tvCancel.setOnClickListener(this);

        // In register mode the buttons read activate/deactivate, because cancel unregisters the
        // user. In share mode they read authorize/abort. The description text is the same in both
        // modes.
        if (!mIsWillWeShare) {
            tvShare.setText(AppData.getWord("fb_share-activate"));
            tvCancel.setText(AppData.getWord("fb_share-deactivate"));
            tvDesc.setText(AppData.getWord("easyPay_authorize_fb_share"));
        } else {
            tvShare.setText(AppData.getWord("preLogin_easyPay_btn_authorize"));
            tvCancel.setText(AppData.getWord("alert_button_abort"));
            tvDesc.setText(AppData.getWord("easyPay_authorize_fb_share"));
        }
        // Cancelling with back or an outside touch goes through destroyDialog, the same way the
        // buttons close the dialog.
        setOnCancelListener(this);

    }

    @Override
    public void onCancel(DialogInterface arg0) {
        destroyDialog();
    }

    /**
     * The isShowing check makes repeated calls harmless, and they happen: several callbacks call
     * this after doRegisterFB has already dismissed the dialog. Any exception from dismiss is
     * ignored.
     */
    public void destroyDialog() {
        try {
            if (isShowing()) {
                dismiss();
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.popupFbCancelTV:
                // Only register mode unregisters. In share mode cancel just aborts. A synchronous
                // exception from starting the unregister call becomes a generic toast and a log
                // entry.
                if (!mIsWillWeShare) {
                    try {
                        doUnRegister();
                    } catch (Exception ex) {
                        InstantAlerts.showToast(mContext, AppData.getWord("geneluyari_lbl_aciklama")).show();
                        L.ex(ex);
                    }
                }
                // The dialog closes whether or not the unregister call threw.
                destroyDialog();
                break;
            case R.id.popupFbShareTV:
                // The share button does not dismiss the dialog here, because doRegisterFB
                // dismisses it as its first step.
                try {
                    doRegisterFB();
                } catch (Exception ex) {
                    InstantAlerts.showToast(mContext, AppData.getWord("geneluyari_lbl_aciklama")).show();
                    L.ex(ex);
                }
                break;
        }
    }

    /**
     * The SDK reports the outcome through the listener. A failure toasts the SDK's message, and
     * logout shows a success alert. Exceptions and progress are ignored. Nothing happens without a
     * user ID.
     */
    private void doUnRegister() {
        Long userId =  AppFunctions.getUserId();
        if (userId != null ) {
            payAndShareSdk.unRegister(userId, new PayAndShareFbSdk.OnLogoutListener() {
                @Override
                public void onFail(String msgFail) {
                    Toast.makeText(mContext, msgFail, Toast.LENGTH_LONG).show();
                }

                @Override
                public void onException(final Throwable ex) {

                }

                @Override
                public void onThinking() {

                }

                @Override
                public void onLogout() {
                    InstantAlerts.showAlertWithImage(mContext, true, AppData.getWord("preLogin_fb_user_unregisteredSuccess"), new String[]{AppData.getWord("uyarimesaji_btn_Ok")},
                            new Commons.OnDialogButtonPressedListener() {
                                @Override
                                public void onDialogButtonPressed(int button) {

                                }
                            }).show();
                }
            });
        }

    }

    /**
     * This checks registration first. An unregistered user goes through SDK registration, and an
     * already registered user gets a notice. In share mode, either path ends with the share step.
     * Otherwise the flow ends with an alert.
     */
    private void doRegisterFB() {
        // The dialog is closed before any SDK call, so the result alerts appear without it. The
        // later destroyDialog calls in this flow therefore have no effect.
        destroyDialog();

        Long userId = AppFunctions.getUserId();
        if (userId != null) {
            // This is a final copy, so the nested anonymous listeners can capture the ID.
            final Long userIdF = userId;
            payAndShareSdk.isRegistered(userIdF, new PayAndShareFbSdk.IsRegisteredListener() {
                @Override
                public void onThinking() {

                }

                @Override
                public void onComplete(Boolean isRegistered) {
                    if (!isRegistered) {
                        // All three failure callbacks (onFail, onException and
                        // onNotAcceptingPermissions) show the same registration-failed alert. The
                        // first two also log the cause.
                        payAndShareSdk.register(userIdF, new PayAndShareFbSdk.OnLoginListener() {
                            @Override
                            public void onFail(String s) {
                                L.i("facebook register failed", s);
                                InstantAlerts.showAlertWithImage(mContext, false, AppData.getWord("preLogin_fb_user_registeredFail"), new String[]{AppData.getWord("uyarimesaji_btn_Ok")},
                                        new Commons.OnDialogButtonPressedListener() {
                                            @Override
                                            public void onDialogButtonPressed(int button) {

                                            }
                                        }).show();

                            }

                            @Override
                            public void onException(final Throwable ex) {
                                L.e("facebook register exc", ex);

                                InstantAlerts.showAlertWithImage(mContext, false, AppData.getWord("preLogin_fb_user_registeredFail"), new String[]{AppData.getWord("uyarimesaji_btn_Ok")},
                                        new Commons.OnDialogButtonPressedListener() {
                                            @Override
                                            public void onDialogButtonPressed(int button) {

                                            }
                                        }).show();
                            }

                            @Override
                            public void onThinking() {

                            }

                            // When the user declines the requested Facebook permissions, the
                            // result is treated as an ordinary registration failure.
                            @Override
                            public void onNotAcceptingPermissions() {

                                InstantAlerts.showAlertWithImage(mContext, false, AppData.getWord("preLogin_fb_user_registeredFail"), new String[]{AppData.getWord("uyarimesaji_btn_Ok")},
                                        new Commons.OnDialogButtonPressedListener() {
                                            @Override
                                            public void onDialogButtonPressed(int button) {

                                            }
                                        }).show();

                            }

                            @Override
                            public void onLogin() {

                                // After a fresh registration, share mode goes straight on to
                                // sharing and skips the success alert. Register mode shows the
                                // success alert instead.
                                if (mIsWillWeShare) {
                                    try {
                                        doSharedWithRegisteredUser();

                                    } catch (Exception ex) {
                                        InstantAlerts.showToast(mContext, AppData.getWord("geneluyari_lbl_aciklama")).show();
                                        L.ex(ex);
                                    }
                                } else {
                                    InstantAlerts.showAlertWithImage(mContext, true, AppData.getWord("preLogin_fb_user_registeredSuccess"), new String[]{AppData.getWord("uyarimesaji_btn_Ok")},
                                            new Commons.OnDialogButtonPressedListener() {
                                                @Override
                                                public void onDialogButtonPressed(int button) {
                                                    destroyDialog();
                                                }
                                            }).show();

                                }

                            }
                        });
                    } else {
                        // Already registered: the notice is shown and, in share mode, sharing
                        // starts at once without waiting for the user to press OK.
                        L.i("facebook register, already registered.");

                        InstantAlerts.showAlertWithImage(mContext, true, AppData.getWord("preLogin_fb_user_registeredAlready"), new String[]{AppData.getWord("uyarimesaji_btn_Ok")},
                                new Commons.OnDialogButtonPressedListener() {
                                    @Override
                                    public void onDialogButtonPressed(int button) {

                                    }
                                }).show();

                        if (mIsWillWeShare) {
                            try {
                                doSharedWithRegisteredUser();
                            } catch (Exception ex) {
                                InstantAlerts.showToast(mContext, AppData.getWord("geneluyari_lbl_aciklama")).show();
                                L.ex(ex);
                            }
                        } else {
                            destroyDialog();
                        }

                    }

                }
            });

        }


    }

    /**
     * This parses placeId and asks the SDK to share for that place. A null user ID skips both the
     * share and the dismiss.
     */
    private void doSharedWithRegisteredUser() {
        Long userId = AppFunctions.getUserId();
        if (userId != null ) {
            payAndShareSdk.shareWithPlaceID(userId, Long.parseLong(placeId), new PayAndShareFbSdk.OnPublishListener() {
                @Override
                public void onThinking() {
                }

                @Override
                public void onComplete(String msgSuccess) {

                    // A trace tag is recorded only when a share succeeds, and it is keyed by a
                    // string resource.
                    TraceUtils.addTag(getContext().getString(R.string.trace_key_facebook_share_after_pay));
                    L.i("facebook share success", msgSuccess);
                    InstantAlerts.showAlertWithImage(mContext, true, AppData.getWord("preLogin_fb_sharing_success"), new String[]{AppData.getWord("uyarimesaji_btn_Ok")},
                            new Commons.OnDialogButtonPressedListener() {
                                @Override
                                public void onDialogButtonPressed(int button) {

                                }
                            }).show();
                }

                @Override
                public void onFail(String msgFail) {
                    L.i("facebook share failed", msgFail);
                    InstantAlerts.showAlertWithImage(mContext, false, AppData.getWord("preLogin_fb_sharing_failed"), new String[]{AppData.getWord("uyarimesaji_btn_Ok")},
                            new Commons.OnDialogButtonPressedListener() {
                                @Override
                                public void onDialogButtonPressed(int button) {

                                }
                            }).show();
                }

                // Exceptions reported by the share call are ignored, so the user sees neither a
                // success alert nor a failure alert for them.
                @Override
                public void onException(final Throwable ex) {

                }
            });

            // The dialog is dismissed right after the share request is issued. It does not wait
            // for the listener's result.
            destroyDialog();
        }
    }
}
