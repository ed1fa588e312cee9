/*
 * Runs a balance top-up from a stored credit card to a wallet card, driven by a custom numpad and
 * a chain of server calls. On each resume the payment cards are fetched, and a source card and a
 * destination card are preselected; both can be changed through a picker dialog. Confirming an
 * amount starts an SMS one-time code check, then a PIN prompt, then local checks, then a 3D Secure
 * start request whose reply hands a URL to MainActivity. Every reply arrives in
 * onResponseReceived, keyed by request code. The selected cards are kept only as tags on the two
 * value TextViews.
 */
package com.obvevex.vodafonewallet.ui.payments.topup;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.obvevex.customcomponents.CustomMpinDialog;
import com.obvevex.customcomponents.CustomOtpDialog;
import com.obvevex.customcomponents.InstantAlerts;
import com.obvevex.customcomponents.NumpadLayout;
import com.obvevex.util.KeyBoardUtils;
import com.obvevex.util.L;
import com.obvevex.vodafonewallet.BaseFragment;
import com.obvevex.vodafonewallet.R;
import com.obvevex.vodafonewallet.WalletApp;
import com.obvevex.vodafonewallet.app.AppData;
import com.obvevex.vodafonewallet.app.AppFunctions;
import com.obvevex.vodafonewallet.app.Commons;
import com.obvevex.vodafonewallet.app.TSecurity;
import com.obvevex.vodafonewallet.app.TraceUtils;
import com.obvevex.vodafonewallet.ui.MainActivity;
import com.obvevex.vodafonewallet.ui.contactlesspayment.qr.THelperQr;
import com.obvevex.vodafonewallet.wclasses.OtherCardsDynamic;
import com.obvevex.vodafonewallet.wclasses.requests.GetPaymentCardsReq;
import com.obvevex.vodafonewallet.wclasses.requests.OtpVerificationReq;
import com.obvevex.vodafonewallet.wclasses.requests.SendWifiOtpReq;
import com.obvevex.vodafonewallet.wclasses.requests.StartTopUpWithThreeDReq;
import com.obvevex.vodafonewallet.wclasses.requests.TopUpWithCCReq;
import com.obvevex.vodafonewallet.wclasses.resp.BaseResponse;
import com.obvevex.vodafonewallet.wclasses.resp.EyeVerifyGetTokenResp;
import com.obvevex.vodafonewallet.wclasses.resp.GetPaymentCardsResp;
import com.obvevex.vodafonewallet.wclasses.resp.PaymentCards;
import com.obvevex.vodafonewallet.wclasses.resp.StartTopUpWithThreeDResp;
import com.obvevex.vodafonewallet.wclasses.resp.VectorPaymentCards;

public class TopUpCepNakitFragment extends BaseFragment implements Commons.OnNumpadElementPressedListener, View.OnClickListener, DialogCardTopUpSelectionManager.OnCardSelectedListener {
    private static final long TIME_RESEND_END_CREDIT_CARD = 1000L;
    private TextView mCardToSelectValueTV;
    public static final String SUCCESS_3D_SECURE = "ThreeDResult.aspx?oid";

    /**
     * Name of the screen that opened this one, read from the arguments; it falls back to an empty
     * string when absent.
     */
    private String mPreviousFragment;


    private EditText etAmount;

    /**
     * Cards from the last successful card fetch; while this is null, both card pickers do nothing.
     */
    private VectorPaymentCards mVectorPaymentCards;

    /**
     * Triple-DES encrypted PIN from the PIN dialog, or the hash value from a request code 97
     * reply; it is sent with every top-up request.
     */
    private String mPin;

    /**
     * Created in onActivityCreated, which runs before onResume, so it already exists when onResume
     * shows it; it is dismissed after the card list is handled or on an unhandled reply.
     */
    private Dialog loadingDialog;
    public int CardId;


    public String Amount;
    private Dialog mInfoDialog;

    private NumpadLayout numPad;


    private TextView tvCardSelectValue;

