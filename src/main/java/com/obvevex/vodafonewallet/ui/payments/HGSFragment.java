/*
 * Lets a logged-in user load an amount onto an HGS product number from one of their payment cards.
 * The card list is fetched when the view is created and again on every resume, and the first
 * returned card is preselected. After the number and amount pass validation, a confirmation
 * dialog, an SMS one-time code and a PIN dialog run in that order before the load request is sent.
 * Every server reply comes back through onResponseReceived, dispatched by request id. The selected
 * card, the input fields and the dialogs are fields shared across those callbacks.
 */
package com.obvevex.vodafonewallet.ui.payments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.andreabaccega.formedittextvalidator.NumericRangeValidator;
import com.andreabaccega.widget.FormEditText;
import com.obvevex.customcomponents.CustomMpinDialog;
import com.obvevex.customcomponents.CustomOtpDialog;
import com.obvevex.customcomponents.InstantAlerts;
import com.obvevex.customcomponents.SendMoneyInfoDialog;
import com.obvevex.util.EditTextValidatorUtils;
import com.obvevex.util.L;
import com.obvevex.vodafonewallet.BaseFragment;
import com.obvevex.vodafonewallet.R;
import com.obvevex.vodafonewallet.WalletApp;
import com.obvevex.vodafonewallet.app.AppData;
import com.obvevex.vodafonewallet.app.AppFunctions;
import com.obvevex.vodafonewallet.app.Commons;
import com.obvevex.vodafonewallet.app.TSecurity;
import com.obvevex.vodafonewallet.app.TraceUtils;
import com.obvevex.vodafonewallet.ui.contactlesspayment.qr.GetPaymentCardsPopups;
import com.obvevex.vodafonewallet.ui.contactlesspayment.qr.THelperQr;
import com.obvevex.vodafonewallet.wclasses.PaymentLimit;
import com.obvevex.vodafonewallet.wclasses.requests.GetPaymentCardsReq;
import com.obvevex.vodafonewallet.wclasses.requests.HGSProductBalanceLoadReq;
import com.obvevex.vodafonewallet.wclasses.requests.OtpVerificationReq;
import com.obvevex.vodafonewallet.wclasses.requests.SendWifiOtpReq;
import com.obvevex.vodafonewallet.wclasses.resp.BaseResponse;
import com.obvevex.vodafonewallet.wclasses.resp.EyeVerifyGetTokenResp;
import com.obvevex.vodafonewallet.wclasses.resp.GetPaymentCardsResp;
import com.obvevex.vodafonewallet.wclasses.resp.PaymentCards;
import com.obvevex.vodafonewallet.wclasses.resp.VectorPaymentCards;
import com.peldalix.trace.TraceHelper;

