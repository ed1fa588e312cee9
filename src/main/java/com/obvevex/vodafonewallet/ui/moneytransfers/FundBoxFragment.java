/*
 * Shows the money box screen. It asks the server for the box balance, shows five amount tiles, and
 * on a confirmed tap slides that tile down and sends a transfer request when the slide ends. Every
 * server reply arrives in onResponseReceived, keyed by request number. That method updates the
 * stored balance and the label, or stores reminders, and then broadcasts "amount-changed". Tapping
 * the logo or shaking the phone opens the withdraw flow when the balance is positive. The action
 * bar's reminder button lists the stored reminders and sends the chosen duration. setUI must run
 * before onViewCreated, which animates the arrow it looks up.
 */
package com.obvevex.vodafonewallet.ui.moneytransfers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvevex.customcomponents.CustomInfoDialog;
import com.obvevex.customcomponents.FundBoxReminderDialog;
import com.obvevex.customcomponents.InstantAlerts;
import com.obvevex.vodafonewallet.BaseFragment;
import com.obvevex.vodafonewallet.R;
import com.obvevex.vodafonewallet.WalletApp;
import com.obvevex.vodafonewallet.app.AppData;
import com.obvevex.vodafonewallet.app.Commons;
import com.obvevex.vodafonewallet.app.ShakeDetector;
import com.obvevex.vodafonewallet.wclasses.resp.ReminderInfo;
import com.obvevex.vodafonewallet.wclasses.fundTransferToMoneyBoxResult;
import com.obvevex.vodafonewallet.wclasses.moneyboxBalanceQueryResult;
import com.obvevex.vodafonewallet.wclasses.setReminderResult;

