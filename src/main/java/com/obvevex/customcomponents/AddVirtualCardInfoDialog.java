/*
 * Confirmation dialog that shows an identity number, name and surname with approve and cancel
 * buttons, and reports which button was pressed. The constructor only stores the texts. show()
 * must then be called to inflate the layout, fill the labels from AppData word keys and set the
 * values, and onClick relies on the Dialog that show() creates. Either button dismisses the dialog
 * before calling back with the clicked view's id, so the caller tells approve from cancel by
 * comparing ids.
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

public class AddVirtualCardInfoDialog  implements View.OnClickListener{
	
	Dialog mDialog;
	TextView mTitle;
	TextView mDesc;
	Button mOkButton;
	Button mCancelButton;
	Context mContext;
	Commons.OnCustomInfoDialogButtonClickListener mListener;
	String mTitleText;
	String mDescText;
	String[] mButtonTexts;
	/**
	 * Shown as given in the value fields; null or blank values leave the layout's default text.
	 */
	String name, surname, tckn;
	
	TextView mNameTitle, mNameValue, mSurnameTitle, mSurnameValue, mTcknTitle, mTcknValue;
	
	public AddVirtualCardInfoDialog(Context context, String dialogTitle, String dialogDesc, 
			String[] dialogButtonTexts, String tckn, String name, String surname,
			Commons.OnCustomInfoDialogButtonClickListener buttonClickListener){
		
		this.mContext = context;
		this.mListener = buttonClickListener;
		this.mTitleText = dialogTitle;
		this.mDescText = dialogDesc;
		this.mButtonTexts = dialogButtonTexts;
		
		this.tckn = tckn;
		this.name = name;
		this.surname = surname;
	}
	
	/**
	 * Each call creates a fresh Dialog and looks up every view again, replacing the references
	 * held in the fields.
	 */
	public void show(){
		mDialog = new Dialog(mContext, R.style.customDialogTheme);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		mDialog.setContentView(R.layout.dialog_add_virtual_card_info);
	   
		mTitle = (TextView)mDialog.findViewById(R.id.addVirtualCardInfoDialogTitleTV);
		mDesc = (TextView)mDialog.findViewById(R.id.addVirtualCardInfoDialogDescTV);
		
		mTcknTitle = (TextView)mDialog.findViewById(R.id.addVirtualCardInfoDialogTcknTitleTV);
		mTcknTitle.setText(AppData.getWord("cepnakit_lbl_yeniKartEklePopupTc"));
		mTcknValue = (TextView)mDialog.findViewById(R.id.addVirtualCardInfoDialogTcknValueTV);
		mNameTitle = (TextView)mDialog.findViewById(R.id.addVirtualCardInfoDialogNameTitleTV);
		mNameTitle.setText(AppData.getWord("cepnakit_lbl_yeniKartEklePopupAd"));
		mNameValue = (TextView)mDialog.findViewById(R.id.addVirtualCardInfoDialogNameValueTV);
		mSurnameTitle = (TextView)mDialog.findViewById(R.id.addVirtualCardInfoDialogSurnameTitleTV);
		mSurnameTitle.setText(AppData.getWord("cepnakit_lbl_yeniKartEklePopupSoyad"));
		mSurnameValue = (TextView)mDialog.findViewById(R.id.addVirtualCardInfoDialogSurnameValueTV);
		
		mOkButton = (Button)mDialog.findViewById(R.id.addVirtualCardInfoDialogApproveButton);
		mCancelButton = (Button)mDialog.findViewById(R.id.addVirtualCardInfoDialogCancelButton);
		mOkButton.setOnClickListener(this);
		mCancelButton.setOnClickListener(this);
		
		// Button labels change only when exactly two texts are given, index 0 for approve and
		// index 1 for cancel; any other length keeps the layout's labels.
		if(mButtonTexts != null){
			if(mButtonTexts.length == 2){
				mOkButton.setText(mButtonTexts[0]);
				mCancelButton.setText(mButtonTexts[1]);
			}			
		}
		
		// Null or whitespace-only strings are skipped, so a name of "  " leaves the name value as
		// the layout set it.
		if(mTitleText!=null && mTitleText.trim().length()>0){
			mTitle.setText(mTitleText);
		}
		if(mDescText!=null && mDescText.trim().length()>0){
			mDesc.setText(mDescText);
		}
		if(tckn!=null && tckn.trim().length()>0){
			mTcknValue.setText(tckn);
		}
		if(name!=null && name.trim().length()>0){
			mNameValue.setText(name);
		}
		if(surname!=null && surname.trim().length()>0){
			mSurnameValue.setText(surname);
		}

		mDialog.show();
	}

	@Override
	public void onClick(View view) {
		// The dialog closes before the listener runs, whichever button was pressed.
		mDialog.dismiss();
		mListener.onCustomInfoDialogButtonClick(view.getId());
	}
}