public class HGSFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Length limit handed to the number validator in setUI.
     */
    private static final int HGS_NUMBER_MAX_LENGTH = 10;
    private static final int HGS_NUMBER_MIN_LIMIT = 7;
    private static final int HGS_NUMBER_MAX_LIMIT = 10;

    private FormEditText mEtNumber, mEtAmount;
    /**
     * Stays null until a card reply holds at least one card or the user picks one; the continue
     * button will not proceed while it is null.
     */
    private PaymentCards mSelectedCard;
    private TextView mTvCardName;
    private CheckBox mCbRememberMe;
    private CustomMpinDialog mPinDialog;
    private CustomOtpDialog mOtpDialog;
    /**
     * Created once, the first time a card reply comes back empty, and reused on later empty
     * replies and on continue taps.
     */
    private AlertDialog mAlert;
    private String mPin;
    private Dialog loadingDialog;
    private RelativeLayout rlFragmentHGS;

    public static HGSFragment newInstance() {
        return new HGSFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Created here but shown only by srGetPaymentsCard; every response dismisses it first
        // thing.
        loadingDialog = InstantAlerts.showLoadingOnTop(getSherlockActivity(), WalletApp.fetchWord("loading_"));

        setUI();
        srGetPaymentsCard();

        return fragmentContent;
    }

    /**
     * Sends the ids of the active credit cards with the card request; the reply arrives in
     * onResponseReceived as request id 77.
     */
    private void srGetPaymentsCard() {

        GetPaymentCardsReq req = new GetPaymentCardsReq();
        req.ActiveCCList = THelperQr.getActiveCreditCardsId(getContext());
        req.RequestType = 5;
        WalletApp.tConnection.GetPaymentCards(req, this);
        loadingDialog.show();
    }

    private void setUI() {

        mEtNumber = (FormEditText) findViewById(R.id.et_hgs_number);
        mEtNumber.setHint(getWord("hgs_lbl_hgsnumara"));
        // Prefills the number saved by an earlier successful load that had remember me checked.
        mEtNumber.setText(AppFunctions.getHGSNo(getContext()));

        EditTextValidatorUtils.addNumberValidatorWithoutValidityCheck(mEtNumber, HGS_NUMBER_MAX_LENGTH, getWord("hgs_lbl_hgsnumaraeksik_warning"));

        TextView title = (TextView) findViewById(R.id.rl_hgs_title).findViewById(R.id.title);
        title.setText(getWord("hgsyukleme_lbl_baslik"));

        mEtAmount = (FormEditText) findViewById(R.id.et_hgs_amount);
        mEtAmount.setHint(getWord("hgs_lbl_tutar"));
        // Fallback range used when the limit strings don't parse. With MinValue "10" and MaxValue
        // "x", min becomes 10, the second parse throws, and max stays 250, giving a 10 to 250
        // range.
        int min = 5, max = 250;
        // Indexes the list by the enum ordinal, so paymentLimitList must be ordered like
        // PaymentLimitTypes.
        PaymentLimit paymentLimit = WalletApp.getAppData().initResult.paymentLimitList.get(PaymentLimit.PaymentLimitTypes.HGS.ordinal());
        try {
            min = Integer.parseInt(paymentLimit.MinValue);
            max = Integer.parseInt(paymentLimit.MaxValue);
        } catch (NumberFormatException ignored) {
        }
        String errorMessage = getWord("hgs_lbl_hgstutarUyari");
        // The warning text is filled with min, then max, so its placeholders must take two
        // integers in that order.
        errorMessage = String.format(errorMessage, min, max);
        mEtAmount.addValidator(new NumericRangeValidator(errorMessage, min, max));
        EditTextValidatorUtils.addTextValidityCheck(mEtAmount);


        RelativeLayout cardLayout = (RelativeLayout) findViewById(R.id.rl_hgs_card_layout);
        TextView label = (TextView) cardLayout.findViewById(R.id.tv_label);
        label.setText(getWord("topUp_from_card"));
        mTvCardName = (TextView) cardLayout.findViewById(R.id.tv_value);
        // Tapping the card row opens the card picker through onClick.
        cardLayout.setOnClickListener(this);

        mCbRememberMe = (CheckBox) findViewById(R.id.cb_hgs_remember_me);
        mCbRememberMe.setText(getWord("otpLogin_lbl_rememberMe"));

        findViewById(R.id.btn_hgs_continue).setOnClickListener(this);
        rlFragmentHGS = (RelativeLayout) findViewById(R.id.rlFragmentHGS);
        rlFragmentHGS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // move focus away from the input fields
                findViewById(R.id.focus_thief).requestFocus();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // A logged-in user gets a fresh card list, and pushData is cleared. Otherwise a local
        // "do-login-request" broadcast goes out, which reaches only receivers in this app's
        // process.
        if (WalletApp.getAppData().isUserLoggedIn()) {
            srGetPaymentsCard();
            WalletApp.getAppData().pushData = null;

            TraceHelper.getInstance().trigger(getString(R.string.trace_trigger_hgs));

        } else {
            Intent intent = new Intent();
            intent.setAction("do-login-request");
            LocalBroadcastManager.getInstance(WalletApp.getAppContext()).sendBroadcast(intent);
        }
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_hgs;
    }

    @Override
    public boolean onBackPressed() {
        // Always returns to the home fragment and reports the back press as handled.
        mainActivity.onHomeFragmentFired(true);
        return true;
    }

    @Override
    public String gaScreenName() {
        return "HGS Y\u00fckleme";
    }

    @Override
    public void onResponseReceived(int requestId, Object response) {
        loadingDialog.dismiss();

        // The spinner is dismissed before this check, so it never stays up after the user has
        // moved to another screen.
        if (!isCurrentFragment()) {
            return;
        }

        switch (requestId) {

            case 77:
                GetPaymentCardsResp resp = (GetPaymentCardsResp) response;
                VectorPaymentCards cards = resp.cards;
                // Stored app-wide because the card picker reads this vector rather than a copy
                // held by the fragment.
                WalletApp.getAppData().paymentCardsVector = cards;

                // With cards, the first one becomes the selection. With none, a single alert is
                // built once and shown again only if it is not already on screen.
                if (cards != null && cards.size() > 0) {
                    mSelectedCard = cards.get(0);
                    mTvCardName.setText(mSelectedCard.cardName);

                } else {

                    if (mAlert != null) {
                        if (!mAlert.isShowing()) {
                            mAlert.show();
                        }
                    } else {
                        mAlert = InstantAlerts.goToCepNakit(getContext(), mainActivity, 7).create();
                        mAlert.show();
                    }
                }
                break;

            case 97:
                EyeVerifyGetTokenResp evResp = (EyeVerifyGetTokenResp) response;
                // Builds the load request from the current field values, sending the token reply's
                // encrypted hashValue in the Mpin field and setting IsEyeVerify, instead of asking
                // for a PIN.
                final HGSProductBalanceLoadReq req = new HGSProductBalanceLoadReq();
                req.Amount = mEtAmount.getText().toString();
                req.HgsProductNo = mEtNumber.getText().toString();
                req.Last4Digit = mSelectedCard.cardID;
                req.IsEyeVerify = true;
                try {
                    req.Mpin = TSecurity.TripleDesEncrypt(evResp.hashValue, "REPLACE_WITH_3DES_KEY_24");
                } catch (Exception e) {
                    // The exception is only logged; the request is still built and sent
                    // afterwards.
                    L.e("TripleDesEncryption exception", e);
                }

                TraceUtils.addTag(getString(R.string.trace_key_hgs_top_up));

                // The load request is posted with a 1000 ms delay through a Handler bound to the
                // looper of the thread running this callback; its reply returns as id 88.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        WalletApp.tConnection.genericTask(req, 88, HGSFragment.this);
                    }
                }, 1000);

                break;

            case 99:
                // The OTP dialog is closed and its countdown stopped whatever the verification
                // outcome.
                mOtpDialog.hideOtpDialod();
                mOtpDialog.stopTimer();
                BaseResponse baseResponseOtpVerification = (BaseResponse) response;
                // A code of "0" means the SMS code was accepted, which leads to the PIN dialog.
                // Any other code shows the server message and ends the flow.
                if (baseResponseOtpVerification.code.equals("0")) {
                    new CustomMpinDialog(getContext(), AppData.getWord("hgsyukleme_lbl_baslik"),
                            AppData.getWord("paragonder_lbl_sifrePopupAciklama"), new Commons.OnPINDialogOkListener() {
                        @Override
                        public void onPINDialogOk(String pinCode) {
                            // The request is built when the PIN is confirmed, taking the number,
                            // amount and card as they are at that moment.
                            final HGSProductBalanceLoadReq req = new HGSProductBalanceLoadReq();
                            req.Amount = mEtAmount.getText().toString();
                            req.HgsProductNo = mEtNumber.getText().toString();
                            req.Last4Digit = mSelectedCard.cardID;

                            try {
                                // Only the encrypted form of the entered PIN is put in the
                                // request; the PIN is not stored on the fragment.
                                req.Mpin = TSecurity.TripleDesEncrypt(pinCode, "REPLACE_WITH_3DES_KEY_24");
                            } catch (Exception e) {
                                L.e("TripleDesEncryption exception", e);
                            }
                            WalletApp.tConnection.genericTask(req, 88, HGSFragment.this);
                            TraceUtils.addTag(getString(R.string.trace_key_hgs_top_up));
                        }
                    }, false).showMPINDialog();
                } else {
                    InstantAlerts.showErrorAlert(getSherlockActivity(), baseResponseOtpVerification.message).show();
                }
                break;

            case 88:
                BaseResponse hgsResp = (BaseResponse) response;
                // A null code counts as failure here, since the comparison is made on the literal.
                final boolean successful = "0".equals(hgsResp.code);
                // The number is remembered only when the load succeeded and the checkbox is
                // ticked.
                if (successful && mCbRememberMe.isChecked()) {
                    AppFunctions.saveHGSNo(getContext(), mEtNumber.getText().toString());
                }
                if (successful) {
                    AdjustEvent adjEvent = new AdjustEvent(getString(R.string.adjust_event_topup_hgs));
                    // Revenue is parsed from the amount text, which already passed the numeric
                    // range check; "50" is tracked as 50.0 in TRY.
                    adjEvent.setRevenue(
                            Double.parseDouble(mEtAmount.getText().toString()),
                            "TRY");
                    Adjust.trackEvent(adjEvent);


                    // log to trace
                    TraceUtils.addSegment(
                            getString(R.string.trace_key_hgs_top_up),
                            getString(R.string.trace_value_topup_amount),
                            mEtAmount.getText().toString(), true);
                }

                // The image follows the result. Pressing OK after a success returns home and
                // refreshes the cards, while after a failure the form stays with its inputs
                // intact.
                InstantAlerts.showAlertWithImage(getContext(), successful, hgsResp.message,
                        new String[]{AppData.getWord("uyarimesaji_btn_Ok")},
                        new Commons.OnDialogButtonPressedListener() {
                            @Override
                            public void onDialogButtonPressed(int index) {
                                if (successful) {
                                    mainActivity.onHomeFragmentFired(false);
                                    mainActivity.onRefreshCards();
                                }
                            }
                        }).show();

                break;
        }
    }

    private void showCardSelectionDialog() {
        // The shared picker is re-initialised on every open with the vector stored by the last
        // card reply, and its listener is replaced so the choice lands in this fragment.
        GetPaymentCardsPopups.Instance.init(getContext(), WalletApp.getAppData().paymentCardsVector);
        GetPaymentCardsPopups.Instance.setOnClickPaymentCardListener(new GetPaymentCardsPopups.OnClickPaymentCardListener() {

            @Override
            public void onClickedPaymentCard(PaymentCards card) {
                mSelectedCard = card;
                mTvCardName.setText(mSelectedCard.cardName);
            }
        });
        GetPaymentCardsPopups.Instance.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_hgs_card_layout:
                showCardSelectionDialog();
                break;

            case R.id.btn_hgs_continue:
                // Both fields are validated before branching so both can show their errors. When
                // both are invalid, no field is given focus and nothing else happens.
                boolean numberValid = mEtNumber.testValidity();
                boolean amountValid = mEtAmount.testValidity();

                if (amountValid && !numberValid) {
                    mEtNumber.requestFocus();
                    break;
                }

                if (!amountValid && numberValid) {
                    mEtAmount.requestFocus();
                    break;
                }

                if (amountValid && numberValid) {
                    if (mSelectedCard == null) {
                        // Before any empty card reply, mAlert is still null, so a tap with no card
                        // selected does nothing visible.
                        if (mAlert != null && !mAlert.isShowing()) {
                            mAlert.show();
                        }
                        break;
                    }
                    showPaymentDialog();
                }
                break;
        }
    }

    private void showPaymentDialog() {
        // Shows the number, amount and card for confirmation. Only the approve button is handled,
        // so any other button just closes the dialog without sending anything.
        new SendMoneyInfoDialog(getContext(), getWord("hgsyukleme_lbl_baslik"), getWord("hgs_lbl_hgsonay_aciklama"),
                new String[]{AppData.getWord("paragonder_btn_onayPopupOnay"), AppData.getWord("paragonder_btn_onayPopupIptal")}, mEtNumber.getText().toString(),
                mEtAmount.getText().toString(), mSelectedCard.cardName, null, new Commons.OnCustomInfoDialogButtonClickListener() {

            @Override
            public void onCustomInfoDialogButtonClick(int resId) {
                switch (resId) {
                    case R.id.sendMoneyInfoDialogApproveButton:
                        showSmsVerification();
                        break;
                }
            }
        }, SendMoneyInfoDialog.DialogType.HGS).show();
    }

    @Override
    public void slidingMenuOpenFired() {
        mEtNumber.clearFocus();
        mEtAmount.clearFocus();
        findViewById(R.id.focus_thief).requestFocus();

    }

    private boolean isCurrentFragment() {
        try {
            // True only when the fragment in frame_main is an HGSFragment. Any exception, such as
            // no attached activity, yields false so the reply is ignored.
            return getSherlockActivity().getSupportFragmentManager().findFragmentById(R.id.frame_main) instanceof HGSFragment;
        } catch (Exception e2) {
            return false;
        }
    }

    private void showSmsVerification() {
        // A new OTP dialog replaces the field on each approval; case 99 closes whichever one is
        // current.
        mOtpDialog = new CustomOtpDialog(this.getSherlockActivity(), "",
                AppData.getWord("payment_otp_icerik"), new Commons.OnOtpDialogListener() {

            @Override
            public void onOtpDialogOK(String str) {
                sendOtpVerificationReq(str);
            }

            @Override
            public void resendSms() {
                Log.v("QRFragment", "resendSms");
                mOtpDialog.hideOtpDialod();
                mOtpDialog.showOtpDialog();
                mOtpDialog.setTimer();
                sendWifiOtp();
            }
        });
        // The dialog and timer start before the SMS is requested, so the countdown begins at once.
        mOtpDialog.showOtpDialog();
        mOtpDialog.setTimer();
        sendWifiOtp();
    }

    private void sendOtpVerificationReq(String otpCode) {
        OtpVerificationReq req = new OtpVerificationReq();
        // The verification reply comes back as request id 99.
        req.SmsReply = otpCode;
        req.LanguageCode = WalletApp.getAppData().appLanguage;
        WalletApp.tConnection.genericTask(req, 99,
                this);
    }

    private void sendWifiOtp() {
        SendWifiOtpReq req = new SendWifiOtpReq();
        // loadGuid runs first so the GUID read next is the stored one. A null or empty GUID, or a
        // failed encryption, sends an empty string.
        AppFunctions.loadGuid();
        String guid = "";
        if (WalletApp.getAppData().GUID != null
                && !WalletApp.getAppData().GUID.equals("")) {
            try {
                guid = TSecurity.TripleDesEncrypt(
                        WalletApp.getAppData().GUID, "REPLACE_WITH_3DES_KEY_24");
            } catch (Exception e) {
                L.e("TripleDesEncryption", e);
            }
        }
        req.Guid = guid;
        // The code is sent to tWifiOtpNumber from app data, not to a number taken from this
        // screen.
        req.Msisdn = WalletApp.getAppData().tWifiOtpNumber;
        WalletApp.tConnection.SendWifiOtp(req, this);
    }

}
