/*
 * Drives the payment screen shown after a QR code is read. It shows the merchant, amount and
 * discount, lets the user pick a card, and sends a static, dynamic or Jetonmatik payment request.
 * Static fields carry the check result, QR type and last QR values across instances, so the
 * no-argument factory can rebuild a fragment from qrValues. Control runs from onCreateView, or
 * from a check-QR response, through rpCheckQrValue and setPaymentData into setUI and setCardsInfo.
 * A pay click then passes an OTP dialog and a PIN dialog before doPayment, and every server answer
 * returns through onResponseReceived, keyed by a numeric type.
 */
package com.obvevex.vodafonewallet.ui.contactlesspayment.qr;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.obvevex.customcomponents.CustomMpinDialog;
import com.obvevex.customcomponents.CustomOtpDialog;
import com.obvevex.customcomponents.InstantAlerts;
import com.obvevex.util.L;
import com.obvevex.vodafonewallet.BaseFragment;
import com.obvevex.vodafonewallet.R;
import com.obvevex.vodafonewallet.WalletApp;
import com.obvevex.vodafonewallet.app.AppData;
import com.obvevex.vodafonewallet.app.AppFunctions;
import com.obvevex.vodafonewallet.app.Commons;
import com.obvevex.vodafonewallet.app.TSecurity;
import com.obvevex.vodafonewallet.app.TraceUtils;
import com.obvevex.vodafonewallet.ui.login.SignInActivity;
import com.obvevex.vodafonewallet.wclasses.Card;
import com.obvevex.vodafonewallet.wclasses.OtherCardsDynamic;
import com.obvevex.vodafonewallet.wclasses.requests.GetPaymentCardsReq;
import com.obvevex.vodafonewallet.wclasses.requests.OtpVerificationReq;
import com.obvevex.vodafonewallet.wclasses.requests.PayDynamicQRReq;
import com.obvevex.vodafonewallet.wclasses.requests.PayJetonmatikQRReq;
import com.obvevex.vodafonewallet.wclasses.requests.SendWifiOtpReq;
import com.obvevex.vodafonewallet.wclasses.requests.StaticQRPaymentStartReq;
import com.obvevex.vodafonewallet.wclasses.resp.BaseResponse;
import com.obvevex.vodafonewallet.wclasses.resp.CheckQRValueResp;
import com.obvevex.vodafonewallet.wclasses.resp.EyeVerifyGetTokenResp;
import com.obvevex.vodafonewallet.wclasses.resp.GetPaymentCardsResp;
import com.obvevex.vodafonewallet.wclasses.resp.PayDynamicQRResp;
import com.obvevex.vodafonewallet.wclasses.resp.PayJetonmatikQRResp;
import com.obvevex.vodafonewallet.wclasses.resp.PaymentCards;
import com.obvevex.vodafonewallet.wclasses.resp.SendWifiOtpResp;
import com.obvevex.vodafonewallet.wclasses.resp.StaticQRPaymentStartResp;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Serves as its own click listener for the card row and the pay button, and as the card-picker
 * popup listener. Each request passes this as the callback, so the network layer answers through
 * onResponseReceived.
 */
@SuppressLint("NewApi")
public class QRFragment extends BaseFragment implements View.OnClickListener, GetPaymentCardsPopups.OnClickPaymentCardListener {
    /**
     * All three type tags below start with this prefix, which is what isQrFragment tests. A new
     * type tag must keep the prefix to be recognized.
     */
    public static final String FRAGMENT_QR_PREFIX                  = "FRAGMENT_QR_PREFIX_";
    public static final String FRAGMENT_QR_DYNAMIC                 = "FRAGMENT_QR_PREFIX_DYNAMIC";
    public static final String FRAGMENT_QR_STATIC                  = "FRAGMENT_QR_PREFIX_STATIC";
    public static final String FRAGMENT_QR_JETONMATIK              = "FRAGMENT_QR_PREFIX_JETONMATIK";

    /**
     * Every bundle value is stored as a String. Amount and discount are written with
     * String.valueOf of a double, such as "25.0", and parsed back with Double.valueOf.
     */
    public static final String BUNDLE_MERCHANT_NAME                = "BUNDLE_MERCHANT_NAME";
    public static final String BUNDLE_MERCHANT_DESC                = "BUNDLE_MERCHANT_DESC";
    public static final String BUNDLE_QR_VALUE                     = "BUNDLE_QR_VALUE";
    public static final String BUNDLE_QR_PAYMENT_AMOUNT            = "BUNDLE_QR_PAYMENT_AMOUNT";
    public static final String BUNDLE_DISCOUNT_PERCENT             = "BUNDLE_DISCOUNT_PERCENT";

    /**
     * Static, so it outlives the instance. It holds one of the three FRAGMENT_QR_ tags, or "" when
     * the bundle lacks "BUNDLE_FIRED_FROM". The three-argument factory writes no such entry, so
     * getArgumentsFromBundle resets it to "" and only rpCheckQrValue sets a tag again. doPayment,
     * setUI and showPaymentResultDialog all branch on it.
     */
    private static String                           currentQrType                           = null;
    /**
     * Check result handed to the three-argument factory. onCreateView replays it through
     * rpCheckQrValue only when mFirstStart is true.
     */
    private static CheckQRValueResp                 mQrResp;
    /**
     * Last merchant, QR value, amount and discount, filled by setQrValues and
     * getArgumentsFromBundle. The no-argument factory copies them back into a bundle.
     */
    private static QRValues                         qrValues                                = new QRValues();
    /**
     * QRPaymentTypes from the last check result, -1 until set. A value of 10 makes the dynamic-QR
     * success dialog simple and skips the second Adjust event.
     */
    private static int                              currentQrPaymentType                    = -1;
    /**
     * Both factories set this to true. The pay button does nothing while it is false.
     */
    private static boolean                          didQrRead                               = false;
    /**
     * The no-argument factory clears this, so a rebuilt fragment does not replay mQrResp.
     */
    private static boolean                          mFirstStart                             = false;

    /**
     * While true, onResume skips reloading cards, and a cancelled activity result does not return
     * home. The pay paths set it to false before continuing.
     */
    private boolean isEyeVerify;
    private String  mMerchantName;
    private String  mMerchantDesc;
    private String  mQrValue;
    private String  mAmountQrPayment;
    private String      mDiscountPercent;
    private EditText    etPaymentAmount;
    private TextView    tvPaymentAmountSum;
    private TextView    tvPaymentCardDiscount;
    private TextView    mQrPaymentCardNameTV;
    private TextView    mQrPaymentCardNumberTV;
    private Button      btnQrPayment;
    private CheckBox    cbUseDefaultCard;

    /**
     * Cleared when the payment-cards response code is "60". The card row then shows canUseCardMsg
     * instead of opening the picker.
     */
    private boolean canUseAnyCard = true;
    private String  canUseCardMsg = "";
    private RelativeLayout mQrPaymentCardsWrapperRL;
    private RelativeLayout mQrPaymentDefaultCardsRL;

