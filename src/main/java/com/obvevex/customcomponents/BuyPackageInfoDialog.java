/*
 * Purchase confirmation dialog that fills the generic two-line info layout with a package name and
 * a price, each labelled from an AppData word key, plus approve and cancel buttons. The
 * constructor only stores the values; show() inflates the layout and binds them. Either button
 * dismisses the dialog and passes the clicked view's id to the listener. The views are locals
 * inside show(), so only mDialog is kept for onClick.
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

public class BuyPackageInfoDialog implements View.OnClickListener{
	
	private Dialog mDialog;
	private Context mContext;
	private Commons.OnCustomInfoDialogButtonClickListener mListener;
	private String mTitleText;
	private String mDescText;
	private String[] mButtonTexts;
	
	private String packageName, price;
	
	public BuyPackageInfoDialog(Context context, String dialogTitle, String dialogDesc,
			String[] dialogButtonTexts, String packageName, String price, Commons.OnCustomInfoDialogButtonClickListener buttonClickListener){
		
		this.mContext = context;
		this.mListener = buttonClickListener;
		this.mTitleText = dialogTitle;
		this.mDescText = dialogDesc;
		this.mButtonTexts = dialogButtonTexts;
		
		this.packageName = packageName;
		this.price = price;
	}
	
	public void show(){
		mDialog = new Dialog(mContext, R.style.customDialogTheme);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		mDialog.setContentView(R.layout.dialog_generic_info);
	   
		TextView mTitle = (TextView)mDialog.findViewById(R.id.tv_dialog_generic_info_title);
		TextView mDesc = (TextView)mDialog.findViewById(R.id.tv_dialog_generic_info_desc);
		
		TextView title1 = (TextView)mDialog.findViewById(R.id.tv_dialog_generic_info_line1_title);
		title1.setText(AppData.getWord("paket_lbl_smsSatinAlmaPopupAlinan"));
		TextView value1 = (TextView)mDialog.findViewById(R.id.tv_dialog_generic_info_line1_value);
		TextView title2 = (TextView)mDialog.findViewById(R.id.tv_dialog_generic_info_line2_title);
		title2.setText(AppData.getWord("paket_lbl_smsSatinAlmaPopupTutar"));	
		TextView table2 = (TextView)mDialog.findViewById(R.id.tv_dialog_generic_info_line2_value);
			
		Button mOkButton = (Button)mDialog.findViewById(R.id.btn_dialog_generic_info_approve);
		Button mCancelButton = (Button)mDialog.findViewById(R.id.btn_dialog_generic_info_cancel);
		mOkButton.setOnClickListener(this);
		mCancelButton.setOnClickListener(this);
		
		// Only a two-element array relabels the buttons, index 0 approve and index 1 cancel; any
		// other length keeps the layout's labels.
		if(mButtonTexts != null){
			if(mButtonTexts.length == 2){
				mOkButton.setText(mButtonTexts[0]);
				mCancelButton.setText(mButtonTexts[1]);
			}			
		}
		
		if(mTitleText!=null && mTitleText.trim().length()>0){
			mTitle.setText(mTitleText);
		}
		if(mDescText!=null && mDescText.trim().length()>0){
			mDesc.setText(mDescText);
		}
		
		if(packageName!=null && packageName.trim().length()>0){
			value1.setText(packageName);
		}
		if(price!=null && price.trim().length()>0){
			table2.setText(price);
		}
		
		mDialog.show();
	}

	@Override
	public void onClick(View view) {
		// Dismissal comes before the callback for both buttons, so the listener needs the id to
		// tell approve from cancel.
		mDialog.dismiss();
		mListener.onCustomInfoDialogButtonClick(view.getId());
	}
}
