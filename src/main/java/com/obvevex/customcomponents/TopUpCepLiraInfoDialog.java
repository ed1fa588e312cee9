/*
 * Shows a confirmation dialog with three label/value rows (receiver, amount, card number) and two
 * buttons, and reports which button was pressed. The constructor only stores the texts. `show()`
 * builds a new Dialog and looks up its views. It then sets default row labels from `AppData`,
 * overwrites layout texts only with non-blank inputs, and for `UtilityBillPayment` replaces the
 * first-row and amount labels. `onClick` dismisses the dialog and passes the clicked view's id to
 * the listener, so `show()` must have run before any click.
 */
package com.obvevex.customcomponents;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.obvevex.vodafonewallet.R;
import com.obvevex.vodafonewallet.app.AppData;
import com.obvevex.vodafonewallet.app.Commons;

public class TopUpCepLiraInfoDialog implements View.OnClickListener
{
	/**
	 * Picks the label set used in `show()`; only `UtilityBillPayment` changes anything, while
	 * `TopUpCepLira` keeps the default labels.
	 */
	public enum TopUpCepLiraDialogType {
		TopUpCepLira,			// ask for approval for topUp ceplira transaction
		UtilityBillPayment		// ask for approval for utility bill payment transaction (Fatura Ödeme)
	};

	private final TopUpCepLiraDialogType mDialogType;

	Context mContext;
	Dialog mDialog;
	
	TextView mTitle;
	TextView mDesc;
	
	TextView mReceiverTitle;
	TextView mReceiverValue;
	TextView mAmountTitle;	
	TextView mAmountValue;	
	TextView mCardNoTitle;
	TextView mCardNoValue;
	
	Button mOkButton;
	Button mCancelButton;
	
	String mTitleText;
	String mDescText;
	String[] mButtonTexts;
	
	String amount;
	String cardNo;
	String mFirstLineValue;			// can be a phone number for recharge dialog or a contract account number for bill payment dialog
	/**
	 * Read only when the dialog type is `UtilityBillPayment`, where it becomes the first-row label
	 * followed by " :".
	 */
	private final String mFirstLineTitle;	// this will overwrite the default firstLine title
	
	Commons.OnCustomInfoDialogButtonClickListener mListener;
	
	public TopUpCepLiraInfoDialog(Context context, String dialogTitle, String dialogDesc, String[] dialogButtonTexts, 
			String firstLineValue, String amount, String cardNo, Commons.OnCustomInfoDialogButtonClickListener buttonClickListener, TopUpCepLiraDialogType dialogType, String firstLineTitle) 
	{
		mContext = context;
		mListener = buttonClickListener;
		
		mTitleText = dialogTitle;
		mDescText = dialogDesc;
		mButtonTexts = dialogButtonTexts;
		mFirstLineValue = firstLineValue;
		this.amount = amount;
		this.cardNo = cardNo;
		this.mDialogType = dialogType;
		this.mFirstLineTitle = firstLineTitle;
	}
	
	public void show()
	{
		// A fresh Dialog is created on every `show()` call and the view fields are reassigned, so
		// `onClick` always dismisses the most recently shown one.
		mDialog = new Dialog(mContext, R.style.customDialogTheme);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		mDialog.setContentView(R.layout.dialog_top_up_ceplira_info);
		
		mTitle = (TextView) mDialog.findViewById(R.id.cepLiraInfoDialogTitleTV);
		mDesc = (TextView) mDialog.findViewById(R.id.cepLiraInfoDialogDescTV);
		mReceiverTitle = (TextView) mDialog.findViewById(R.id.cepLiraInfoDialogReceiverTitleTV);
		// Default labels are set here, before the type check at the end, so that the bill-payment
		// branch can overwrite them.
		mReceiverTitle.setText(AppData.getWord("ceplira_lbl_onayPopupGsm"));
		mReceiverValue = (TextView) mDialog.findViewById(R.id.cepLiraInfoDialogReceiverValueTV);
		mAmountTitle = (TextView) mDialog.findViewById(R.id.cepLiraInfoDialogAmountTitleTV);
		mAmountTitle.setText(AppData.getWord("ceplira_lbl_onayPopupTutar"));
		mAmountValue = (TextView) mDialog.findViewById(R.id.cepLiraInfoDialogAmountValueTV);
		mCardNoTitle = (TextView) mDialog.findViewById(R.id.cepLiraInfoDialogCardNoTitleTV);
		mCardNoTitle.setText(AppData.getWord("ceplira_lbl_onayPopupCekilenKart"));
		
		mCardNoValue = (TextView) mDialog.findViewById(R.id.cepLiraInfoDialogCardNoTV);
		
		mOkButton = (Button) mDialog.findViewById(R.id.cepLiraInfoDialogApproveButton);
		mCancelButton = (Button) mDialog.findViewById(R.id.cepLiraInfoDialogCancelButton);
		
		mOkButton.setOnClickListener(this);
		mCancelButton.setOnClickListener(this);
		
		// Button texts are applied only when exactly two are given; index 0 labels approve and
		// index 1 labels cancel, otherwise the layout's own texts remain.
		if(mButtonTexts != null && mButtonTexts.length == 2)
		{
			mOkButton.setText(mButtonTexts[0]);
			mCancelButton.setText(mButtonTexts[1]);
		}
		
		// Null or whitespace-only inputs are skipped, keeping whatever text the layout defines;
		// for example "  " trims to length 0 and is ignored.
		if(mTitleText != null && mTitleText.trim().length() > 0)
		{
			mTitle.setText(mTitleText);
		}
		
		if(mDescText != null && mDescText.trim().length() > 0)
		{
			mDesc.setText(mDescText);
		}
		
		if(mFirstLineValue != null && mFirstLineValue.trim().length() > 0)
		{
			mReceiverValue.setText(mFirstLineValue);
		}
		
		if(amount != null && amount.trim().length() > 0)
		{
			// The currency resource string is appended after a space, so an amount of "50" shows
			// as "50 " followed by that resource text.
			mAmountValue.setText(amount + " " + mContext.getString(R.string.TL));
		}
		
		if(cardNo != null && cardNo.trim().length() > 0)
		{
			mCardNoValue.setText(cardNo);
		}
		
		
		if (this.mDialogType.equals(TopUpCepLiraDialogType.UtilityBillPayment)) {
			mReceiverTitle.setText(mFirstLineTitle + " :");
			mAmountTitle.setText(AppData.getWord("faturaodeme_lbl_totalamount") + " :");
		}
		mDialog.show();
	}

	@Override
	public void onClick(View v) 
	{
		// The listener gets the clicked view's id, either the approve or the cancel button id, and
		// must compare ids to tell them apart.
		mDialog.dismiss();
		mListener.onCustomInfoDialogButtonClick(v.getId());
	}
	
}