    /**
     * Last card used, taken from the check result. setCardsInfo uses it only when
     * mLastPaymantCardResult equals 3, and that decision is kept in mIsLastPaymantCardExist.
     */
    private PaymentCards mLastPaymantCard;
    private int mLastPaymantCardResult;
    private boolean mIsLastPaymantCardExist;
    /**
     * checkResp shows the no-card dialog only while this is false. The no-argument factory starts
     * it at true, and onResume clears it.
     */
    private boolean isPaused;
    /**
     * PIN after Triple DES encryption in showPinEnter. It is sent as Mpin in every request that is
     * not eye-verified.
     */
    private String mPin;
    /**
     * Set by onActivityResultFired after a sign-in with request code 84. A later type-70 response
     * with last card result 3 then opens the OTP dialog at once.
     */
    private boolean doPaymentWithoutAsk;
    private CustomOtpDialog customOtpDialog;
    /**
     * elapsedRealtime of the last accepted click, used by the one-second guard in onClick.
     */
    private long    mLastClickTime                  = 0;
    /**
     * Created once and reused, so repeated card responses do not stack new dialogs.
     */
    private AlertDialog noCardDialog;
    /**
     * Boxed. srJetonmatikPayment records the card kind here, and sendTrace reads it only for
     * Jetonmatik results.
     */
    private Boolean isCepNakitCard;
    /**
     * Plain holder for the last QR data. It is kept in a static field so the no-argument factory
     * can reuse it.
     */
    private static class QRValues {
        public String merchantName;
        public String merchantDescription;
        public String value;
        public double discountPercent;
        public double amount;
    }

    /**
     * Builds the bundle from qrValues and currentQrType rather than from a server response. Fields
     * that were never set become strings such as "0.0". isPaused starts true, so checkResp stays
     * quiet until onResume. mFirstStart is false, so onCreateView does not call rpCheckQrValue.
     */
    public static QRFragment newInstance() {
        mFirstStart = false;
        didQrRead = true;
        Bundle b = new Bundle();
        b.putString(BUNDLE_MERCHANT_NAME, qrValues.merchantName);
        b.putString(BUNDLE_MERCHANT_DESC, qrValues.merchantDescription);
        b.putString(BUNDLE_QR_VALUE, qrValues.value);
        b.putString(BUNDLE_QR_PAYMENT_AMOUNT, String.valueOf(qrValues.amount));
        b.putString(BUNDLE_DISCOUNT_PERCENT, String.valueOf(qrValues.discountPercent));
        b.putString("BUNDLE_FIRED_FROM", currentQrType);
        QRFragment qrFragment = new QRFragment();
        qrFragment.isPaused = true;
        qrFragment.setArguments(b);
        return qrFragment;
    }

    /**
     * Saves resp statically for onCreateView. resp must not be null, because its fields are read
     * here. No fired-from tag is written, so the QR type comes from resp when firstStart is true.
     */
    public static QRFragment newInstance(String qrValue, CheckQRValueResp resp, boolean firstStart) {
        didQrRead = true;
        mFirstStart = firstStart;
        mQrResp = resp;
        QRFragment qrFragment = new QRFragment();
        Bundle b = new Bundle();
        b.putString(BUNDLE_MERCHANT_NAME, resp.merchantName);
        b.putString(BUNDLE_MERCHANT_DESC, resp.merchantDescription);
        b.putString(BUNDLE_QR_VALUE, qrValue);
        b.putString(BUNDLE_QR_PAYMENT_AMOUNT, String.valueOf(resp.amount));
        b.putString(BUNDLE_DISCOUNT_PERCENT, String.valueOf(resp.discountPercent));
        qrFragment.setArguments(b);
        return qrFragment;
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // Resize mode lets the layout shrink above the keyboard while the amount is edited.
        // onDestroyView switches back to pan mode.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void onResume() {
        super.onResume();
        isPaused = false;
        // Reloads the card list on every resume while logged in; pushData is cleared only on this
        // path. The answer is handled in onResponseReceived.
        if(WalletApp.getAppData().isUserLoggedIn() && !isEyeVerify){
            WalletApp.getAppData().pushData = null;
            srGetPaymentsCard();
        }
    }

    @Override
    public void onPause() {
        isPaused = true;
        super.onPause();
    }