    /**
     * Kept in a field so the OTP reply and the resend callback can hide it and stop or restart its
     * timer.
     */
    CustomOtpDialog mOtpDialog;

    /**
     * Stores the caller name under BUNDLE_PREVIOUS_FRAGMENT in the arguments bundle, which
     * survives fragment recreation.
     */
    public static TopUpCepNakitFragment newInstance(String mPreviousFragment) {
        Bundle bundle = new Bundle();
        bundle.putString("BUNDLE_PREVIOUS_FRAGMENT", mPreviousFragment);
        TopUpCepNakitFragment fragment = new TopUpCepNakitFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        L.i("NAVIGATION", TopUpCepNakitFragment.class.getSimpleName() + mPreviousFragment);
        getArgumentsFromBundle();
        return fragmentContent;
    }

    private void getArgumentsFromBundle() {
        // A missing string falls back to an empty string; getArguments itself must be non-null,
        // which newInstance ensures.
        mPreviousFragment = getArguments().getString("BUNDLE_PREVIOUS_FRAGMENT") != null ? getArguments().getString("BUNDLE_PREVIOUS_FRAGMENT") : "";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The dialog is only created here; onResume shows it each time the card list is requested.
        loadingDialog = InstantAlerts.showLoadingOnTop(getSherlockActivity(), WalletApp.fetchWord("loading_"));

    }


    /**
     * Binds the views and click listeners; onResume calls it on every resume, so the field
     * references follow the current view hierarchy.
     */
    private void setUI() {


        etAmount = ((EditText) findViewById(R.id.topUpAmountET));
        final TextView mCardToSelectTitleTV = (TextView) findViewById(R.id.topUpToCardSelectionTitleTV);
        mCardToSelectValueTV = (TextView) findViewById(R.id.topUpToCardSelectionValueTV);
        final TextView mCardFromSelectTitleTV = (TextView) findViewById(R.id.topUpCardFromSelectionTitleTV);
        tvCardSelectValue = ((TextView) findViewById(R.id.topUpCardFromSelectionValueTV));


        findViewById(R.id.fl_topup_from_cards).setOnClickListener(this);
        findViewById(R.id.topUpToCardRL).setOnClickListener(this);

        mCardFromSelectTitleTV.setText(AppData.getWord("topUp_from_card"));
        mCardToSelectTitleTV.setText(AppData.getWord("topUp_desct_card"));
        setReadyNumPad();

        KeyBoardUtils.disableEditTextTouch(etAmount);

    }

    private void setReadyNumPad() {
        numPad = (NumpadLayout) findViewById(R.id.topUpNumpad);
        numPad.setOnNumpadElementPressedListener(this);
        // Action type 0 is the value onNumpadElementPressed checks before treating the confirm key
        // as a top-up request.
        numPad.setNumpadActionType(0);

    }


    @Override
    public int getLayoutID() {
        return R.layout.fragment_top_up_cep_nakit;
    }

    @Override
    public boolean onBackPressed() {
        // Back always returns to home and reports the event as handled; the result alerts also use
        // this path.
        mainActivity.onHomeFragmentFired(true);
        return true;
    }

    @Override
    public String gaScreenName() {
        return "";
    }


