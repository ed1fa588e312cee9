/*
 * Pays one bill whose institution and bill data come in the fragment arguments, so the UI is built
 * immediately and payment cards are requested right away (response 77). The first card returned is
 * selected automatically, and the popup can change it through onClickedPaymentCard. doPay checks
 * the card, its CVV and the save name, then runs the confirmation dialog, the OTP dialog and the
 * PIN dialog in that order. On success it broadcasts amount-changed and finishes the activity with
 * RESULT_HOME.
 */
package com.obvevex.vodafonewallet.ui.payments.bill;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.obvevex.customcomponents.CustomMpinDialog;
import com.obvevex.customcomponents.CustomOtpDialog;
import com.obvevex.customcomponents.InstantAlerts;
import com.obvevex.customcomponents.PaymentOtp;
import com.obvevex.customcomponents.TopUpCepLiraInfoDialog;
import com.obvevex.vodafonewallet.R;
import com.obvevex.vodafonewallet.WalletApp;
import com.obvevex.vodafonewallet.app.AppData;
import com.obvevex.vodafonewallet.app.Commons;
import com.obvevex.vodafonewallet.ui.contactlesspayment.qr.CardSelected;
import com.obvevex.vodafonewallet.ui.contactlesspayment.qr.GetPaymentCardsPopups;
import com.obvevex.vodafonewallet.ui.contactlesspayment.qr.THelperQr;
import com.obvevex.vodafonewallet.wclasses.BillInqueryListModel;
import com.obvevex.vodafonewallet.wclasses.InstitutionListModel;
import com.obvevex.vodafonewallet.wclasses.OtherCardsDynamic;
import com.obvevex.vodafonewallet.wclasses.requests.GetPaymentCardsReq;
import com.obvevex.vodafonewallet.wclasses.resp.BaseResponse;
import com.obvevex.vodafonewallet.wclasses.resp.GetPaymentCardsResp;
import com.obvevex.vodafonewallet.wclasses.resp.PaymentCards;
import com.obvevex.vodafonewallet.wclasses.resp.UtilityBillPaymentResp;

import java.text.DecimalFormat;

/**
 * Pays the bill chosen in BillSelectionFragment: the card comes from GetPaymentCards (wallet
 * cards and activated credit cards), the bill can be saved under a name unless it is already a
 * registered one. Confirmation, SMS code and PIN, then UtilityBillPayment (response 92).
 */
public class BillPayFragment extends BaseBillPaymentFragment implements View.OnClickListener, GetPaymentCardsPopups.OnClickPaymentCardListener {

    /**
     * These are the argument keys shared by newInstance and onCreateView.
     */
    private static final String BUNDLE_INSTITUTION = "BUNDLE_INSTITUTION";
    private static final String BUNDLE_BILL = "BUNDLE_BILL";
    private static final String BUNDLE_CAME_REGISTERED = "BUNDLE_CAME_REGISTERED";

    private InstitutionListModel mInstitution;
    private BillInqueryListModel mBill;
    /**
     * When this is true, the save checkbox and name field are hidden.
     */
    private boolean mCameFromRegisteredBill;

    /**
     * Stays null until response 77 returns at least one card or the user picks one; doPay refuses
     * to pay while it is null.
     */
    private CardSelected mSelectedCard;
    private TextView mTvCardName;
    private CheckBox mCbSave;
    private EditText mEtSaveName;
    private CustomMpinDialog mPinDialog;
    private CustomOtpDialog mOtpDialog;

    /**
     * contractNo is the second query field typed in BillSearchFragment; the payment sends the
     * bill's own SecondQueryField, so it is not used here.
     */
    public static BaseBillPaymentFragment newInstance(InstitutionListModel institution, BillInqueryListModel bill, boolean cameFromRegisteredBill, String contractNo) {
        final Bundle bundle = new Bundle();
        // The institution and bill travel as Serializable values and are read back as copies in
        // onCreateView.
        bundle.putSerializable(BUNDLE_INSTITUTION, institution);
        bundle.putSerializable(BUNDLE_BILL, bill);
        bundle.putBoolean(BUNDLE_CAME_REGISTERED, cameFromRegisteredBill);

        final BillPayFragment f = new BillPayFragment();
        f.setArguments(bundle);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Unlike the other payment screens, nothing here waits for a server reply, so setUI can
        // run at once.
        mInstitution = (InstitutionListModel) getArguments().getSerializable(BUNDLE_INSTITUTION);
        mBill = (BillInqueryListModel) getArguments().getSerializable(BUNDLE_BILL);
        mCameFromRegisteredBill = getArguments().getBoolean(BUNDLE_CAME_REGISTERED);

        setUI();
        srGetPaymentCards();

        return fragmentContent;
    }

