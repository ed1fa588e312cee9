/*
 * Shows a confirmation dialog listing the receiver, amount, fee and net amount, each value
 * followed by the R.string.TL text, with approve and cancel buttons. The net amount is computed
 * once in the constructor. show builds a new non-cancelable Dialog from the layout on every call.
 * Pressing either button dismisses it and passes the pressed view's id to the listener, which
 * decides what approve or cancel means.
 */
package com.obvevex.vodafonewallet.ui.moneytransfers;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.obvevex.vodafonewallet.R;
import com.obvevex.vodafonewallet.app.AppData;
import com.obvevex.vodafonewallet.app.Commons;

import java.text.DecimalFormat;

public class SendMoneyFromFundBoxInfoDialog implements View.OnClickListener {

	TextView mTitle;
	TextView mDesc;

	TextView mReceiverTitle;
	TextView mReceiverValue;

	TextView mAmountTitle;
	TextView mAmountValue;

	TextView mFeeTitle;
	TextView mFeeValue;

	TextView mNetAmountTitle;
	TextView mNetAmount;

	Button mCancelButton;
	Button mOkButton;

	Commons.OnCustomInfoDialogButtonClickListener mListener;
	
	Dialog mDialog;
	Context mContext;

	String mTitleText;
	String mDescText;
	String mButtonTexts[];

	String receiver;
	String amount;
	String fee;
	String netAmount;


	/**
	 * amountText and feeText must parse as doubles, because the net amount is computed here; a
	 * value that does not parse throws before any dialog exists.
	 */
	public SendMoneyFromFundBoxInfoDialog(Context context, String title, String desc, String buttonTexts[], String receiverText, String amountText, String feeText, Commons.OnCustomInfoDialogButtonClickListener listener) {
		mContext = context;
		mListener = listener;
		mTitleText = title;
		mDescText = desc;
		mButtonTexts = buttonTexts;
		receiver = receiverText;
		amount = amountText;
		fee = feeText;

		// "#.00" always gives two decimals and may drop a zero integer part: 25.5 - 1.0 gives
		// "24.50", and 1.5 - 1.0 gives ".50".
		DecimalFormat df = new DecimalFormat("#.00");

		netAmount = df.format(Double.valueOf(amount).doubleValue() - Double.valueOf(fee).doubleValue());

		// DecimalFormat follows the default locale, whose decimal separator may be a comma;
		// replacing it turns "24,50" into "24.50".
		netAmount = netAmount.replace(",",".");
	}

	public void show() {

		mDialog = new Dialog(mContext, R.style.customDialogTheme);

		// Not cancelable, so back presses and outside taps cannot close it; only the two buttons
		// do, and both report to the listener.
		mDialog.setCancelable(false);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(R.layout.dialog_send_money_from_fundbox_info);

		mTitle = (TextView) mDialog.findViewById(R.id.sendMoneyInfoDialogTitleTV);
		mDesc = (TextView) mDialog.findViewById(R.id.sendMoneyInfoDialogDescTV);

		mReceiverTitle = (TextView) mDialog.findViewById(R.id.sendMoneyInfoDialogReceiverTitleTV);
		mReceiverTitle.setText(AppData.getWord("kumbara_lbl_onayPopupAlici"));
		mReceiverValue = (TextView) mDialog.findViewById(R.id.sendMoneyInfoDialogReceiverValueTV);

		mAmountTitle = (TextView) mDialog.findViewById(R.id.sendMoneyInfoDialogAmountTitleTV);
		mAmountTitle.setText(AppData.getWord("kumbara_lbl_onayPopupTutar"));
		mAmountValue = (TextView) mDialog.findViewById(R.id.sendMoneyInfoDialogAmountValueTV);

		mFeeTitle = (TextView) mDialog.findViewById(R.id.sendMoneyInfoDialogFeeTitleTV);
		mFeeTitle.setText(AppData.getWord("paragonder_lbl_onayPopupMasraf"));
		mFeeValue = (TextView) mDialog.findViewById(R.id.sendMoneyInfoDialogFeeValueTV);

		mNetAmountTitle = (TextView) mDialog.findViewById(R.id.sendMoneyInfoDialogNetTitleTV);
		mNetAmountTitle.setText(AppData.getWord("kumbara_lbl_onayPopupNetTutar"));
		mNetAmount = (TextView) mDialog.findViewById(R.id.sendMoneyInfoDialogNetValueTV);

		mOkButton = (Button) mDialog.findViewById(R.id.sendMoneyInfoDialogApproveButton);
		mCancelButton = (Button) mDialog.findViewById(R.id.sendMoneyInfoDialogCancelButton);

		mOkButton.setOnClickListener(this);
		mCancelButton.setOnClickListener(this);

		// Button labels are applied only when exactly two texts are given; otherwise the layout's
		// own labels stay.
		if (mButtonTexts != null && mButtonTexts.length == 2) {
			mOkButton.setText(mButtonTexts[0]);
			mCancelButton.setText(mButtonTexts[1]);
		}

		// Null or blank values leave the layout's text in place instead of setting an empty field.
		if (mTitleText != null && mTitleText.trim().length() > 0)
			mTitle.setText(mTitleText);

		if (mDescText != null && mDescText.trim().length() > 0)
			mDesc.setText(mDescText);

		if (receiver != null && receiver.trim().length() > 0)
			mReceiverValue.setText(receiver);

		if (amount != null && amount.trim().length() > 0)
			mAmountValue.setText(amount+" "+mContext.getString(R.string.TL));

		if (fee != null && fee.trim().length() > 0)
			mFeeValue.setText(fee+" "+mContext.getString(R.string.TL));

		if (netAmount != null && netAmount.trim().length() > 0)
			mNetAmount.setText(netAmount+" "+mContext.getString(R.string.TL));

		mDialog.show();
	}

	@Override
	public void onClick(View v) {
		// Dismisses before notifying, so the listener can open the next dialog after this one has
		// closed; the fragment acts only on the approve button id.
		mDialog.dismiss();
		mListener.onCustomInfoDialogButtonClick(v.getId());
	}

}