    /*
    Number pad kontrolu yapiliyor
     */
    @Override
    public void onNumpadElementPressed(int numpadCode) {

        // Codes 10 and 11 are the confirm and delete keys; any other code is a digit appended to
        // the amount.
        String mTopUpAmount = etAmount.getText().toString();

        switch (numpadCode) {


            case 10:
                try {
                    if (numPad.getNumpadActionType() == 0) {


                        // Integer.valueOf throws for an empty field, and an amount of zero or less
                        // is turned into the same exception, so both reach the toast below. For
                        // example, "0" or "" show the warning, while "25" opens the SMS step.
                        if (Integer.valueOf(etAmount.getText().toString()) <= 0) {
                            throw new NumberFormatException();
                        }
                        showSmsVerification();

                    }
                } catch (NumberFormatException e) {

                    InstantAlerts.showToast(getContext(), getWord("topUp_warning_enter_valid_amount"))
                            .show();

                }

                break;

            case 11:
                // Delete drops the last character and moves the cursor to the end; on an empty
                // field it does nothing.
                if (mTopUpAmount.length() > 0) {
                    mTopUpAmount = mTopUpAmount.substring(0, mTopUpAmount.length() - 1);
                    etAmount.setText(mTopUpAmount);
                    etAmount.setSelection(etAmount.getText().length());
                }

                break;

            default:

                // The amount is capped at three digits, so at most 999; with "125" shown, any
                // further digit is ignored.
                if (mTopUpAmount.length() >= 3)
                    break;
                else {
                    mTopUpAmount = mTopUpAmount + String.valueOf(numpadCode);
                    etAmount.setText(mTopUpAmount);
                    etAmount.setSelection(etAmount.getText().length());
                    break;
                }
        }
    }


    /**
     * Asks for the user's cards, passing the ids of the locally active credit cards;
     * rpGetPaymentsCards handles the reply.
     */
    private void srGetPaymentsCard() {
        GetPaymentCardsReq req = new GetPaymentCardsReq();
        req.ActiveCCList = THelperQr.getActiveCreditCardsId(getContext());
        req.RequestType = 2;
        req.LanguageCode = WalletApp.getAppData().appLanguage;
        WalletApp.tConnection.GetPaymentCards(req, this);
    }

    @Override
    public void onResponseReceived(int requestCode, Object response) {
        // Replies that arrive after another fragment has replaced this one in frame_main are
        // dropped.
        if (isCurrentFragment()) {
            BaseResponse baseResponse;

            switch (requestCode) {

                case 77:
                    GetPaymentCardsResp resp = (GetPaymentCardsResp) response;
                    rpGetPaymentsCards(resp);
                    break;

                case 79:
                    baseResponse = (BaseResponse) response;
                    rpTopUpWithCC(baseResponse);
                    break;


                case 185:
                    StartTopUpWithThreeDResp threeDResp = (StartTopUpWithThreeDResp) response;
                    // Any exception while handling the 3D Secure reply is swallowed, which leaves
                    // the screen unchanged.
                    try {
                        rpStartThreeDSecure(threeDResp);
                    } catch (Exception e) {
                    }
                    break;

                case 97:
                    EyeVerifyGetTokenResp evResp = (EyeVerifyGetTokenResp) response;

                    // A non-null hash value replaces mPin and the top-up is sent as eye-verified;
                    // otherwise the current mPin is sent with the flag off.
                    if (evResp.hashValue != null) {
                        mPin = evResp.hashValue;
                        srTopUpWithCC(true);
                    } else {
                        srTopUpWithCC(false);
                    }
                    break;


                case 99:

                    // The OTP dialog is closed and its timer stopped whatever the outcome. Only
                    // code "0" moves on to the PIN prompt; after an error, the flow restarts from
                    // the numpad confirm key.
                    mOtpDialog.hideOtpDialod();
                    mOtpDialog.stopTimer();

                    BaseResponse baseResponseOtpVerification = (BaseResponse) response;
                    if (baseResponseOtpVerification.code.equals("0"))
                        showPinEnter();

                    else {
                        InstantAlerts.showErrorAlert(getSherlockActivity(), baseResponseOtpVerification.message).show();
                    }
                    break;




                // Any other request code only closes the loading dialog.
                default:
                    loadingDialog.dismiss();
                    break;
            }
        }
    }


    private boolean isCurrentFragment() {
        boolean isCurrent = false;
        // Any exception during the lookup, for example when there is no activity, leaves the
        // result false.
        try {
            if (getSherlockActivity().getSupportFragmentManager().findFragmentById(R.id.frame_main) instanceof TopUpCepNakitFragment) {
                isCurrent = true;
            }
        } catch (Exception e) {

        }
        return isCurrent;
    }

