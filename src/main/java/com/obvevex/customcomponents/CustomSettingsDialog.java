package com.obvevex.customcomponents;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;

import com.obvevex.vodafonewallet.R;
import com.obvevex.vodafonewallet.WalletApp;
import com.obvevex.vodafonewallet.app.Commons;

/**
 * Custom ayarlar dis framesinin olusturuldugu class.
 * Alt butonlar dinamik olarak duruma gore olusturulmaktadir.
 *
 *
 */
public class CustomSettingsDialog implements View.OnClickListener {

	private Context mContext;
	private Dialog mDialog;
	private Commons.OnCustomSettingsDialogButtonClickListener mListener;

	private String[] mButtonTexts = null;
	
	/**
	 * Parametre olarak buton metinleri ve
	 * buton tiklamalari icin listener alir.
	 * @param dialogButtonTexts Dialog butonlari veri dizisi.
	 * @param buttonClickListener Buton tiklamalari iicn listener.
	 */
	public CustomSettingsDialog(Context context, String[] dialogButtonTexts,
			Commons.OnCustomSettingsDialogButtonClickListener buttonClickListener) {
		mContext = context;
		mListener = buttonClickListener;
		mButtonTexts = dialogButtonTexts;
	}
	
	/**
	 * Builds a new dialog on every call, so the buttons are re-read from mButtonTexts each time.
	 * It must run before any click, since onClick dismisses mDialog.
	 */
	public void show(){
		mDialog = new Dialog(mContext, R.style.customDialogTheme);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(R.layout.custom_settings_dialog);
		
		// Width is the screen width minus 20 raw pixels, not dp: a 1080 px screen gives 1060 px.
		mDialog.findViewById(R.id.customSettingsDialogMain).setLayoutParams(
				new FrameLayout.LayoutParams(WalletApp.getMetrics(mContext).widthPixels - 20, 
							FrameLayout.LayoutParams.WRAP_CONTENT));
				
		//farkli sayilarda dialog butonu gelebilir, tamamini statik olarak yerlestirip,
		//gorunurluklerini veriyoruz.
		Button mButton1 = (Button) mDialog.findViewById(R.id.customSettingsDialogButton1);
		Button mButton2 = (Button) mDialog.findViewById(R.id.customSettingsDialogButton2);
		
		mButton1.setOnClickListener(this);
		mButton2.setOnClickListener(this);
		
		// A null array, or one with more than two texts, leaves both buttons as the layout defines
		// them.
		if (mButtonTexts != null){
			switch (mButtonTexts.length) {
			case 0:
				mButton1.setVisibility(View.GONE);
				mButton2.setVisibility(View.GONE);
				break;
			case 1:
				mButton1.setText(mButtonTexts[0]);
				mButton1.setVisibility(View.VISIBLE);
				mButton2.setVisibility(View.GONE);
				break;
			case 2:
				mButton1.setText(mButtonTexts[0]);
				mButton2.setText(mButtonTexts[1]);
				mButton1.setVisibility(View.VISIBLE);
				mButton2.setVisibility(View.VISIBLE);
				break;

			default:
				break;
			}
		}

		mDialog.show();
	}

	/**
	 * Alt butonlar onclick fonksiyonunda,
	 * listener'a ilgili butonun id'sini yolluyoruz.
	 */
	@Override
	public void onClick(View v) {
		// The dialog closes before the listener runs, and the listener gets the button's view id,
		// not its position.
		mDialog.dismiss();
		mListener.onCustomSettingsDialogButtonClick(v.getId());
	}
	
}
