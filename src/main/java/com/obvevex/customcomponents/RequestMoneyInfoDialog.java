/*
 * Shows a confirmation dialog for a money request. The constructor only stores the texts, values
 * and listener, while show builds a new Dialog from a generic info layout and fills the title,
 * description, a requested-number row and an amount row. Either button dismisses the dialog and
 * passes its own view id to the listener, which tells approve from cancel by that id. show must
 * run before any click can reach onClick, because mDialog is created there.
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

import java.text.DecimalFormat;

public class RequestMoneyInfoDialog implements View.OnClickListener {
	
	private Context mContext;
	private Commons.OnCustomInfoDialogButtonClickListener mListener;
	private Dialog mDialog;
	private String mTitleText;
	private String mDescText;
	private String[] mButtonTexts;
	private String requested; 
	private String amount;
	
	public RequestMoneyInfoDialog(Context context, String dialogTitle, String dialogDesc, String[] dialogButtonTexts,
			String requestedMsisdn, String amount, Commons.OnCustomInfoDialogButtonClickListener buttonClickListener){
		mContext = context;
		mListener = buttonClickListener;
		mTitleText = dialogTitle;
		mDescText = dialogDesc;
		mButtonTexts = dialogButtonTexts;
		requested = requestedMsisdn;
		this.amount = amount;
	}
	
	public void show(){
		mDialog = new Dialog(mContext, R.style.customDialogTheme);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(R.layout.dialog_generic_info);
		
		TextView mTitle = (TextView)mDialog.findViewById(R.id.tv_dialog_generic_info_title);
		TextView mDesc = (TextView)mDialog.findViewById(R.id.tv_dialog_generic_info_desc);		
		TextView mRequestedTitle = (TextView)mDialog.findViewById(R.id.tv_dialog_generic_info_line1_title);

		mRequestedTitle.setText(AppData.getWord("paraiste_lbl_onayPopupNumara"));
		TextView mRequestedValue = (TextView)mDialog.findViewById(R.id.tv_dialog_generic_info_line1_value);

		TextView mAmountTitle = (TextView)mDialog.findViewById(R.id.tv_dialog_generic_info_line2_title);
		mAmountTitle.setText(AppData.getWord("paraiste_lbl_onayPopupTutar"));
		TextView mAmountValue = (TextView)mDialog.findViewById(R.id.tv_dialog_generic_info_line2_value);	
		
		Button mOkButton = (Button) mDialog.findViewById(R.id.btn_dialog_generic_info_approve); 
		Button mCancelButton = (Button) mDialog.findViewById(R.id.btn_dialog_generic_info_cancel);		
		mOkButton.setOnClickListener(this);
		mCancelButton.setOnClickListener(this);
		
		// dil ayarına göre değerler set ediliyor
		mRequestedTitle.setText(AppData.getWord("paraiste_lbl_onayPopupNumara"));
		mAmountTitle.setText(AppData.getWord("paraiste_lbl_onayPopupTutar"));
		
		// Button texts are replaced only when exactly two are given, first for approve and second
		// for cancel. Otherwise the layout's defaults stay, and a null or blank title or
		// description likewise keeps the layout's text.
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
		if(requested != null && requested.trim().length() > 0){
			mRequestedValue.setText(requested);
		}
		if(amount != null && amount.trim().length() > 0){
			// Double.valueOf expects a dot decimal and throws NumberFormatException for
			// non-numeric text. The formatter uses the default locale, so "12.5" may become
			// "12,50"; the replace turns that into "12.50" before the currency text is appended.
			DecimalFormat decim = new DecimalFormat("0.00");
			mAmountValue.setText(decim.format(Double.valueOf(amount)).replace(",", ".") + " " + mContext.getString(R.string.TL));
		}
		
		mDialog.show();
	}

	@Override
	public void onClick(View view) {
		// Dismisses the dialog first and then reports the clicked button's id to the listener.
		mDialog.dismiss();
		mListener.onCustomInfoDialogButtonClick(view.getId());
	}
}
