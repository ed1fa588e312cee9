/*
 * Success dialog that shows a newly added card number in groups, with a single approve button.
 * Every label comes from an AppData word key; only the card number comes from the caller. show()
 * must run before any click, since onClick dismisses the Dialog it creates and then passes the
 * button id to the listener.
 */
package com.obvevex.customcomponents;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obvevex.vodafonewallet.R;
import com.obvevex.vodafonewallet.WalletApp;
import com.obvevex.vodafonewallet.app.AppData;
import com.obvevex.vodafonewallet.app.Commons;

public class AddVirtualCardSuccessDialog  implements View.OnClickListener{
	
	Dialog mDialog;
	TextView mTitle;
	TextView mDesc;
	Button mOkButton;
	Context mContext;
	Commons.OnCustomInfoDialogButtonClickListener mListener;
	
	TextView mCardNoTitle, mCardNoValue;
	
	String cardNo;
	
	public AddVirtualCardSuccessDialog(Context context, String cardNo, Commons.OnCustomInfoDialogButtonClickListener buttonClickListener){
		this.mContext = context;
		this.mListener = buttonClickListener;		
		this.cardNo = cardNo;
	}
	
	public void show(){
		mDialog = new Dialog(mContext, R.style.customDialogTheme);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		mDialog.setContentView(R.layout.dialog_add_virtual_card_success);
		
		View root = mDialog.findViewById(R.id.addVirtualCardSuccessRoot);
		// The root width is the screen width in pixels less 20, and its height wraps the content;
		// a 1080 px wide screen gives a 1060 px root.
		FrameLayout.LayoutParams myParam = new FrameLayout.LayoutParams(WalletApp.getMetrics(mContext).widthPixels - 20,  FrameLayout.LayoutParams.WRAP_CONTENT); 
		root.setLayoutParams(myParam);
	   
		mTitle = (TextView)mDialog.findViewById(R.id.addVirtualCardSuccessDialogTitleTV);
		mDesc = (TextView)mDialog.findViewById(R.id.addVirtualCardSuccessDialogDescTV);
		
		mCardNoTitle = (TextView)mDialog.findViewById(R.id.addVirtualCardSuccessDialogCardNoTitleTV);
		mCardNoTitle.setText(AppData.getWord("cepnakit_lbl_yeniKartEkleBasariliSonucKartNo"));
		mCardNoValue = (TextView)mDialog.findViewById(R.id.addVirtualCardSuccessDialogCardNoValueTV);		
		
		mOkButton = (Button)mDialog.findViewById(R.id.addVirtualCardSuccessDialogApproveButton);
		mOkButton.setOnClickListener(this);
		mOkButton.setText(AppData.getWord("cepnakit_btn_yeniKartEkleBasariliSonucTamam"));
		mTitle.setText(AppData.getWord("cepnakit_lbl_yeniKartEkleBasariliSonucBaslik"));
		mDesc.setText(AppData.getWord("cepnakit_lbl_yeniKartEkleBasariliSonucAciklama"));
		
		// Splits the number into three four-character blocks plus the rest: "1234567890123456"
		// becomes "1234 5678 9012 3456". A non-blank number needs at least 12 characters, or
		// substring throws StringIndexOutOfBoundsException.
		if(cardNo!=null && cardNo.trim().length()>0){
			String formattedCardno = cardNo.substring(0, 4) + " " + cardNo.substring(4, 8) + " " + cardNo.substring(8, 12) + " " + cardNo.substring(12);
			mCardNoValue.setText(formattedCardno);
		}

		mDialog.show();
	}

	@Override
	public void onClick(View view) {
		mDialog.dismiss();
		mListener.onCustomInfoDialogButtonClick(view.getId());
	}
}