public class FundBoxFragment extends BaseFragment implements View.OnTouchListener, View.OnClickListener,
        ShakeDetector.ShakeDetectionListener {

    private ImageView vodafoneLogo;
    private TextView balanceValue;
    private Button reminderButton;

    private LinearLayout para1;
    private LinearLayout para2;
    private LinearLayout para3;
    private LinearLayout para4;
    private LinearLayout para5;

    private TextView para1TV;
    private TextView para2TV;
    private TextView para3TV;
    private TextView para4TV;
    private TextView para5TV;

    private ImageView ivArrowDown;


    ShakeDetector shakeDetector;

    /**
     * Duration of the reminder last picked in the reminder dialog. It is stored before the request
     * goes out so that the set-reminder response can pick its message: zero picks the cancel text,
     * anything else picks the confirmation text.
     */
    int reminderDuration;

    /**
     * Label text of the last tapped tile. It is sent to the server exactly as shown, and it stays
     * "0" until a tile is tapped.
     */
    String amountToFundBox = "0";
    /**
     * Position (1 to 5) of the confirmed tile, which picks its sideways slide in
     * translateAnimation; -1 until the first confirmation.
     */
    int selectedMoneyOrder = -1;
    /**
     * Gap between the raw touch Y and the view's top margin, taken at ACTION_DOWN, so a drag keeps
     * the view at the same distance from the finger.
     */
    private int _yDelta;
    private ViewGroup _root;
    private CustomInfoDialog infoDialog;
    /**
     * Static, so one alert instance is shared by every instance of this fragment. It is created on
     * first use and reused until this fragment's view is destroyed.
     */
    private static Dialog mDialog;
    /**
     * Dialog for the set-reminder result. It is kept in a field so the button callback can dismiss
     * the same instance.
     */
    private CustomInfoDialog mInfoDialog;

    public static FundBoxFragment newInstance() {
        return new FundBoxFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The super call comes first because the findViewById calls in setUI read the inflated
        // fragmentContent.
        super.onCreateView(inflater, container, savedInstanceState);

        // The balance request is sent before the views are looked up, but its reply calls setUI
        // again. Until then the label shows the cached balance.
        loadMoneyBoxBalance();
        setUI();
        return fragmentContent;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Shake detection starts here and is stopped in onDestroyView; a shake is handled by
        // hearShake.
        SensorManager sensorManager = (SensorManager) getSherlockActivity().getSystemService(Context.SENSOR_SERVICE);
        shakeDetector = new ShakeDetector(this);
        shakeDetector.start(sensorManager);

        // Pulses the arrow between half and full opacity, 1250 ms each way, reversing forever, as
        // a hint to swipe down.
        AlphaAnimation blinkanimation = new AlphaAnimation(0.5f, 1);
        blinkanimation.setDuration(1250);
        blinkanimation.setInterpolator(new LinearInterpolator());
        blinkanimation.setRepeatCount(Animation.INFINITE);
        blinkanimation.setRepeatMode(Animation.REVERSE);
        ivArrowDown.startAnimation(blinkanimation);
    }

    private void loadMoneyBoxBalance() {
        WalletApp.tConnection.moneyBoxBalanceQuery(this);
    }

    /**
     * Looks up every view, fills labels from AppData words and attaches listeners. Running it
     * again, as the balance reply does, only repeats the same lookups and assignments.
     */
    private void setUI() {
        ivArrowDown = (ImageView) findViewById(R.id.iv_fundbox_arrow_down);
        _root = (ViewGroup) findViewById(R.id.root);

        TextView descTV = (TextView) findViewById(R.id.fundBoxDescriptionTV);
        descTV.setText(AppData.getWord("kumbara_lbl_androidAciklama"));

        para1 = (LinearLayout) findViewById(R.id.para1);
        para1.setOnClickListener(paraClickListener);
        para2 = (LinearLayout) findViewById(R.id.para2);
        para2.setOnClickListener(paraClickListener);
        para3 = (LinearLayout) findViewById(R.id.para3);
        para3.setOnClickListener(paraClickListener);
        para4 = (LinearLayout) findViewById(R.id.para4);
        para4.setOnClickListener(paraClickListener);
        para5 = (LinearLayout) findViewById(R.id.para5);
        para5.setOnClickListener(paraClickListener);

        para1TV = (TextView) findViewById(R.id.para1TV);
        para2TV = (TextView) findViewById(R.id.para2TV);
        para3TV = (TextView) findViewById(R.id.para3TV);
        para4TV = (TextView) findViewById(R.id.para4TV);
        para5TV = (TextView) findViewById(R.id.para5TV);

        para1TV.setText(AppData.getWord("kumbara_lbl_fiyat1"));
        para2TV.setText(AppData.getWord("kumbara_lbl_fiyat5"));
        para3TV.setText(AppData.getWord("kumbara_lbl_fiyat10"));
        para4TV.setText(AppData.getWord("kumbara_lbl_fiyat20"));
        para5TV.setText(AppData.getWord("kumbara_lbl_fiyat50"));

        TextView balanceTitle = (TextView) findViewById(R.id.fundBoxBalanceTitleTV);
        balanceValue = (TextView) findViewById(R.id.fundBoxBalanceValueTV);

        balanceTitle.setText(AppData.getWord("kumbara_lbl_toplamBirikim"));
        // Shows the balance cached in AppData, so a value appears before the server answers.
        balanceValue.setText(WalletApp.getAppData().fundBoxBalance + " " + getString(R.string.TL));

        vodafoneLogo = (ImageView) findViewById(R.id.kumbaraVodafoneIV);
        vodafoneLogo.setOnClickListener(FundBoxFragment.this);

        // The reminder button is in the action bar's custom view rather than in this fragment's
        // layout, so the action bar must already show that view.
        reminderButton = (Button) getSherlockActivity().getSupportActionBar().getCustomView().findViewById(R.id.actionBarReminderButton);
        reminderButton.setText(AppData.getWord("kumbara_btn_hatirlat"));
        reminderButton.setOnClickListener(this);
    }

    /**
     * Slides a tile down and sideways, then sends the transfer. Sideways distance is in multiples
     * of the tile's own width: tiles 1 and 2 move right by 2.4 and 1.2, tiles 4 and 5 move left by
     * the same, and tile 3 or any other value stays put.
     */
    private void translateAnimation(View view, final int order) {
        float toX_depede_Order = 0f;
        switch (order) {
            case 1:
                toX_depede_Order = 2.4f;
                break;
            case 2:
                toX_depede_Order = 1.2f;
                break;
            case 4:
                toX_depede_Order = -1.2f;
                break;
            case 5:
                toX_depede_Order = -2.4f;
                break;
            default:
                toX_depede_Order = 0;
                break;
        }
        // Vertical distance is absolute pixels scaled from a 1280-pixel reference height. On a
        // 1920-pixel screen, 1920 * 800 / 1280 = 1200 px. The product is computed before the
        // integer division so no precision is lost early.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, toX_depede_Order,
                Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, WalletApp.getMetrics(getContext()).heightPixels * 800 / 1280);
        animation.setDuration(1500);
        animation.reset();
        animation.setAnimationListener(new TranslateAnimation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The transfer request is only sent after the 1500 ms slide finishes. The tiles
                // are re-enabled and cleared here, which snaps the tile back because fillAfter is
                // not set.
                WalletApp.tConnection.fundTransferToMoneyBox(amountToFundBox, FundBoxFragment.this);
                enableAllMoneys();
                clearAllAnims();
            }
        });
        // Clears any running animation on the tile so the new slide starts from its layout
        // position.
        view.clearAnimation();
        view.startAnimation(animation);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The reminder bar is shown while this fragment is attached and hidden again in
        // onDestroyView.
        mainActivity.showReminderBar();
    }


    @Override
    public void onDestroyView() {
        mainActivity.hideReminderBar();
        if (shakeDetector != null) {
            shakeDetector.stop();
        }
        // mDialog is static and built with this activity's context. Dismissing and nulling it here
        // makes the next instance build a new dialog for its own activity.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        super.onDestroyView();
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_fund_box;
    }

    @Override
    public boolean onBackPressed() {
        // Back always goes to the home fragment; returning true marks the press as handled.
        mainActivity.onHomeFragmentFired(true);
        return true;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Raw Y is in screen coordinates, so it stays steady while the view's own position changes
        // during the drag.
        final int Y = (int) event.getRawY();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                _yDelta = Y - lParams.topMargin;
                break;
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                break;
            case MotionEvent.ACTION_POINTER_UP:
                break;
            case MotionEvent.ACTION_MOVE:
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                // Moves the view by changing its top margin. For example, a touch at 500 with a
                // top margin of 100 gives _yDelta 400, so a move to 650 sets the margin to 250.
                layoutParams.topMargin = Y - _yDelta;
                layoutParams.bottomMargin = -250;
                view.setLayoutParams(layoutParams);
                break;
        }
        // The root is invalidated after every event, including those that change nothing.
        _root.invalidate();
        return true;
    }

    @Override
    public void onResponseReceived(int requestNumber, Object response) {
        // 58: money box balance query
        if (requestNumber == 58) {
            // setUI runs before the null check, so views are refreshed even when the reply carries
            // nothing.
            setUI();
            if (response == null) {
                return;
            }
            moneyboxBalanceQueryResult resultMsg = (moneyboxBalanceQueryResult) response;
            // A code of "0" means success. Any other code shows the server message, and leaving
            // that alert by button or cancel returns to home.
            if (resultMsg.code.equalsIgnoreCase("0")) {
                WalletApp.getAppData().fundBoxBalance = resultMsg.balance;
                // getString needs the fragment to be attached. A failure here is caught after the
                // AppData balance has already been stored.
                try {
                    balanceValue.setText(resultMsg.balance + " " + getString(R.string.TL));
                } catch (Exception e) {
                }
            } else {
                InstantAlerts.showAlert(getSherlockActivity(), resultMsg.message,
                        new String[]{AppData.getWord("uyarimesaji_btn_Ok")},
                        new Commons.OnDialogButtonPressedListener() {
                            @Override
                            public void onDialogButtonPressed(int resource) {
                                onBackPressed();
                            }
                        }, new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                onBackPressed();
                            }
                        }).show();
            }
        // 50: fund transfer to money box
        } else if (requestNumber == 50) {
            fundTransferToMoneyBoxResult resultMsg = (fundTransferToMoneyBoxResult) response;
            if (resultMsg.code.equalsIgnoreCase("0")) {
                WalletApp.getAppData().fundBoxBalance = resultMsg.moneyBoxBalance;

                // Clears the tiles' animations again so none is left running when the new balance
                // is shown.
                clearAllAnims();
                balanceValue.setText(resultMsg.moneyBoxBalance + " " + getString(R.string.TL));

                showSuccesMsg(resultMsg.message);
            } else {
                InstantAlerts.showAlert(getSherlockActivity(), resultMsg.message,
                        new String[]{AppData.getWord("uyarimesaji_btn_Ok")}, null).show();
            }
        // 59: set reminder
        } else if (requestNumber == 59) {
            setReminderResult resultMsg = (setReminderResult) response;
            if (resultMsg.code.equalsIgnoreCase("0")) {
                // Replaces the local reminder list with the server's, so the next reminder dialog
                // shows the updated on/off states.
                WalletApp.getAppData().reminderList = resultMsg.reminderList;
                mInfoDialog = new CustomInfoDialog(getSherlockActivity(),
                        R.drawable.ic_success,
                        AppData.getWord("bildirimler_lbl_title"),
                        (reminderDuration != 0 ? (AppData.getWord("kumbara_lbl_hatirlatmaUyariMesaji")) : AppData.getWord("kumbara_lbl_hatirlatmaCancel")),
                        new String[]{AppData.getWord("kumbara_btn_basariliSonucTamam")},
                        new Commons.OnCustomInfoDialogButtonClickListener() {
                            @Override
                            public void onCustomInfoDialogButtonClick(int buttonID) {
                                mInfoDialog.dismiss();
                            }
                        });
                mInfoDialog.show();
            } else {
                InstantAlerts.showAlert(getSherlockActivity(), resultMsg.message,
                        new String[]{AppData.getWord("uyarimesaji_btn_Ok")}, null).show();
            }
        }

        // Every reply ends with this broadcast, whether or not it succeeded, except a null balance
        // reply, which returns above.
        Intent intent = new Intent();
        intent.setAction("amount-changed");
        LocalBroadcastManager.getInstance(WalletApp.getAppContext()).sendBroadcast(intent);
    }

    private void clearAllAnims() {
        para1.clearAnimation();
        para2.clearAnimation();
        para3.clearAnimation();
        para4.clearAnimation();
        para5.clearAnimation();
    }

    private void disableAllMoneys() {
        para1.setEnabled(false);
        para2.setEnabled(false);
        para3.setEnabled(false);
        para4.setEnabled(false);
        para5.setEnabled(false);
    }

    private void enableAllMoneys() {
        para1.setEnabled(true);
        para2.setEnabled(true);
        para3.setEnabled(true);
        para4.setEnabled(true);
        para5.setEnabled(true);
    }

    public void showSuccesMsg(String msg) {
        infoDialog = new CustomInfoDialog(getSherlockActivity(),
                R.drawable.ic_success,
                AppData.getWord("bildirimler_lbl_title"),
                msg,
                new String[]{AppData.getWord("cepnakit_btn_basariliSonucButon")},
                new Commons.OnCustomInfoDialogButtonClickListener() {
                    @Override
                    public void onCustomInfoDialogButtonClick(int buttonID) {
                        infoDialog.dismiss();
                    }
                });
        infoDialog.show();
    }

    @Override
    public void onClick(View view) {
        // Logo taps and shakes, which go through hearShake, both arrive here.
        if (view == vodafoneLogo) {
            // The balance string is parsed as a number, so "0" or "0.00" counts as empty and shows
            // the alert instead of opening the withdraw flow.
            if (Double.valueOf(WalletApp.getAppData().fundBoxBalance) > 0) {
                mainActivity.onSendMoneyFromFundBoxFragmentFired();
            } else {
                // The alert is built once and reused. The isShowing check stops repeated shakes or
                // taps from stacking it.
                if (mDialog == null) {
                    mDialog = InstantAlerts.showAlert(getSherlockActivity(),
                            AppData.getWord("kumbara_lbl_kumbaraBozdurmaSifirTutar"),
                            new String[]{AppData.getWord("uyarimesaji_btn_Ok")}, null);
                }
                if (!mDialog.isShowing()) {
                    mDialog.show();
                }
            }
        } else if (view == reminderButton) {
            // Builds parallel arrays from reminderList, so dialog row i matches reminder i. The
            // listener below relies on that index to find the duration.
            String[] reminderTexts = new String[WalletApp.getAppData().reminderList.size()];
            boolean[] reminderStatus = new boolean[WalletApp.getAppData().reminderList.size()];
            for (int i = 0; i < reminderTexts.length; i++) {
                // An appLanguage of "0" picks the Tr text; any other value picks the En text.
                reminderTexts[i] = (WalletApp.getAppData().appLanguage.equalsIgnoreCase("0")
                                                ? (((ReminderInfo) WalletApp.getAppData().reminderList.get(i)).reminderTextTr)
                                                : (((ReminderInfo) WalletApp.getAppData().reminderList.get(i)).reminderTextEn));
                reminderStatus[i] = (((ReminderInfo) WalletApp.getAppData().reminderList.get(i)).isSet);
            }
            FundBoxReminderDialog reminderDialog =
                    new FundBoxReminderDialog(getSherlockActivity(),
                            reminderTexts, reminderStatus, reminderButtonListener);
            reminderDialog.show();
        }
    }

    @Override
    public String gaScreenName() {
        return getString(R.string.ScreenNameFundBox);
    }

    /**
     * Handles a tile tap in two steps: read the tile's amount and ask for confirmation; only on
     * Yes does it lock the tiles and start the slide.
     */
    View.OnClickListener paraClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {

            // Any view other than para1 to para4 falls to the else branch and is treated as para5.
            if (v == para1) {
                amountToFundBox = para1TV.getText().toString();
            } else if (v == para2) {
                amountToFundBox = para2TV.getText().toString();
            } else if (v == para3) {
                amountToFundBox = para3TV.getText().toString();
            } else if (v == para4) {
                amountToFundBox = para4TV.getText().toString();
            } else {
                amountToFundBox = para5TV.getText().toString();
            }

            InstantAlerts.showAlert(getSherlockActivity(),
                    AppData.getWord("kumbara_lbl_kumbarayaParaEkleme").replace("\"x\"", amountToFundBox),
                    new String[]{AppData.getWord("uyarimesaji_btn_Yes"),
                            AppData.getWord("uyarimesaji_btn_Cancel")},
                    new Commons.OnDialogButtonPressedListener() {
                        @Override
                        public void onDialogButtonPressed(int dialogButtonIndex) {
                            // Cancel or any other button does nothing, so the tiles stay enabled
                            // and no transfer is sent.
                            if (dialogButtonIndex == R.id.customDialogPositiveBtn) {
                                // The tiles stay disabled until the slide ends in
                                // translateAnimation, which blocks a second transfer during the
                                // 1500 ms animation.
                                disableAllMoneys();

                                if (v == para1) {
                                    selectedMoneyOrder = 1;
                                } else if (v == para2) {
                                    selectedMoneyOrder = 2;
                                } else if (v == para3) {
                                    selectedMoneyOrder = 3;
                                } else if (v == para4) {
                                    selectedMoneyOrder = 4;
                                } else if (v == para5) {
                                    selectedMoneyOrder = 5;
                                }
                                translateAnimation(v, selectedMoneyOrder);
                            }
                        }
                    }).show();
        }
    };

    @Override
    public void hearShake() {
        // A shake is treated as a logo tap and follows the same balance check.
        vodafoneLogo.performClick();
    }

    Commons.OnCustomSettingsDialogButtonClickListener reminderButtonListener =
            new Commons.OnCustomSettingsDialogButtonClickListener() {
                @Override
                public void onCustomSettingsDialogButtonClick(int buttonID) {
                    // Matches the dialog button ID against each reminder index. An ID outside the
                    // list sends nothing and leaves reminderDuration unchanged.
                    for (int i = 0; i < WalletApp.getAppData().reminderList.size(); i++) {
                        if (buttonID == i) {
                            // Stores the duration before sending so the reply handler can pick its
                            // message. The duration is sent to the server as a decimal string.
                            reminderDuration = ((ReminderInfo) WalletApp.getAppData().reminderList.get(i)).remindDuration;
                            WalletApp.tConnection.setReminder(String.valueOf(((ReminderInfo) WalletApp.getAppData().reminderList.get(i)).remindDuration),
                                                                FundBoxFragment.this);
                        }
                    }
                }
            };

}
