/*
 * Shows a confirmation dialog for sending money, with receiver, amount, card and fee rows. The
 * constructor stores the values, and show builds a non-cancelable dialog, keeping its views in
 * fields. DialogType adapts the dialog: HGS relabels the receiver row and hides the fee row and
 * its separator. Either button dismisses the dialog and passes its view id to the listener.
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

public class SendMoneyInfoDialog implements View.OnClickListener{
	
	Context mContext;
	Commons.OnCustomInfoDialogButtonClickListener mListener;
	Dialog mDialog;
	String mTitleText;
	String mDescText;
	String[] mButtonTexts;
	String receiver;
	String amount;
	String cardNo;
	String fee;

	TextView mTitle;
	TextView mDesc;
	
	TextView mReceiverTitle;
	TextView mReceiverValue;
	
	TextView mAmountTitle;
	TextView mAmountValue;
	
	TextView mCardNoTitle;
	TextView mCardNoValue;
	
	TextView mFeeTitle;
	TextView mFeeValue;
	
	Button mOkButton;
	Button mCancelButton;
	
	/**
	 * Set once in the constructor. A null value makes show throw a NullPointerException at the HGS
	 * check.
	 */
	private final DialogType mDialogType;

	public enum DialogType {
	    SendMoney,
	    HGS
	}	
	
	public SendMoneyInfoDialog(Context context, String dialogTitle, String dialogDesc, String[] dialogButtonTexts,
			String receiverMsisdn, String amount, String cardNo, String fee, 
			Commons.OnCustomInfoDialogButtonClickListener buttonClickListener, DialogType dialogType){
		mContext = context;
		mListener = buttonClickListener;
		mTitleText = dialogTitle;
		mDescText = dialogDesc;
		mButtonTexts = dialogButtonTexts;
		receiver = receiverMsisdn;
		this.amount = amount;
		this.cardNo = cardNo;
		this.fee = fee;
		mDialogType = dialogType;
		
	}
	
	public void show(){
		mDialog = new Dialog(mContext, R.style.customDialogTheme);
		// The back key and outside touches cannot close this dialog, so it ends only through a
		// button click that reaches the listener.
		mDialog.setCancelable(false);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(R.layout.dialog_send_money_info);	
		
		mTitle = (TextView)mDialog.findViewById(R.id.sendMoneyInfoDialogTitleTV);
		mDesc = (TextView)mDialog.findViewById(R.id.sendMoneyInfoDialogDescTV);
		
		mReceiverTitle = (TextView)mDialog.findViewById(R.id.sendMoneyInfoDialogReceiverTitleTV);
		mReceiverTitle.setText(AppData.getWord("paragonder_lbl_onayPopupAlici"));
		mReceiverValue = (TextView)mDialog.findViewById(R.id.sendMoneyInfoDialogReceiverValueTV);
		
		mAmountTitle = (TextView)mDialog.findViewById(R.id.sendMoneyInfoDialogAmountTitleTV);	
		mAmountTitle.setText(AppData.getWord("paragonder_lbl_onayPopupTutar"));
		mAmountValue = (TextView)mDialog.findViewById(R.id.sendMoneyInfoDialogAmountValueTV);
		
		mCardNoTitle = (TextView)mDialog.findViewById(R.id.sendMoneyInfoDialogCardNoTitleTV);	
		mCardNoTitle.setText(AppData.getWord("paragonder_lbl_onayPopupCekilenKart"));
		mCardNoValue = (TextView)mDialog.findViewById(R.id.sendMoneyInfoDialogCardNoTV);	
		
		mFeeTitle = (TextView)mDialog.findViewById(R.id.sendMoneyInfoDialogFeeTitleTV);	
		mFeeTitle.setText(AppData.getWord("paragonder_lbl_onayPopupMasraf"));
		mFeeValue = (TextView)mDialog.findViewById(R.id.sendMoneyInfoDialogFeeValueTV);	
		
		mOkButton = (Button) mDialog.findViewById(R.id.sendMoneyInfoDialogApproveButton); 
		mCancelButton = (Button) mDialog.findViewById(R.id.sendMoneyInfoDialogCancelButton);		
		mOkButton.setOnClickListener(this);
		mCancelButton.setOnClickListener(this);

		// Only an array of exactly two texts overrides the buttons (approve, then cancel). Null or
		// blank values below keep the layout's default text.
		if(mButtonTexts != null && mButtonTexts.length == 2){
			mOkButton.setText(mButtonTexts[0]);
			mCancelButton.setText(mButtonTexts[1]);
		}
		if(mTitleText != null && mTitleText.trim().length() > 0){
			mTitle.setText(mTitleText);
		}
		if(mDescText != null && mDescText.trim().length() > 0){
			mDesc.setText(mDescText);
		}
		if(receiver != null && receiver.trim().length() > 0){
			mReceiverValue.setText(receiver);
		}
		if(amount != null && amount.trim().length() > 0){
			// Amount and fee are shown exactly as passed, with no number formatting; for example,
			// "10" becomes "10" followed by a space and the currency string.
			mAmountValue.setText(amount + " " + mContext.getString(R.string.TL));
		}
		if(cardNo != null && cardNo.trim().length() > 0){
			mCardNoValue.setText(cardNo);
		}
		if(fee != null && fee.trim().length() > 0){
			mFeeValue.setText(fee + " " + mContext.getString(R.string.TL));
		}
		
		// This must run after the receiver title is set above, because it overwrites that label
		// for HGS.
		if(mDialogType.equals(DialogType.HGS)) {
			mReceiverTitle.setText(AppData.getWord("hgs_lbl_baslik_hgsno"));
			mDialog.findViewById(R.id.rl_dialog_send_money_info_fee).setVisibility(View.GONE);
			mDialog.findViewById(R.id.v_dialog_send_money_info_fee_sep).setVisibility(View.GONE);			
		}
		
		mDialog.show();
	}

	@Override
	public void onClick(View view) {
		// Dismisses the dialog first and then passes the clicked button's id to the listener.
		mDialog.dismiss();
		mListener.onCustomInfoDialogButtonClick(view.getId());
	}
}