    private void setUI() {
        activity.setLeftMenuActive(false);

        ((TextView) findViewById(R.id.tv_bill_pay_institution)).setText(mInstitution.InstitutionShortName);
        ((TextView) findViewById(R.id.tv_bill_pay_subscriber_label)).setText(mInstitution.SubscriberNoLabel);
        ((TextView) findViewById(R.id.tv_bill_pay_subscriber)).setText(mBill.SubscriberNumber);
        ((TextView) findViewById(R.id.tv_bill_pay_name)).setText(mBill.NameSurname);
        ((TextView) findViewById(R.id.tv_bill_pay_date)).setText(mBill.getDate());
        ((TextView) findViewById(R.id.tv_bill_pay_amount)).setText(getAmountText() + " " + getString(R.string.TL));

        mTvCardName = (TextView) findViewById(R.id.tv_bill_pay_card_value);
        findViewById(R.id.rl_bill_pay_card).setOnClickListener(this);

        // A registered bill is already saved under its name.
        mCbSave = (CheckBox) findViewById(R.id.cb_bill_pay_save);
        mEtSaveName = (EditText) findViewById(R.id.et_bill_pay_save_name);
        // The name check in doPay applies only while the box is checked.
        if (mCameFromRegisteredBill) {
            mCbSave.setVisibility(View.GONE);
            mEtSaveName.setVisibility(View.GONE);
        } else {
            mCbSave.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The name field is shown only while the box is checked, and it is hidden
                    // again when the box is unchecked.
                    mEtSaveName.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                }
            });
        }

        findViewById(R.id.btn_bill_pay_continue).setOnClickListener(this);
    }

    private String getAmountText() {
        // Formats the amount with two decimals and a dot. For example, 123.4 becomes "123,40"
        // under a comma locale, and the replace gives "123.40". The same text is shown on screen
        // and in the confirmation dialog.
        return new DecimalFormat("0.00").format(mBill.Amount).replace(",", ".");
    }

    private void srGetPaymentCards() {
        GetPaymentCardsReq req = new GetPaymentCardsReq();
        // Sends the ids of the credit cards held on this device, so the reply can include those
        // cards along with the wallet cards.
        req.ActiveCCList = THelperQr.getActiveCreditCardsId(getContext());
        req.RequestType = 1;
        WalletApp.tConnection.GetPaymentCards(req, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_bill_pay_card:
                // The popup is a shared instance, so it is re-initialised with the cached list
                // from response 77 and re-bound to this listener before every show.
                GetPaymentCardsPopups.Instance.init(getContext(), WalletApp.getAppData().paymentCardsVector);
                GetPaymentCardsPopups.Instance.setOnClickPaymentCardListener(this);
                GetPaymentCardsPopups.Instance.show();
                break;
            case R.id.btn_bill_pay_continue:
                doPay();
                break;
        }
    }

    @Override
    public void onClickedPaymentCard(PaymentCards card) {
        selectCard(card);
    }

    /**
     * A credit card pays with the CVV kept on the device when it was added or activated.
     */
    private void selectCard(PaymentCards card) {
        mSelectedCard = new CardSelected();
        mSelectedCard.cardId = card.cardID;
        mSelectedCard.cardName = card.cardName;
        mSelectedCard.cardNumber = card.maskedNumber;
        mSelectedCard.cardType = card.cardType;
        // Every card type other than 2 counts as a wallet card and needs no CVV.
        mSelectedCard.isCepnakitCard = card.cardType != 2;
        mSelectedCard.encryptedCVV = "";
        if (card.cardType == 2) {
            // The card id must be numeric here, or parseInt throws a NumberFormatException.
            OtherCardsDynamic oc = THelperQr.getCreditCardFromId(Integer.parseInt(card.cardID));
            // If no stored credit card matches the id, encryptedCVV stays empty and doPay rejects
            // the card.
            if (oc != null)
                mSelectedCard.encryptedCVV = oc.cardCVV;
        }
        // The label falls back to the masked number when the card has no name. This text is also
        // what the confirmation dialog shows as the card.
        mTvCardName.setText(TextUtils.isEmpty(card.cardName) ? card.maskedNumber : card.cardName);
    }

    private void doPay() {
        // The checks run in order and only the first failure is shown. A credit card without a CVV
        // combined with a blank save name reports only the CVV problem.
        if (mSelectedCard == null) {
            showAlert(getWord("paragonder_lbl_eksikKartSecim"));
        } else if (!mSelectedCard.isCepnakitCard && TextUtils.isEmpty(mSelectedCard.encryptedCVV)) {
            showAlert(getWord("kartsecimi_lbl_kartAktifDegil"));
        } else if (mCbSave.isChecked() && mEtSaveName.getText().toString().trim().length() == 0) {
            // The name is trimmed, so a name of only spaces counts as missing.
            showAlert(getWord("paragonder_lbl_tumAlanlarEksik"));
        } else {
            new TopUpCepLiraInfoDialog(getContext(), getWord("faturaodeme_lbl_baslik"), mInstitution.InstitutionShortName,
                    new String[]{getWord("preLogin_easyPay_btn_authorize"), getWord("paragonder_btn_onayPopupIptal")}, mBill.SubscriberNumber, getAmountText(),
                    mTvCardName.getText().toString(), new Commons.OnCustomInfoDialogButtonClickListener() {
                @Override
                public void onCustomInfoDialogButtonClick(int buttonId) {
                    // The PIN dialog is created before PaymentOtp.show, because the handler for
                    // response 99 passes it to PaymentOtp.verified.
                    if (buttonId == R.id.cepLiraInfoDialogApproveButton) {
                        // pin dialog, shown after the sms verification
                        mPinDialog = new CustomMpinDialog(getContext(), getWord("faturaodeme_lbl_baslik"), getWord("paragonder_lbl_sifrePopupAciklama"),
                                new Commons.OnPINDialogOkListener() {
                                    @Override
                                    public void onPINDialogOk(String pin) {
                                        // The save flag and name are read when the PIN is entered,
                                        // not when the payment is confirmed.
                                        WalletApp.tConnection.doUtilityBillPayment(mSelectedCard, pin, mInstitution, mBill, mCbSave.isChecked(),
                                                mEtSaveName.getText().toString().trim(), false, BillPayFragment.this);
                                    }
                                }, false);
                        mOtpDialog = PaymentOtp.show(getSherlockActivity(), BillPayFragment.this);
                    }
                }
            }, TopUpCepLiraInfoDialog.TopUpCepLiraDialogType.UtilityBillPayment, mInstitution.SubscriberNoLabel).show();
        }
    }

    private void showAlert(String message) {
        InstantAlerts.showAlert(getSherlockActivity(), message, new String[]{AppData.getWord("uyarimesaji_btn_Ok")}, null).show();
    }

    @Override
    public void onResponseReceived(int code, Object objResp) {
        switch (code) {
            case 77: {
                GetPaymentCardsResp resp = (GetPaymentCardsResp) objResp;
                // The cached list is replaced even when it is null or empty, so the card popup
                // always shows the latest reply.
                WalletApp.getAppData().paymentCardsVector = resp.cards;
                if (resp.cards != null && resp.cards.size() > 0) {
                    // The first card returned becomes the default choice and fills the card label.
                    selectCard(resp.cards.get(0));
                } else {
                    // no card to pay with: add one first
                    activity.goToCepNakitOrCreditCard(null).show();
                }
                break;
            }
            case 99: { // sms otp verification result
                PaymentOtp.verified(getSherlockActivity(), mOtpDialog, (BaseResponse) objResp, mPinDialog);
                break;
            }
            case 92: {
                UtilityBillPaymentResp resp = (UtilityBillPaymentResp) objResp;
                // Comparing from the literal keeps a null code from throwing, and a null code
                // counts as a failure.
                final boolean successful = "0".equals(resp.code);
                if (successful) {
                    // refresh cards since amount is spent
                    Intent intent = new Intent();
                    intent.setAction("amount-changed");
                    LocalBroadcastManager.getInstance(WalletApp.getAppContext()).sendBroadcast(intent);
                }
                // The same alert is shown for both outcomes. Only a success finishes the activity;
                // after a failure the screen stays open for another attempt.
                InstantAlerts.showAlertWithImage(getContext(), successful, resp.message, new String[]{AppData.getWord("uyarimesaji_btn_Ok")},
                        new Commons.OnDialogButtonPressedListener() {
                            @Override
                            public void onDialogButtonPressed(int index) {
                                if (successful) {
                                    activity.finishWithResult(BillPaymentActivity.RESULT_HOME);
                                }
                            }
                        }).show();
                break;
            }
        }
    }


    @Override
    public int getLayoutID() {
        return R.layout.fragment_bill_pay;
    }
}
