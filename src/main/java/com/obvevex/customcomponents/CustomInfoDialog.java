/*
 * General message dialog with an optional icon, title, description and up to three buttons, built
 * in show() from values the constructor stores. The number of button texts decides how many
 * buttons are visible. A button click does not close the dialog: onClick only reports the view id,
 * and the caller closes it through dismiss(), which needs show() to have run first. Back press and
 * outside touches are disabled, so the dialog stays until dismiss() is called.
 */
package com.obvevex.customcomponents;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvevex.vodafonewallet.R;
import com.obvevex.vodafonewallet.WalletApp;
import com.obvevex.vodafonewallet.app.Commons;

public class CustomInfoDialog  implements View.OnClickListener{
	
	Dialog mDialog;
	TextView mTitle;
	TextView mDesc;
	ImageView mIcon;
	Button mButton1;
	Button mButton2;
	Button mButton3;
	Context mContext;
	Commons.OnCustomInfoDialogButtonClickListener mListener;
	/**
	 * Zero means no icon, and the layout's own image is left in place.
	 */
	int mIconRes;
	String mTitleText;
	String mDescText;
	String[] mButtonTexts;
	
	public CustomInfoDialog(Context context, int dialogIcon, String dialogTitle, String dialogDesc, 
			String[] dialogButtonTexts, Commons.OnCustomInfoDialogButtonClickListener buttonClickListener){
		
		this.mContext = context;
		this.mListener = buttonClickListener;
		this.mIconRes = dialogIcon;
		this.mTitleText = dialogTitle;
		this.mDescText = dialogDesc;
		this.mButtonTexts = dialogButtonTexts;
	}
	
	public void show(){
		mDialog = new Dialog(mContext, R.style.customDialogTheme);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);		
		mDialog.setContentView(R.layout.dialog_custom_info);
	    
	    View root = mDialog.findViewById(R.id.customInfoDialogMain);
		// The root width is the screen width in pixels less 20, and its height wraps the content;
		// a 720 px wide screen gives 700 px.
		FrameLayout.LayoutParams myParam = new FrameLayout.LayoutParams(WalletApp.getMetrics(mContext).widthPixels - 20,  FrameLayout.LayoutParams.WRAP_CONTENT); 
		root.setLayoutParams(myParam);
	   
		mIcon = (ImageView)mDialog.findViewById(R.id.customInfoDialogIconIV);
		mTitle = (TextView)mDialog.findViewById(R.id.customInfoDialogTitleTV);
		mDesc = (TextView)mDialog.findViewById(R.id.customInfoDialogDescTV);
		mButton1 = (Button)mDialog.findViewById(R.id.customInfoDialogButton1);
		mButton2 = (Button)mDialog.findViewById(R.id.customInfoDialogButton2);
		mButton3 = (Button)mDialog.findViewById(R.id.customInfoDialogButton3);
		mButton1.setOnClickListener(this);
		mButton2.setOnClickListener(this);
		mButton3.setOnClickListener(this);
		
		if(mIconRes != 0){
			mIcon.setImageResource(mIconRes);
		}
		
		if(mTitleText!=null && mTitleText.trim().length()>0){
			mTitle.setText(mTitleText);
		}
		if(mDescText!=null && mDescText.trim().length()>0){
			mDesc.setText(mDescText);
		}
		
		// The text count picks the visible buttons in order: 0 hides all, 1 shows button 1, 2
		// shows buttons 1 and 2, and 3 shows all three. A null array, or more than three texts,
		// leaves labels and visibility as laid out.
		if(mButtonTexts != null){
			switch(mButtonTexts.length){
			case 0:
				mButton1.setVisibility(View.GONE);
				mButton2.setVisibility(View.GONE);
				mButton3.setVisibility(View.GONE);
				break;
			case 1:
				mButton1.setText(mButtonTexts[0]);
				mButton1.setVisibility(View.VISIBLE);
				mButton2.setVisibility(View.GONE);
				mButton3.setVisibility(View.GONE);
				break;
			case 2:
				mButton1.setText(mButtonTexts[0]);
				mButton2.setText(mButtonTexts[1]);
				mButton1.setVisibility(View.VISIBLE);
				mButton2.setVisibility(View.VISIBLE);
				mButton3.setVisibility(View.GONE);
				break;
			case 3:
				mButton1.setText(mButtonTexts[0]);
				mButton2.setText(mButtonTexts[1]);
				mButton3.setText(mButtonTexts[2]);
				mButton1.setVisibility(View.VISIBLE);
				mButton2.setVisibility(View.VISIBLE);
				mButton3.setVisibility(View.VISIBLE);
			}
		}
		
		// With cancelling turned off, back press and outside touches no longer close the dialog,
		// so closing is left to dismiss().
		mDialog.setCancelable(false);
		mDialog.setCanceledOnTouchOutside(false);			
		mDialog.show();
	}
	
	public void dismiss(){
		mDialog.dismiss();
	}

	@Override
	public void onClick(View v) {
		// A null listener is allowed, and clicks then do nothing; the dialog stays open in either
		// case.
		if(mListener != null){
			mListener.onCustomInfoDialogButtonClick(v.getId());
		}
	}
}