    /**
     * Both outcomes show the server message in an image alert whose only button closes it and goes
     * back to home; the success flag chooses the alert style.
     */
    private void rpTopUpWithCC(BaseResponse topUp) {
        if (topUp.code.equals("0")) {
            /*
    CUSTOM ADJUST EVENT
     */
            AdjustEvent adjEvent = new AdjustEvent(getString(R.string.adjust_event_topup_cepnakit));
            // Revenue is the amount field read as a double, so "150" becomes 150.0 in TRY; this
            // relies on the field still holding the top-up amount.
            adjEvent.setRevenue(Double.parseDouble(etAmount.getText().toString()), "TRY");
            Adjust.trackEvent(adjEvent);


            TraceUtils.addSegment(getString(R.string.trace_key_cepnakit_balance_topup), getString(R.string.trace_value_topup_amount), etAmount.getText().toString(), true);
            mInfoDialog = InstantAlerts.showAlertWithImage(getSherlockActivity(), true, topUp.message,
                    new String[]{AppData.getWord("uyarimesaji_btn_Ok")},
                    new Commons.OnDialogButtonPressedListener() {
                        @Override
                        public void onDialogButtonPressed(int buttonPressed) {
                            mInfoDialog.dismiss();
                            onBackPressed();
                        }
                    });
            mInfoDialog.show();
        } else {
            mInfoDialog
                    = InstantAlerts.showAlertWithImage(getSherlockActivity(), false, topUp.message,
                    new String[]{AppData.getWord("uyarimesaji_btn_Ok")},
                    new Commons.OnDialogButtonPressedListener() {
                        @Override
                        public void onDialogButtonPressed(int buttonPressed) {
                            mInfoDialog.dismiss();
                            onBackPressed();
                        }
                    });
            mInfoDialog.show();
        }
    }

    private boolean controllerTopUpWithCC() {
        return controllerCards();

    }


    private void srTopUpWithCC(boolean isEyeVerify) {
        TraceUtils.addTag(getString(R.string.trace_key_cepnakit_balance_topup));
        TopUpWithCCReq req = new TopUpWithCCReq();
        // The stored card record, found by the numeric id of the selected source card, supplies
        // the encrypted CVV; Last4Digit carries the destination card's cardID.
        OtherCardsDynamic oc = THelperQr.getCreditCardFromId(Integer.parseInt(getCreditCard().cardID));
        req.MPin = mPin;
        req.Last4Digit = getVirtualCard().cardID;
        req.LanguageCode = WalletApp.getAppData().appLanguage;
        req.CardId = getCreditCard().cardID;
        req.EncrytepCVV = oc.cardCVV;
        req.Amount = etAmount.getText().toString();
        req.IsEyeVerify = isEyeVerify;
        WalletApp.tConnection.TopUpWithCC(req, this);
    }

    /**
     * Sends the 3D Secure start request with the amount, cards, CVV and PIN, built the same way as
     * the direct top-up; rpStartThreeDSecure handles its reply.
     */
    private void startTopUpThreeDSecure() {
        StartTopUpWithThreeDReq req = new StartTopUpWithThreeDReq();

        OtherCardsDynamic oc = THelperQr.getCreditCardFromId(Integer.parseInt(getCreditCard().cardID));

        req.Amount = etAmount.getText().toString() ;
        req.CardId = Integer.parseInt(getCreditCard().cardID);
        req.MPin = mPin;
        req.EncrytepCVV = oc.cardCVV;
        req.Last4Digit = getVirtualCard().cardID;
        WalletApp.tConnection.TopUpWithThreeDStart(req, this);
    }


    /**
     * The destination card is whatever PaymentCards object sits in the tag of
     * mCardToSelectValueTV; a tag of another type yields null instead of an exception.
     */
    private PaymentCards getVirtualCard() {
        PaymentCards card = null;
        try {
            card = (PaymentCards) mCardToSelectValueTV.getTag();
        } catch (Exception e) {
        }
        return card;
    }