    /**
     * Reads the latest GetPaymentCardsResp kept in resp. When the list is empty and a QR type is
     * set, it shows the dialog offering a card. It does nothing while paused, before any cards
     * response arrives, or when the list is null.
     */
    private void checkResp(){
        if(!isPaused && resp != null && resp.cards != null){
            if(resp.cards.size() < 1 && currentQrType != null){
                if(noCardDialog == null) {
                    noCardDialog = InstantAlerts.goToCepNakitOrCreditCard(getContext(), mainActivity, currentQrType).create();
                }
                if(!noCardDialog.isShowing()){noCardDialog.show();}
            }
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        L.i("NAVIGATION", QRFragment.class.getSimpleName() + currentQrType);
        // Arguments must be read before setUI, which fills the views from them. On a first start,
        // rpCheckQrValue runs setUI again with the server values.
        getArgumentsFromBundle();
        setUI();
        if (mFirstStart) {
            rpCheckQrValue(mQrResp);
        }
        return fragmentContent;
    }

    /**
     * Builds a CardSelected from mLastPaymantCard and hands it to THelperQr.setCardSelected. The
     * payment builders read the card back through getCardSelected.
     */
    private void setLastPaymentsCards(){

        if(mLastPaymantCard != null){
            canUseAnyCard = true;
            CardSelected cardselect = new CardSelected();
            cardselect.cardId = mLastPaymantCard.cardID;
            cardselect.cardName = mLastPaymantCard.cardName;

            // The response may carry no name, so the name is looked up in dynamicCards by numeric
            // id. If nothing matches, the name stays null and setCardInfo shows "0".
            if(cardselect.cardName == null){
                for (OtherCardsDynamic card : WalletApp.getAppData().dynamicCards) {
                    if(Integer.parseInt(cardselect.cardId) == card.cardId){
                        cardselect.cardName = card.cardName;
                        break;
                    }
                }
            }

            // Card type 2 counts as a non-CepNakit card, and its CVV comes from the stored credit
            // card. Any other type gets an empty CVV and isCepnakitCard true.
            if(mLastPaymantCard.cardType == 2){

                OtherCardsDynamic oc = THelperQr.getCreditCardFromId(Integer.parseInt(mLastPaymantCard.cardID));
                cardselect.encryptedCVV = oc.cardCVV;
            } else {
                cardselect.encryptedCVV = "";
            }
            cardselect.cardType = mLastPaymantCard.cardType;
            cardselect.cardNumber = mLastPaymantCard.maskedNumber;
            cardselect.isCepnakitCard = mLastPaymantCard.cardType == 2 ? false: true;
            setCardInfo(cardselect);
            THelperQr.setCardSelected(cardselect);
        }
    }

    /**
     * Requests the payment cards and sends the ids of the active credit cards. The answer is first
     * kept in resp for checkResp, then handled in the case that casts to GetPaymentCardsResp,
     * which calls rpGetPaymentsCards.
     */
    private void srGetPaymentsCard() {
        GetPaymentCardsReq req = new GetPaymentCardsReq();
        req.ActiveCCList = THelperQr.getActiveCreditCardsId(getContext());
        req.RequestType = 1;
        WalletApp.tConnection.GetPaymentCards(req,this);
    }

    /**
     * A missing key becomes "", never null, so later TextUtils checks see an empty value. A
     * non-empty QR value and amount are also copied into qrValues so the no-argument factory can
     * rebuild them.
     */
    private void getArgumentsFromBundle() {
        Bundle mArgs = getArguments();

        if (mArgs == null)
            return;

        mMerchantName =  mArgs.getString(BUNDLE_MERCHANT_NAME) != null ? mArgs.getString(BUNDLE_MERCHANT_NAME) : "";
        mMerchantDesc =  mArgs.getString(BUNDLE_MERCHANT_DESC) != null ? mArgs.getString(BUNDLE_MERCHANT_DESC) : "";

        mQrValue = mArgs.getString(BUNDLE_QR_VALUE) != null ? mArgs.getString(BUNDLE_QR_VALUE) : "";
        if(!TextUtils.isEmpty(mQrValue)){
            qrValues.value = mQrValue;
        }
        mAmountQrPayment = mArgs.getString(BUNDLE_QR_PAYMENT_AMOUNT) != null ? mArgs.getString(BUNDLE_QR_PAYMENT_AMOUNT) : "";
        if(!TextUtils.isEmpty(mAmountQrPayment)){
            qrValues.amount = Double.valueOf(mAmountQrPayment);
        }
        mDiscountPercent = mArgs.getString(BUNDLE_DISCOUNT_PERCENT) != null ? mArgs.getString(BUNDLE_DISCOUNT_PERCENT) : "";
        currentQrType = mArgs.getString("BUNDLE_FIRED_FROM") != null ? mArgs.getString("BUNDLE_FIRED_FROM") : "";
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView has bound the card views, so setCardInfo and the row toggles
        // have views to write to.
        setCardsInfo();
    }

    /**
     * Binds the views and fills them from the fields. It runs from onCreateView and again from
     * setPaymentData. Jetonmatik and dynamic codes show a fixed amount; static codes show the
     * editable amount field.
     */
    private void setUI() {
        mQrPaymentCardsWrapperRL = (RelativeLayout) findViewById(R.id.v_qr_card_info);
        mQrPaymentDefaultCardsRL = (RelativeLayout) findViewById(R.id.v_qr_default_card);
        TextView tvMerchantName = (TextView) findViewById(R.id.tv_qr_merchant_name);
        etPaymentAmount = (EditText) findViewById(R.id.qrPaymentAmountET);
        TextView tvMerchantDiscount = (TextView) findViewById(R.id.tv_qr_merchant_discount);
        tvPaymentAmountSum = (TextView) findViewById(R.id.qrPaymentSumAmountTV);
        tvPaymentCardDiscount = (TextView) findViewById(R.id.tv_qr_card_discount);
        mQrPaymentCardNameTV = (TextView) findViewById(R.id.tv_qr_card_name);
        mQrPaymentCardNumberTV = (TextView) findViewById(R.id.tv_qr_card_number);
        cbUseDefaultCard = (CheckBox) findViewById(R.id.cb_qr_use_default_card);
        findViewById(R.id.btn_qr_payment).setOnClickListener(this);
        btnQrPayment = (Button) findViewById(R.id.btn_qr_payment);
        btnQrPayment.setOnClickListener(this);
        mQrPaymentCardsWrapperRL.setOnClickListener(this);

        // An amount of 0 or less leaves the field empty so the user types one. For example, "0.0"
        // from the no-argument factory shows nothing.
        if (!TextUtils.isEmpty(mAmountQrPayment) && Double.valueOf(mAmountQrPayment) > 0) {
            etPaymentAmount.setText(mAmountQrPayment);
        }

        tvMerchantName.setText(mMerchantName);


        // For Jetonmatik, the description line reads the merchant description plus a count label,
        // and no discount is shown.
        if (FRAGMENT_QR_JETONMATIK.equals(currentQrType)) {
            findViewById(R.id.qrPaymentWrapperRL).setVisibility(View.GONE);
            findViewById(R.id.rl_qr_payment_unchangeable).setVisibility(View.VISIBLE);

            tvMerchantDiscount.setVisibility(View.VISIBLE);
            tvMerchantDiscount.setText(mMerchantDesc + " "+ getWord("jetonmatik_lbl_count"));

            TextView amount = (TextView) findViewById(R.id.tv_qr_amount);
            amount.setText(mAmountQrPayment);
        }
        else {
            if (FRAGMENT_QR_DYNAMIC.equals(currentQrType)) {
                findViewById(R.id.qrPaymentWrapperRL).setVisibility(View.GONE);
                findViewById(R.id.rl_qr_payment_unchangeable).setVisibility(View.VISIBLE);
                TextView amount = (TextView) findViewById(R.id.tv_qr_amount);
                amount.setText(mAmountQrPayment);
            } else {
                findViewById(R.id.qrPaymentWrapperRL).setVisibility(View.VISIBLE);
                findViewById(R.id.rl_qr_payment_unchangeable).setVisibility(View.GONE);

            }

            tvMerchantDiscount.setVisibility(View.GONE);
            // The discount is cut to an int for display. "12.5" shows 12, and "0.4" shows nothing
            // because it cuts to 0.
            if (!TextUtils.isEmpty(mDiscountPercent)) {
                try {
                    int s = (int)Double.parseDouble(mDiscountPercent);
                    if (s != 0) {
                        tvMerchantDiscount.setText(getWord("preLogin_easyPay_discount").replace("%%d", String.valueOf(s)));
                        tvMerchantDiscount.setVisibility(View.VISIBLE);
                    }
                } catch (NumberFormatException ignored) {

                }

            } else {
                // An empty discount becomes "0", so calculateDiscountAmountPayment treats it as no
                // discount rather than falling back to its default of 100.
                mDiscountPercent = "0";
            }
        }

        // Totals are recomputed from whatever the field shows, including an empty field.
        String amount = etPaymentAmount.getText().toString();

        setAmountWithValues(amount);

        // Restores the saved checkbox state and moves the caret to the start of the amount field.
        cbUseDefaultCard.setChecked(THelperQr.isUseLastCheckedCard());
        etPaymentAmount.setSelection(0);
    }

    /**
     * Chooses the card to show. It uses the last card when its result was 3, else
     * THelperQr.getCardActive, else the first credit card. A logged-out user sees the default-card
     * row instead.
     */
    private void setCardsInfo() {
        if(WalletApp.getAppData().isUserLoggedIn()){

            if (mLastPaymantCardResult == 3 && mLastPaymantCard != null) {
                mIsLastPaymantCardExist = true;
                setLastPaymentsCards();
            } else {
                mIsLastPaymantCardExist = false;
            }
            CardSelected cardSelected = new CardSelected();
            hideSelectDefaultCard();
            if (!mIsLastPaymantCardExist) {
                Card card = THelperQr.getCardActive();
                if(card  == null){
                    // If getCreditCardsFirst gives null, the field access throws
                    // NullPointerException. That lands in the catch, and cardSelected becomes
                    // null.
                    OtherCardsDynamic cardOther = THelperQr.getCreditCardsFirst(getSherlockActivity());
                    try{
                        cardSelected.cardId = String.valueOf(cardOther.cardId);
                        cardSelected.encryptedCVV = cardOther.cardCVV;
                        cardSelected.mpin = "";
                        cardSelected.cardName = cardOther.cardName;
                        cardSelected.cardNumber = cardOther.cardNumber;
                        THelperQr.setCardSelected(cardSelected);
                    } catch (Exception e){
                        cardSelected = null;
                    }
                } else {
                    // For the active card, last4digit is used as the card id, and the card is
                    // marked CepNakit with an empty CVV.
                    cardSelected.cardId = card.last4digit;
                    cardSelected.encryptedCVV = "";
                    cardSelected.mpin = "";
                    cardSelected.isCepnakitCard = true;
                    cardSelected.cardName = card.cardName;
                    cardSelected.cardNumber = card.cardNo;
                }
                setCardInfo(cardSelected);
            }
            // An empty CardSelected has a null cardId. The pay button then shows the no-card
            // dialog instead of paying.
            if(cardSelected == null){
                THelperQr.setCardSelected(new CardSelected());
            }
        } else {
            showSelectDefaultCard();
        }
    }

    /**
     * Writes the discount and the payable total into the two labels. It also normalizes
     * mAmountQrPayment, turning "50" into "50.0". With amount 50 and discount "10", it gets 45
     * from calculateDiscountAmountPayment, so the discount label shows 5 and the total shows 45.
     * Input that does not parse, such as a lone ".", shows "0.0" in both labels.
     */
    private void setAmountWithValues(String amount) {
        try {
            if (TextUtils.isEmpty(amount)) {
                mAmountQrPayment = "";
                tvPaymentCardDiscount.setText("0.0");
                tvPaymentAmountSum.setText("0.0");
                return;
            }

            double amountLong = Double.parseDouble(amount);
            mAmountQrPayment = String.valueOf(amountLong);

            double amountDiscounted = calculateDiscountAmountPayment();
            double d = amountLong - amountDiscounted;
            DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.ENGLISH);
            symbols.setDecimalSeparator('.');
            symbols.setGroupingSeparator('.');
            // "#.##" keeps at most two decimals and drops trailing zeros, so 3.3333 shows as 3.33
            // and 5.0 shows as 5.
            DecimalFormat formatter = new DecimalFormat("#.##", symbols);
            formatter.setMaximumFractionDigits(2);
            String dis = formatter.format(d);
            // The total is the amount minus the rounded discount, so the two labels add up to the
            // amount: 50 - 5 = 45.
            String amountDis = formatter.format(amountLong - Double.valueOf(dis));

            tvPaymentCardDiscount.setText(dis);
            tvPaymentAmountSum.setText(amountDis);
        }
        catch (Exception e) {
            L.ex(e);
            tvPaymentCardDiscount.setText("0.0");
            tvPaymentAmountSum.setText("0.0");
        }
    }

