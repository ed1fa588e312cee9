/*
 * Shows a dialog that lists one inflated button per given text, each either active or greyed out
 * by the matching status flag. The constructor only stores its inputs and fetches the layout
 * inflater. show() builds and shows the dialog, and onClick dismisses it and hands the tapped
 * button's position to the listener. show() must run before any click, because onClick dismisses
 * the dialog that show() creates.
 */
package com.obvevex.customcomponents;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.obvevex.vodafonewallet.R;
import com.obvevex.vodafonewallet.WalletApp;
import com.obvevex.vodafonewallet.app.Commons;

/**
 * Custom ayarlar dis framesinin olusturuldugu class.
 * Alt butonlar dinamik olarak duruma gore olusturulmaktadir.
 *
 *
 */
public class FundBoxReminderDialog implements View.OnClickListener {

	LayoutInflater mInflater;
	LinearLayout buttonsLayout;
	Context mContext;
	Dialog mDialog;
	Commons.OnCustomSettingsDialogButtonClickListener mListener;

	/**
	 * Parallel arrays: entry i of mButtonStatuses decides whether the button labelled
	 * mButtonTexts[i] is disabled, so the statuses array needs at least as many entries as the
	 * texts.
	 */
	String[] mButtonTexts;
	boolean[] mButtonStatuses;
	
	/**
	 * Parametre olarak buton metinleri ve
	 * buton tiklamalari icin listener alir.
	 * @param dialogButtonTexts Dialog butonlari veri dizisi.
	 * @param buttonClickListener Buton tiklamalari iicn listener.
	 */
	public FundBoxReminderDialog(Context context, String[] dialogButtonTexts, boolean[] dialogButtonsStatuses,
			Commons.OnCustomSettingsDialogButtonClickListener buttonClickListener) {
		mContext = context;
		mListener = buttonClickListener;
		mButtonTexts = dialogButtonTexts;
		mButtonStatuses = dialogButtonsStatuses;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	
	public void show(){
		mDialog = new Dialog(mContext, R.style.customDialogTheme);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(R.layout.dialog_fundbox_reminder);
		
		// The dialog is as wide as the screen less 20 pixels (a 1080-pixel screen gives 1060), and
		// its height follows the content.
		mDialog.findViewById(R.id.reminderDialogMain).setLayoutParams(
				new FrameLayout.LayoutParams(WalletApp.getMetrics(mContext).widthPixels - 20, 
							FrameLayout.LayoutParams.WRAP_CONTENT));
				
		
		buttonsLayout = (LinearLayout) mDialog.findViewById(R.id.reminderDialogButtonsLL);
		
		if(mButtonTexts != null){
			for (int i = 0; i < mButtonTexts.length; i++) {
				LinearLayout ll = (LinearLayout) mInflater.inflate(R.layout.reminder_dialog_button, null);
				Button b = (Button) ll.findViewById(R.id.reminderDialogButton);
				// Every button shares one layout id, so the loop index is stored as the tag to let
				// onClick report which position was tapped.
				b.setTag(i);
				b.setText(mButtonTexts[i]);
				// A true status paints the button grey and removes its click listener, so only
				// buttons with a false status can reach onClick.
				if(mButtonStatuses[i]){
					b.setBackgroundResource(R.drawable.button_gray_disabled);
					b.setOnClickListener(null);
				}else{
					b.setBackgroundResource(R.drawable.bg_generic_red);
					b.setOnClickListener(this);
				}
				buttonsLayout.addView(ll);
			}
		}

		
		mDialog.show();
	}

	/**
	 * Alt butonlar onclick fonksiyonunda,
	 * listener'a ilgili butonun sirasini yolluyoruz.
	 */
	@Override
	public void onClick(View v) {
		mDialog.dismiss();
		mListener.onCustomSettingsDialogButtonClick((int)v.getTag());
	}
	
}