    /**
     * The source card is read the same way from the tag of tvCardSelectValue, and is null when
     * nothing usable is stored.
     */
    private PaymentCards getCreditCard() {
        PaymentCards card = null;
        try {
            card = (PaymentCards) tvCardSelectValue.getTag();
        } catch (Exception e) {
        }
        return card;
    }


    /**
     * The destination card is checked before the source, so at most one alert shows, and each
     * alert's OK button reopens the matching picker. It returns true only when both tags are set.
     */
    private boolean controllerCards() {
        boolean isValid = false;
        if (mCardToSelectValueTV.getTag()==null ) {
            InstantAlerts.showAlert(getSherlockActivity(), "L\u00fctfen hesab\u0131n y\u00fcklenece\u011fi kart\u0131 se\u00e7iniz", new String[]{AppData.getWord("uyarimesaji_btn_Ok")}, new Commons.OnDialogButtonPressedListener() {
                @Override
                public void onDialogButtonPressed(int buttonPressed) {
                    showVirtualCardSelection();
                }
            }).show();
        } else if (tvCardSelectValue.getTag()==null) {
            InstantAlerts.showAlert(getSherlockActivity(), getWord("preLogin_easyPay_selectCard_warning"), new String[]{AppData.getWord("uyarimesaji_btn_Ok")}, new Commons.OnDialogButtonPressedListener() {
                @Override
                public void onDialogButtonPressed(int buttonPressed) {
                    showCreditCardSelection();
                }
            }).show();

        } else {
            isValid = true;
        }
        return isValid;
    }