    /**
     * The "from card" label is always written. The card name is shown only for a non-null card,
     * and an empty name shows "0".
     */
    private void setCardInfo(CardSelected card) {
        mQrPaymentCardNameTV.setText(getWord("topUp_from_card"));
        if(card != null){
            if (!TextUtils.isEmpty(card.cardName)) {

                mQrPaymentCardNumberTV.setText(card.cardName);
                mQrPaymentCardNumberTV.setTag("alreadySet");
            } else {
                mQrPaymentCardNumberTV.setText("0");
            }
        }
    }

    /**
     * Returns the amount after the discount, not the discount itself. Empty fields fall back to a
     * discount of 100 and a payment of -1. With 33.33 at 15, the rate is 4.9995 and the result
     * 28.3305 is cut to three decimals, giving 28.33.
     */
    private double calculateDiscountAmountPayment() {

        double disc = 100;
        double payment = -1;
        if (!TextUtils.isEmpty(mDiscountPercent)) {
            disc = Double.parseDouble(mDiscountPercent);
        }
        if (!TextUtils.isEmpty(mAmountQrPayment)) {
            payment = Double.parseDouble(mAmountQrPayment);
        }

        double discountRate = (payment * disc) / 100;
        double discountAmount = payment - discountRate;
        discountAmount = Math.floor(discountAmount * 1000) / 1000;
        // At a zero discount the amount is returned unchanged, parsed again from mAmountQrPayment.
        if (disc == 0) {
            payment = Double.parseDouble(mAmountQrPayment);
            discountAmount = payment;
        }
        return discountAmount;
    }

    /**
     * Exactly one of the two rows is visible at a time. This logged-out view hides the card row.
     */
    public void showSelectDefaultCard() {
        mQrPaymentCardsWrapperRL.setVisibility(View.GONE);
        mQrPaymentDefaultCardsRL.setVisibility(View.VISIBLE);
    }

    public void hideSelectDefaultCard() {
        mQrPaymentCardsWrapperRL.setVisibility(View.VISIBLE);
        mQrPaymentDefaultCardsRL.setVisibility(View.GONE);
    }