    /**
     * On success the cards are kept for the pickers and the defaults are filled in. On failure the
     * loading dialog closes; OK routes by the error code, while cancelling the alert goes back to
     * home.
     */
    private void rpGetPaymentsCards(GetPaymentCardsResp resp) {
        if (resp.code.equalsIgnoreCase("0")) {
            mVectorPaymentCards = resp.cards;
            doFillCardsArea(resp);
        } else {
            loadingDialog.dismiss();
            final String code = resp.code;
            InstantAlerts.showAlert(getSherlockActivity(), resp.message, new String[]{AppData.getWord("uyarimesaji_btn_Ok")}, new Commons.OnDialogButtonPressedListener() {
                @Override
                public void onDialogButtonPressed(int buttonPressed) {
                    dialogAction(code);
                }
            }, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface arg0) {
                    onBackPressed();
                }
            }).show();

        }
    }


    /**
     * Result 1 shows the server message. Result 2 passes the 3D Secure URL on, but only when the
     * host activity is a MainActivity. Other results do nothing.
     */
    private void rpStartThreeDSecure(StartTopUpWithThreeDResp resp) {

        int resultCode = resp.result;
        switch (resultCode) {
            case 1:
                InstantAlerts.showAlert(getSherlockActivity(), resp.message,
                        new String[]{AppData.getWord("uyarimesaji_btn_Ok")}, null).show();

                break;

            case 2:
                SherlockFragmentActivity activity = getSherlockActivity();

                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).onTopUpStartCepNakitFired(resp.urlOf3D, " BUNDLE_START_TOP_UP_WITH_THREE_D");
                }

                break;
        }

    }


    /**
     * Codes 60, 136 and 71 open the credit card screen, 135 opens the card screen with 2, and any
     * other code returns home.
     */
    private void dialogAction(String code) {
        if ("60".equals(code) || "136".equals(code)
                || "71".equals(code)) {
            mainActivity.onCreditCardsFragmentFired("FRAGMENT_TOP_UP_CEP_NAKIT___");
        }
        else if ("135".equals(code)) {
            mainActivity.onCepNakitCardsFragmentFired(2);
        } else
            onBackPressed();
    }

    /**
     * Cards of type 2 fill the source field and every other card fills the destination field; a
     * later card of the same kind overwrites an earlier one until both fields are set. For
     * example, with A and B of type 2 followed by C of type 1, the source ends as B and the
     * destination as C.
     */
    private void doFillCardsArea(GetPaymentCardsResp resp) {
        boolean isCreditCardSelected = false;
        boolean isVirtualCardSelected = false;

        for (PaymentCards c : resp.cards) {
            if (isCreditCardSelected && isVirtualCardSelected)
                break;

            if (c.cardType == 2) {
                doCardFromSelected(c, c.cardName);
                isCreditCardSelected = true;
            } else if (c != null) {
                doCardToSelected(c, c.cardName);
                isVirtualCardSelected = true;
            }
        }

        // Tags are cleared when no card of a kind came back, so controllerCards will ask the user
        // to pick one.
        if (!isCreditCardSelected)
            tvCardSelectValue.setTag(null);

        if (!isVirtualCardSelected)
            mCardToSelectValueTV.setTag(null);

        loadingDialog.dismiss();

    }


    @Override
    public void onResume() {
        super.onResume();
        TraceUtils.addTrigger(getString(R.string.trace_trigger_cep_nakit_topup));
        // When logged in, every resume shows the loading dialog, clears pushData, reloads the
        // cards and rebinds the views. Otherwise a local do-login-request broadcast is sent and
        // nothing is loaded.
        if (WalletApp.getAppData().isUserLoggedIn()) {
            loadingDialog.show();
            WalletApp.getAppData().pushData = null;
            srGetPaymentsCard();
            setUI();
        } else {
            Intent intent = new Intent();
            intent.setAction("do-login-request");
            LocalBroadcastManager.getInstance(WalletApp.getAppContext()).sendBroadcast(intent);
        }
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.topUpToCardRL:
                showVirtualCardSelection();
                break;
            case R.id.fl_topup_from_cards:
                showCreditCardSelection();
                break;
        }

    }

    /**
     * Type 2 lists the source credit cards; the choice comes back through onCardSelected. No
     * dialog is shown before the first successful card fetch.
     */
    private void showCreditCardSelection() {
        DialogCardTopUpSelectionManager dialog = new DialogCardTopUpSelectionManager(getSherlockActivity(), this);
        if (mVectorPaymentCards != null) {
            dialog.show(2);
            dialog.setVectorPaymentCards(mVectorPaymentCards);
        }
    }

    /**
     * Type 3 lists the destination cards, with the same null guard as the credit card picker.
     */
    private void showVirtualCardSelection() {
        DialogCardTopUpSelectionManager dialog = new DialogCardTopUpSelectionManager(getSherlockActivity(), this);
        if (mVectorPaymentCards != null) {
            dialog.show(3);
            dialog.setVectorPaymentCards(mVectorPaymentCards);
        }
    }


    @Override
    public void onCardSelected(PaymentCards selectedCard, int type, String cardNumberMasked) {
        switch (type) {
            case 2:
                doCardFromSelected(selectedCard, cardNumberMasked);
                break;
            case 1:
            case 3:
            case 4:
                doCardToSelected(selectedCard, cardNumberMasked);
        }

    }

    /**
     * The displayed text and the tag are set together; the tag is what the request builders and
     * controllerCards read.
     */
    private void doCardToSelected(PaymentCards selectedCard, String cardNumberMasked) {
        mCardToSelectValueTV.setText(cardNumberMasked);
        mCardToSelectValueTV.setTag(selectedCard);
    }

    private void doCardFromSelected(PaymentCards selectedCard, String cardNumberMasked) {

        tvCardSelectValue.setText(cardNumberMasked);
        tvCardSelectValue.setTag(selectedCard);


    }

    /**
     * An empty field shows the empty-amount alert. An unparsable value stays 0, and a negative
     * value shows the amount error. Otherwise the cards are checked, and the 3D Secure start is
     * sent only if both are selected.
     */
    private void doTopUpCC() {

        String amount = etAmount.getText().toString();

        if (TextUtils.isEmpty(amount)) {
            showAmountEmpty();
        } else {

            int am = 0;
            try {
                am = Integer.parseInt(amount);
            } catch (Exception e) {
            }

            if (am < 0) {
                showZeroAmountErr();
            } else if (controllerTopUpWithCC()) {
                startTopUpThreeDSecure();
            }
        }
    }

    private void showAmountEmpty() {
        InstantAlerts.showAlert(getSherlockActivity(), getWord("preLogin_easyPay_amountWarning"), new String[]{AppData.getWord("uyarimesaji_btn_Ok")}, new Commons.OnDialogButtonPressedListener() {
            @Override
            public void onDialogButtonPressed(int buttonPressed) {

            }
        }).show();
    }

    private void showZeroAmountErr() {
        InstantAlerts.showAlert(getSherlockActivity(), getWord("topUp_warning_enter_valid_amount"), new String[]{AppData.getWord("uyarimesaji_btn_Ok")}, new Commons.OnDialogButtonPressedListener() {
            @Override
            public void onDialogButtonPressed(int buttonPressed) {

            }
        }).show();
    }


    /**
     * The entered PIN is Triple-DES encrypted into mPin. If encryption throws, the error is
     * logged, mPin keeps its previous value, and doTopUpCC still runs.
     */
    private void showPinEnter() {
        CustomMpinDialog mPinDialog =
                new CustomMpinDialog(getSherlockActivity(), AppData.getWord("leftMenu_leaf_cepNakitTopup"),
                        AppData.getWord("paragonder_lbl_sifrePopupAciklama"),
                        new Commons.OnPINDialogOkListener() {
                            @Override
                            public void onPINDialogOk(String encodedPIN) {

                                try {
                                    mPin = TSecurity.TripleDesEncrypt(encodedPIN, "TRIPLE_DES_KEY_PLACEHOLDER");
                                } catch (Exception e) {
                                    L.ex(e);
                                }

                                doTopUpCC();
                            }
                        }, false);
        mPinDialog.showMPINDialog();
    }

    /**
     * Shows the OTP dialog, starts its countdown and requests a code by SMS; the dialog's OK
     * button sends the entered code for verification.
     */
    private void showSmsVerification() {

        /*CUSTOM OTP DIALOG */
        mOtpDialog = new CustomOtpDialog(getSherlockActivity(), "", AppData.getWord("payment_otp_icerik"), new Commons.OnOtpDialogListener() {
            @Override
            public void onOtpDialogOK(String otpCode) {

                sendOtpVerificationReq(otpCode);

            }

            @Override
            public void resendSms() {

                // Resend reopens the dialog, restarts the countdown and requests a new code.
                Log.v("QRFragment", "resendSms");
                mOtpDialog.hideOtpDialod();
                mOtpDialog.showOtpDialog();
                mOtpDialog.setTimer();
                sendWifiOtp();
            }
        });

        mOtpDialog.showOtpDialog();
        mOtpDialog.setTimer();
        sendWifiOtp();

    }

    private void sendOtpVerificationReq(String otpCode) {
        OtpVerificationReq req = new OtpVerificationReq();
        req.SmsReply = otpCode;
        req.LanguageCode = WalletApp.getAppData().appLanguage;
        // The reply is handled under request code 99 in onResponseReceived.
        WalletApp.tConnection.genericTask(req, 99, this);
    }


    private void sendWifiOtp()
    {
        SendWifiOtpReq msg = new SendWifiOtpReq();

        // The GUID is loaded before it is read. A null or empty GUID is sent as an empty string;
        // otherwise it is Triple-DES encrypted, and an encryption failure also leaves it empty.
        AppFunctions.loadGuid();

        String guid = "";

        if (WalletApp.getAppData().GUID == null || WalletApp.getAppData().GUID.equals("")) {
            guid = "";
        } else {
            try {
                guid = TSecurity.TripleDesEncrypt(WalletApp.getAppData().GUID, "TRIPLE_DES_KEY_PLACEHOLDER");
            } catch (Exception e) {
                L.e("TripleDesEncryption", e);
            }
        }

        msg.Guid = guid;
        // Msisdn is taken from tWifiOtpNumber in the app data.
        msg.Msisdn = WalletApp.getAppData().tWifiOtpNumber;
        WalletApp.tConnection.SendWifiOtp(msg, this);

    }

}