    @Override
    public void onClick(final View v) {
        // A click within one second of the last accepted click is ignored, on any view. This stops
        // double payments.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        switch (v.getId()) {

            case R.id.v_qr_card_info: {
                // When canUseAnyCard is true, the picker opens over paymentCardsVector, which
                // rpGetPaymentsCards keeps up to date. Otherwise the server message is shown.
                if(canUseAnyCard){
                    GetPaymentCardsPopups.Instance.init(getSherlockActivity(), WalletApp.getAppData().paymentCardsVector);
                    GetPaymentCardsPopups.Instance.setOnClickPaymentCardListener(QRFragment.this);
                    GetPaymentCardsPopups.Instance.show();
                } else {
                    InstantAlerts.showErrorAlert(getSherlockActivity(), canUseCardMsg).show();
                }
            }
            break;

            case R.id.btn_qr_payment: {
                if (didQrRead) {
                    // Only a logged-in user without a selected card is stopped here. A logged-out
                    // user goes on to doQrPayment, which starts sign-in.
                    if(THelperQr.getCardSelected() == null || THelperQr.getCardSelected().cardId == null){
                        if(!WalletApp.getAppData().isUserLoggedIn()) {
                        } else {
                            InstantAlerts.goToCepNakitOrCreditCard(getContext(), mainActivity, currentQrType).show();
                            return;
                        }
                    }
                    String amount = etPaymentAmount.getText().toString();
                    // mAmountQrPayment takes the raw field text, such as "50" rather than "50.0".
                    // The request builders send it as it stands.
                    mAmountQrPayment = amount ;
                    try {
                        // An empty, zero or negative amount shows the amount warning. A positive
                        // amount starts the OTP step when logged in, or sign-in otherwise.
                        if (TextUtils.isEmpty(amount) || Double.parseDouble(amount) <= 0 ) {

                            isEyeVerify = false;
                            doEnterAmount();
                        } else {
                            if(WalletApp.getAppData().isUserLoggedIn()){
                                showSmsVerification();
                            } else {

                                isEyeVerify = false;
                                doQrPayment(false, null);
                            }
                        }
                    } catch (Exception e) {
                        L.ex(e);
                    }
                }
            }
            break;

        }
    }

    /**
     * After the OTP is accepted, only PIN entry follows.
     */
    private void eyeVerifyOrSms() {
        showPinEnter();
    }

    /**
     * Opens the OTP dialog, starts its timer and asks for an SMS at once. OK sends the typed code
     * for checking. Resend restarts the dialog and timer and asks for a new SMS.
     */
    private void showSmsVerification() {
        customOtpDialog = new CustomOtpDialog(getSherlockActivity(), "",
                AppData.getWord("payment_otp_icerik"),
                new Commons.OnOtpDialogListener() {
                    @Override
                    public void onOtpDialogOK(String otpCode) {
                        sendOtpVerificationReq(otpCode);
                    }

                    @Override
                    public void resendSms() {
                        Log.v("QRFragment", "resendSms");
                        customOtpDialog.hideOtpDialod();
                        customOtpDialog.showOtpDialog();
                        customOtpDialog.setTimer();
                        sendWifiOtp();
                    }
                });
        customOtpDialog.showOtpDialog();
        customOtpDialog.setTimer();
        sendWifiOtp();
    }

    private void sendOtpVerificationReq(String otpCode) {
        OtpVerificationReq req = new OtpVerificationReq();
        req.SmsReply = otpCode;
        req.LanguageCode = WalletApp.getAppData().appLanguage;
        // Type 99 is passed here, so the answer lands in the case 99 branch of onResponseReceived.
        WalletApp.tConnection.genericTask(req, 99, this);
    }

    /**
     * The GUID is encrypted with Triple DES only when it is non-empty. If it is empty, or
     * encryption throws, an empty Guid is sent. The answer lands in the branch that casts to
     * SendWifiOtpResp.
     */
    private void sendWifiOtp() {
        SendWifiOtpReq req = new SendWifiOtpReq();

        AppFunctions.loadGuid();

        String guid = "";

        if (WalletApp.getAppData().GUID != null && !WalletApp.getAppData().GUID.equals("")) {
            try {
                guid = TSecurity.TripleDesEncrypt(WalletApp.getAppData().GUID, "TRIPLE_DES_KEY_PLACEHOLDER");
            } catch (Exception e) {
                L.e("TripleDesEncryption", e);
            }
        }

        req.Guid = guid;
        req.Msisdn = WalletApp.getAppData().tWifiOtpNumber;
        WalletApp.tConnection.SendWifiOtp(req, this);
    }

    /**
     * The entered PIN is encrypted into mPin, and the payment then starts. If encryption throws,
     * mPin keeps its earlier value, null on first use, and the payment still proceeds.
     */
    private void showPinEnter() {
        CustomMpinDialog mPinDialog = new CustomMpinDialog(getSherlockActivity(),
                getWord("preLogin_easyPay_confirm_title"),
                getWord("preLogin_easyPay_payment_pass_desc"),
                new Commons.OnPINDialogOkListener() {

                    @Override
                    public void onPINDialogOk(String pin) {
                        try {
                            mPin = TSecurity.TripleDesEncrypt(pin, "TRIPLE_DES_KEY_PLACEHOLDER");
                        } catch (Exception e) {
                            L.e("TripleDesEncryption exception", e);
                        }
                        doQrPayment(false, null);
                    }
                }, false);
        mPinDialog.showMPINDialog();
    }

    /**
     * Saves the checkbox and the amount text through THelperQr before branching. A logged-out user
     * is sent to sign-in instead of paying.
     */
    private void doQrPayment(boolean isEyeVerify, String hash) {
        THelperQr.setUseLastCheckedCard(cbUseDefaultCard.isChecked());
        THelperQr.setCheckQrAmountValue(etPaymentAmount.getText().toString());
        if (WalletApp.getAppData().isUserLoggedIn()) {
            doPayment(isEyeVerify,hash);
        } else {
            SignInActivity.startSignInActivity(mainActivity);
        }
    }

    /**
     * The OK button only closes the warning; nothing else happens.
     */
    private void doEnterAmount() {
        InstantAlerts.showAlert(getSherlockActivity(),
                getWord("preLogin_easyPay_amountWarning"),
                new String[] {
                        getWord("uyarimesaji_btn_Ok")
                }, new Commons.OnDialogButtonPressedListener() {
                    @Override
                    public void onDialogButtonPressed(int index) {

                    }
                }).show();
    }

    /**
     * Dispatches on currentQrType. An empty or unknown tag sends nothing.
     */
    private void doPayment(boolean isEyeVerify, String hash) {
        if (currentQrType.equals(FRAGMENT_QR_STATIC)) {
            srQrStaticPaymentStart(isEyeVerify, hash);
        }
        else if (currentQrType.equals(FRAGMENT_QR_DYNAMIC)) {
            srQrDynamicPaymentStart(isEyeVerify, hash);
        }
        else if (currentQrType.equals(FRAGMENT_QR_JETONMATIK)) {
            srJetonmatikPayment(isEyeVerify, hash);
        }
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_qr;
    }

    @Override
    public boolean onBackPressed() {
        mainActivity.onHomeFragmentFired(true);
        return true;
    }

    @Override
    public String gaScreenName() {
        return getString(R.string.ScreenQrStaticFragment);
    }

    /**
     * Sends nothing when no card is selected. When eye-verified, the hash is encrypted here as
     * Mpin; otherwise the already encrypted mPin is sent. The answer lands in the branch that
     * casts to StaticQRPaymentStartResp.
     */
    private void srQrStaticPaymentStart(boolean isEyeVerify, String hash) {
        CardSelected card = THelperQr.getCardSelected();

        if (card != null) {

            StaticQRPaymentStartReq req = new StaticQRPaymentStartReq();
            req.Amount = this.mAmountQrPayment;
            req.QRValue = this.mQrValue;
            req.LanguageCode = WalletApp.getAppData().appLanguage;
            req.CardUUId = card.cardId;
            req.EcryptedCVV = card.encryptedCVV;
            req.IsCepNakitCard = card.isCepnakitCard;
            req.IsEyeVerify = isEyeVerify;

            if (isEyeVerify) {
                try {
                    req.Mpin = TSecurity.TripleDesEncrypt(hash, "TRIPLE_DES_KEY_PLACEHOLDER");
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            } else {
                req.Mpin = mPin;
            }
            TraceUtils.addTag(getString(R.string.trace_key_qr_top_up));
            WalletApp.tConnection.StaticQRPaymentStart(req, this);
        }
    }

    /**
     * Builds the same fields as the static request but sends them through PayDynamicQR. The answer
     * is handled in the branch that casts to PayDynamicQRResp.
     */
    private void srQrDynamicPaymentStart(boolean isEyeVerify, String hash) {
        CardSelected card = THelperQr.getCardSelected();

        if (card != null) {

            PayDynamicQRReq req = new PayDynamicQRReq();
            req.Amount = mAmountQrPayment;
            req.QRValue = mQrValue;
            req.LanguageCode = WalletApp.getAppData().appLanguage;
            req.CardUUId = card.cardId;
            req.EcryptedCVV = card.encryptedCVV;
            req.IsCepNakitCard = card.isCepnakitCard;
            req.IsEyeVerify = isEyeVerify;

            if (isEyeVerify) {
                try {
                    req.Mpin = TSecurity.TripleDesEncrypt(hash, "TRIPLE_DES_KEY_PLACEHOLDER");
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            } else {
                req.Mpin = mPin;
            }
            TraceUtils.addTag(getString(R.string.trace_key_qr_top_up));
            WalletApp.tConnection.PayDynamicQR(req, this);
        }
    }

    /**
     * Sends no amount field, only the QR value and the card. It records the card kind in
     * isCepNakitCard for sendTrace.
     */
    private void srJetonmatikPayment(boolean isEyeVerify, String hash) {
        CardSelected card = THelperQr.getCardSelected();

        if (card != null) {
            PayJetonmatikQRReq req = new PayJetonmatikQRReq();

            req.QRValue = this.mQrValue;
            req.LanguageCode = WalletApp.getAppData().appLanguage;
            req.CardUUId = card.cardId;
            req.EncryptedCVV = card.encryptedCVV;
            req.IsCepNakitCard = card.isCepnakitCard;
            isCepNakitCard = req.IsCepNakitCard;
            req.IsEyeVerify = isEyeVerify;

            if (isEyeVerify) {
                try {
                    req.Mpin = TSecurity.TripleDesEncrypt(hash, "TRIPLE_DES_KEY_PLACEHOLDER");
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            } else {
                req.Mpin = mPin;
            }

            TraceUtils.addTag(getString(R.string.trace_key_jetonmatik_top_up));
            WalletApp.tConnection.payJetonmatikQR(req, this);
        }
    }

    /**
     * Latest payment-card list response, read by checkResp.
     */
    private GetPaymentCardsResp resp = null;
    /**
     * Drops every response unless a QRFragment sits in frame_main. Any GetPaymentCardsResp is kept
     * and checked before the switch, whatever its type. Each case casts objResp, and a failed cast
     * lands in the catch and shows the general error alert.
     */
    @Override
    public void onResponseReceived(final int type, final Object objResp) {

        if (!isCurrentFragment())
            return;
        if(objResp instanceof GetPaymentCardsResp) {
            resp = (GetPaymentCardsResp) objResp;
            checkResp();
        }
        switch (type) {

            case 70: {
                try {
                    CheckQRValueResp qrResp = (CheckQRValueResp) objResp;
                    rpCheckQrValue(qrResp);
                    // After a sign-in flagged by doPaymentWithoutAsk, a last card result of 3
                    // skips the pay button and goes straight to OTP.
                    if (qrResp.lastPaymentCardResult == 3 && doPaymentWithoutAsk) {
                        showSmsVerification();
                    }
                } catch (Exception e) {
                    L.ex(e);
                    InstantAlerts.showErrorAlert(getSherlockActivity(), getWord("general_unknown_error")).show();
                }
            }
            break;

            case 71: {

                try {
                    StaticQRPaymentStartResp resp = (StaticQRPaymentStartResp) objResp;
                    // Static payments show paymentSuccessMessage on success and message on error.
                    // Dynamic payments use message for both and ask for the simple dialog when the
                    // payment type is 10.
                    showPaymentResultDialog(resp.code, resp.paymentSuccessMessage, resp.message, false);
                    sendTrace(resp.code, false);
                } catch (Exception e) {
                    L.ex(e);
                    InstantAlerts.showErrorAlert(getSherlockActivity(), getWord("general_unknown_error")).show();
                }
            }
            break;

            case 76: {
                try {
                    PayDynamicQRResp respDynamic = (PayDynamicQRResp) objResp;
                    showPaymentResultDialog(respDynamic.code, respDynamic.message, respDynamic.message, currentQrPaymentType == 10);
                    sendTrace(respDynamic.code, false);
                } catch (Exception e) {
                    L.ex(e);
                    InstantAlerts.showErrorAlert(getSherlockActivity(), getWord("general_unknown_error")).show();
                }
            }
            break;

            case 87: {
                try {
                    final PayJetonmatikQRResp jetonmatikResp = (PayJetonmatikQRResp) objResp;
                    showPaymentResultDialog(jetonmatikResp.code, jetonmatikResp.message, jetonmatikResp.message, true);
                    sendTrace(jetonmatikResp.code, true);
                } catch (Exception e) {
                    L.ex(e);
                    InstantAlerts.showErrorAlert(getSherlockActivity(), getWord("general_unknown_error")).show();
                }
            }
            break;

            case 97: {
                try {
                    // Waits one second, then pays with the returned hash through doPayment. This
                    // path skips the checkbox and amount saving done in doQrPayment.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            EyeVerifyGetTokenResp resp = (EyeVerifyGetTokenResp) objResp;
                            doPayment(true, resp.hashValue);
                        }
                    }, 1000);
                } catch (Exception e) {
                    L.ex(e);
                    InstantAlerts.showErrorAlert(getSherlockActivity(), getWord("general_unknown_error")).show();
                }
            }
            break;

            case 77: {
                try {
                    GetPaymentCardsResp paymentCardsResp = (GetPaymentCardsResp) objResp;
                    // Updates the card state first, then calls THelperQr.srCheckQrValue with this
                    // fragment as the callback and an empty string.
                    rpGetPaymentsCards(paymentCardsResp);
                    THelperQr.srCheckQrValue(this, "");
                } catch (Exception e) {
                    L.ex(e);
                    InstantAlerts.showErrorAlert(getSherlockActivity(), getWord("general_unknown_error")).show();
                }
            }
            break;

            case 99: {
                try {
                    // The OTP dialog is closed and its timer stopped whatever the result. Only
                    // code "0" moves on to PIN entry.
                    customOtpDialog.hideOtpDialod();
                    customOtpDialog.stopTimer();
                    BaseResponse baseResponseOtpVerification = (BaseResponse) objResp;
                    if (baseResponseOtpVerification.code.equals("0")) {
                        eyeVerifyOrSms();
                    } else {
                        InstantAlerts.showErrorAlert(getSherlockActivity(), baseResponseOtpVerification.message).show();
                    }
                } catch (Exception e) {
                    L.ex(e);
                    InstantAlerts.showErrorAlert(getSherlockActivity(), getWord("general_unknown_error")).show();
                }
            }
            break;

            case 64: {
                try {
                    SendWifiOtpResp resp = (SendWifiOtpResp) objResp;

                    // Only a failed SMS request, with a code other than "0", shows an alert.
                    if (!resp.code.equals("0"))
                        InstantAlerts.showAlert(getSherlockActivity(), resp.message, new String[]{AppData
                                .getWord("uyarimesaji_btn_Ok")}, null).show();
                } catch (Exception e) {
                    L.ex(e);
                    InstantAlerts.showErrorAlert(getSherlockActivity(), getWord("general_unknown_error")).show();
                }
            }
            break;

        }
    }

    /**
     * Records a trace only for code "0". Jetonmatik records the card kind label; other types
     * record the paid amount as sent.
     */
    private void sendTrace(String resultCode, boolean isJetonmatik) {

        if ("0".equals(resultCode)) {

            if (isJetonmatik) {

                if (isCepNakitCard) {
                    TraceUtils.addSegment(getString(R.string.trace_key_jetonmatik_top_up), getString(R.string.trace_value_payment_type), "Cep Nakit Kart", false);

                } else {
                    TraceUtils.addSegment(getString(R.string.trace_key_jetonmatik_top_up), getString(R.string.trace_value_payment_type), "Kredi Karti", false);
                }
            } else {
                TraceUtils.addSegment(getString(R.string.trace_key_qr_top_up), getString(R.string.trace_value_paid_amount), mAmountQrPayment, true);
            }
        }
    }

    /**
     * On code "0", it maps the QR type to 0, 1 or 2 and sends Adjust events, with revenue parsed
     * from mAmountQrPayment in TRY. It then goes home, refreshes the cards, shows the success
     * dialog and broadcasts "amount-changed". Any other code shows errorMessage in a plain alert.
     */
    private void showPaymentResultDialog(final String resultCode, String message, String errorMessage, boolean simpleDialog) {
        if ("0".equals(resultCode)) {
            int qrType = -1;
            // An unknown tag leaves qrType at -1, so no Adjust event is sent, but the success
            // steps below still run.
            switch (currentQrType) {
                case FRAGMENT_QR_STATIC:
                    qrType = 0;
                    break;
                case FRAGMENT_QR_DYNAMIC:
                    qrType = 1;
                    break;
                case FRAGMENT_QR_JETONMATIK:
                    qrType = 2;
                    break;
            }

            switch (qrType) {
                case 0:
                    AdjustEvent adjEvent0 = new AdjustEvent(getString(R.string.adjust_event_offline_purchase));
                    adjEvent0.setRevenue(Double.parseDouble(mAmountQrPayment), "TRY");
                    Adjust.trackEvent(adjEvent0);

                    AdjustEvent adjEvent5 = new AdjustEvent(getString(R.string.adjust_event_restaurant));
                    adjEvent5.setRevenue(Double.parseDouble(mAmountQrPayment), "TRY");
                    Adjust.trackEvent(adjEvent5);
                    break;
                case 1:
                    AdjustEvent adjEvent1 = new AdjustEvent(getString(R.string.adjust_event_purchase));
                    adjEvent1.setRevenue(Double.parseDouble(mAmountQrPayment), "TRY");
                    Adjust.trackEvent(adjEvent1);

                    if (currentQrPaymentType != 10) {
                        AdjustEvent adjEvent6 = new AdjustEvent(getString(R.string.adjust_event_restaurant));
                        adjEvent6.setRevenue(Double.parseDouble(mAmountQrPayment), "TRY");
                        Adjust.trackEvent(adjEvent6);
                    }
                    break;
                case 2:
                    AdjustEvent adjEvent2 = new AdjustEvent(getString(R.string.adjust_event_offline_purchase));
                    adjEvent2.setRevenue(Double.parseDouble(mAmountQrPayment), "TRY");
                    Adjust.trackEvent(adjEvent2);

                    AdjustEvent adjEvent4 = new AdjustEvent(getString(R.string.adjust_event_jetonmatik));
                    adjEvent4.setRevenue(Double.parseDouble(mAmountQrPayment), "TRY");
                    Adjust.trackEvent(adjEvent4);
                    break;

            }

            // Navigation home happens before the success dialog is shown, so the dialog appears
            // over the home screen.
            mainActivity.onHomeFragmentFired(true);
            mainActivity.onRefreshCards();
            DialogQrPaymentSuccess qrPaymentSuccess = new DialogQrPaymentSuccess(mainActivity);
            qrPaymentSuccess.init(message, String.valueOf(THelperQr.getMerchantOfPSId()), mainActivity.getPayAndShareInstance(), simpleDialog);
            qrPaymentSuccess.show();

            // LocalBroadcastManager delivers this only to receivers registered in this process for
            // the "amount-changed" action.
            Intent intent = new Intent();
            intent.setAction("amount-changed");
            LocalBroadcastManager.getInstance(WalletApp.getAppContext()).sendBroadcast(intent);

        }
        else {
            InstantAlerts.showAlert(getSherlockActivity(), errorMessage, new String[]{getWord("uyarimesaji_btn_Ok")}, null).show();
        }

    }

    /**
     * qRType 0 shows the server message and returns home. Types 1, 2 and 3 set the static, dynamic
     * or Jetonmatik tag and refill the screen. Other values are ignored.
     */
    private void rpCheckQrValue(CheckQRValueResp resp) {
        if (resp != null) {
            switch (resp.qRType) {

                case 0:
                    Dialog dialog =
                            InstantAlerts.
                                    showAlert(getContext(), resp.message,
                                            new String[] {
                                                    getWord("uyarimesaji_btn_Ok")
                                            }, new Commons.OnDialogButtonPressedListener() {
                                                @Override
                                                public void onDialogButtonPressed(int index) {
                                                    mainActivity.onHomeFragmentFired(true);
                                                }
                                            });
                    // The dismiss listener also returns home, so closing the dialog any way leaves
                    // this screen.
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            mainActivity.onHomeFragmentFired(true);
                        }
                    });
                    dialog.show();
                    break;

                case 1:
                    setQrValues(resp);
                    currentQrType = FRAGMENT_QR_STATIC;
                    setPaymentData(resp, true);
                    checkQrPayment(resp);
                    break;

                case 2:
                    setQrValues(resp);
                    currentQrType = FRAGMENT_QR_DYNAMIC;
                    setPaymentData(resp, false);
                    checkQrPayment(resp);
                    break;

                case 3:
                    // The amount is set before setQrValues so qrValues.amount gets resp.amount.
                    // For types 1 and 2, setQrValues copies whatever mAmountQrPayment held before.
                    currentQrType = FRAGMENT_QR_JETONMATIK;
                    mAmountQrPayment = String.valueOf(resp.amount);
                    setQrValues(resp);
                    setPaymentData(resp, true);
                    checkQrPayment(resp);
                    break;
            }
        }
    }

    /**
     * When logged in with the checkbox on and a last card result of 1 or 2, checkResp runs again
     * to show the no-card dialog if the list is empty.
     */
    private void checkQrPayment(CheckQRValueResp resp) {
        if(WalletApp.getAppData().isUserLoggedIn() && THelperQr.isUseLastCheckedCard() && (resp.lastPaymentCardResult == 2 || resp.lastPaymentCardResult == 1)){
            checkResp();
        }
    }

    /**
     * Copies the check result into the static qrValues and into THelperQr. resp.lastPaymentCard
     * must be non-null, because its cardType is read.
     */
    private void setQrValues(CheckQRValueResp resp){
        currentQrPaymentType = resp.QRPaymentTypes;

        qrValues.merchantName = resp.merchantName;
        qrValues.merchantDescription = resp.merchantDescription;
        double amount = 0.0;
        try {
            amount = Double.valueOf(mAmountQrPayment);
        } catch (NumberFormatException ignored) {

        }
        qrValues.amount = amount;
        qrValues.discountPercent = resp.discountPercent;

        THelperQr.setCheckQrValueResp(resp);
        THelperQr.getCheckQrValue().amount = mAmountQrPayment;
        THelperQr.setCheckQrCode(mQrValue);
        THelperQr.setMerchantOfPSId(resp.MerchantOfPSId);

        // A type-2 last card is kept only if checkCards finds it in dynamicCards. Other types are
        // kept directly, and the amount is reset to resp.amount.
        if(resp.lastPaymentCard.cardType == 2){
            checkCards(resp);
        } else {
            mLastPaymantCard = resp.lastPaymentCard;
            mLastPaymantCardResult = resp.lastPaymentCardResult;
            mAmountQrPayment = String.valueOf(resp.amount);
        }
    }
    /**
     * Matches the last card against the stored credit cards by numeric id. With no match, or an
     * empty list, the earlier last-card values stay as they were.
     */
    private void checkCards(CheckQRValueResp resp){

        ArrayList<OtherCardsDynamic> listOtherCard = WalletApp.getAppData().dynamicCards;
        if(listOtherCard != null && listOtherCard.size() > 0){
            for (OtherCardsDynamic card: listOtherCard) {
                if(card.cardId == Integer.parseInt(resp.lastPaymentCard.cardID)){
                    setCardNameTV(card.cardName);
                    mLastPaymantCard = resp.lastPaymentCard;
                    mLastPaymantCardResult = resp.lastPaymentCardResult;
                    break;
                }
            }
        }
    }

    /**
     * A static code with a zero amount keeps the amount the user typed; a dynamic code always
     * takes the server amount. The watcher is attached after setUI, so on the first call the text
     * setUI writes is not checked.
     */
    private void setPaymentData(CheckQRValueResp resp, boolean isStatic) {

        mMerchantName = resp.merchantName;
        mMerchantDesc = resp.merchantDescription;
        if(!isStatic || resp.amount > 0){
            mAmountQrPayment = String.valueOf(resp.amount);
        }
        mDiscountPercent = String.valueOf(resp.discountPercent);
        setUI();
        etPaymentAmount.addTextChangedListener(mWatcherPayment);
        setCardsInfo();
    }

    private void setCardNameTV(String cardName){

        mQrPaymentCardNumberTV.setText(cardName);
    }

    /**
     * Code "60" blocks the picker and keeps the server message. A non-empty list replaces
     * paymentCardsVector, and its first card is selected unless a last card exists. An empty or
     * null list changes nothing else.
     */
    private void rpGetPaymentsCards(GetPaymentCardsResp resp) {
        if (resp != null) {
            if (resp.code.equals("60")) {
                canUseAnyCard = false;
                canUseCardMsg = resp.message;
            } else {
                canUseAnyCard = true;
            }
            if (resp.cards != null && resp.cards.size() > 0) {
                WalletApp.getAppData().paymentCardsVector = resp.cards;
                if (!mIsLastPaymantCardExist) {
                    PaymentCards pcard = resp.cards.get(0);
                    CardSelected cardselect = new CardSelected();
                    cardselect.cardId = pcard.cardID;
                    cardselect.cardName = pcard.cardName;
                    if(pcard.cardType == 2){
                        OtherCardsDynamic oc = THelperQr.getCreditCardFromId(Integer.parseInt(pcard.cardID));
                        cardselect.encryptedCVV = oc.cardCVV;
                    } else {
                        cardselect.encryptedCVV = "";
                    }
                    cardselect.cardType = pcard.cardType;
                    cardselect.cardNumber = pcard.maskedNumber;
                    cardselect.isCepnakitCard = pcard.cardType == 2 ? false: true;
                    setCardInfo(cardselect);
                    THelperQr.setCardSelected(cardselect);
                }
                setCardsInfo();
            }
        }
    }

    /**
     * Picker callback. A credit card with an empty CVV shows the inactive-card alert, but it is
     * still selected.
     */
    @Override
    public void onClickedPaymentCard(PaymentCards paymentCards) {
        if(paymentCards != null){
            CardSelected cardselect = new CardSelected();
            cardselect.cardId = paymentCards.cardID;
            cardselect.cardName = paymentCards.cardName;
            cardselect.isCepnakitCard = paymentCards.cardType != 2;
            if(paymentCards.cardType == 2){
                OtherCardsDynamic oc = THelperQr.getCreditCardFromId(Integer.parseInt(paymentCards.cardID));
                cardselect.encryptedCVV = oc.cardCVV;
                if(TextUtils.isEmpty(cardselect.encryptedCVV)){
                    InstantAlerts.showErrorAlert(getSherlockActivity(), AppData.getWord("kartsecimi_lbl_kartAktifDegil")).show();
                }
            } else {
                cardselect.encryptedCVV = "";
            }
            cardselect.cardType = paymentCards.cardType;
            cardselect.cardNumber = paymentCards.maskedNumber;
            THelperQr.setCardSelected(cardselect);
            setCardInfo(cardselect);
        }
    }

    /**
     * Reverts invalid edits. beforeTextChanged saves the text while it is valid, and
     * afterTextChanged restores it. Typing "6" after "123.45" gives "123.456", which fails, so the
     * field goes back to "123.45" with the caret at the end. The setText here runs the watcher
     * again, this time with valid text.
     */
    private TextWatcher mWatcherPayment = new TextWatcher() {

        private CharSequence lastText;
        public boolean mValidated;

        public void onTextChanged(CharSequence s, int start, int before, int count) {

            mValidated = validate(s);
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (validate(s)) {
                lastText = s.toString();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!mValidated) {
                etPaymentAmount.setText(lastText);
                etPaymentAmount.setSelection(etPaymentAmount.getText().length());
            }
            String amount = etPaymentAmount.getText().toString();
            L.i("amount text change " + amount);
            setAmountWithValues(amount);
        }

        // At most three integer digits and two decimal digits
        private boolean validate(CharSequence s) {

            String str = s.toString();
            // "1234" and "12.345" fail. "12." splits into one part and passes, and ".5" splits
            // into "" and "5" and passes.
            if (str.contains(".")) {
                String[] arr = str.split("\\.");
                if (arr.length > 0 && (arr[0].length() > 3 || (arr.length == 2 && arr[1].length() > 2))) {
                    return false;
                }
            } else if (str.length() > 3) {
                return false;
            }
            return true;
        }
    };


    @Override
    public void onDestroyView() {
        // Hides the keyboard and restores the pan mode that onAttach replaced with resize.
        hideKeyboard();
        getSherlockActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        super.onDestroyView();
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSherlockActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etPaymentAmount.getWindowToken(), 0);
    }

    @Override
    public void onActivityResultFired(int requestCode, int resultCode, Intent data) {
        try {
            // A cancelled result returns home unless eye verification is in progress.
            if (resultCode == Activity.RESULT_CANCELED) {


                if (!isEyeVerify) {
                    mainActivity.onHomeFragmentFired(true);
                }
            }
            else if (resultCode == Activity.RESULT_OK) {
                boolean isLogin = false;
                // On OK, a sign-in flag with request code 84, a logged-in user and the saved
                // checkbox make the next check response pay without asking. An OK result with null
                // data throws, and the catch swallows it. The base class is called in every case.
                if (data.getBooleanExtra("EXTRA_SIGN_IN_LOGIN_CODE", false) || data.getBooleanExtra(
                        "EXTRA_SIGN_IN_FIRST_LOGIN_CODE", false)) {
                    isLogin = true;
                }

                if (requestCode == 84 && isLogin
                        && WalletApp.getAppData().isUserLoggedIn() && THelperQr.isUseLastCheckedCard()) {
                    doPaymentWithoutAsk = true;
                }
            }
        } catch (Exception e) {
            L.ex(e);
        }

        super.onActivityResultFired(requestCode, resultCode, data);
    }


    /**
     * Tests a fragment tag against the QR prefix. Null gives false.
     */
    public static boolean isQrFragment(final String fragment) {

        return fragment != null && fragment.startsWith(FRAGMENT_QR_PREFIX);
    }

    /**
     * True when frame_main holds any QRFragment, not necessarily this one. Another fragment type
     * fails the cast, and a missing activity fails the call; both are caught and give false.
     */
    private boolean isCurrentFragment() {
        boolean isCurrent = false;
        QRFragment qrFragment;
        try {
            qrFragment = (QRFragment) getSherlockActivity()
                    .getSupportFragmentManager().findFragmentById(
                            R.id.frame_main);
            if (qrFragment != null) {
                isCurrent = true;
            }
        } catch (Exception ig) {
        }
        return isCurrent;
    }

}
