package com.obvevex.customcomponents;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvevex.util.UITimer;
import com.obvevex.vodafonewallet.R;
import com.obvevex.vodafonewallet.WalletApp;
import com.obvevex.vodafonewallet.app.Commons;

/**
 * Dialog that displays a QR code image with a title and a button.
 */
public class CustomQrCodeDialog implements View.OnClickListener {

	private static UITimer UI_TIMER;
	private static int BRIGHTNESS_KEY = 0;

	String mTitleText, mButtonText;
	Context mContext;
	Commons.OnCustomQrCodeButtonClickListener mListener;

	TextView mTitle;
	Button mButton;
	ImageView mQrCodeIV;

	Dialog mDialog;
	Bitmap mQrCodeBM;

	/**
	 * Custom qr code dialog initializator
	 *  @param context context
	 * @param dialogTitle dialog text
	 * @param dialogButtonText dialog button text
	 * @param qrCodeBM dialog qr code
	 * @param buttonClickListener click listener
	 * */
	public CustomQrCodeDialog(Context context, String dialogTitle, String dialogButtonText, Bitmap qrCodeBM,
			Commons.OnCustomQrCodeButtonClickListener buttonClickListener) {

		mContext = context;
		mListener = buttonClickListener;
		mTitleText = dialogTitle;
		mButtonText = dialogButtonText;
		mQrCodeBM = qrCodeBM;

	}

	/** displays custom dialog */
	@SuppressLint("InlinedApi")
	public void show() {
		mDialog = new Dialog(mContext, R.style.customDialogTheme);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		mDialog.setContentView(R.layout.dialog_custom_qrcode);
		// The width is the screen width minus 20 raw pixels, e.g. 1080 gives 1060. The height
		// matches the parent.
		mDialog.findViewById(R.id.customQrCodeMain).setLayoutParams(
				new FrameLayout.LayoutParams(WalletApp.getMetrics(mContext).widthPixels - 20, FrameLayout.LayoutParams.MATCH_PARENT));

		mTitle = (TextView) mDialog.findViewById(R.id.customQrDialogTitleTV);
		mButton = (Button) mDialog.findViewById(R.id.customQrDialogButton);
		mQrCodeIV = (ImageView) mDialog.findViewById(R.id.customQrDialogQrIV);

		mButton.setOnClickListener(this);

		// --- set/fill the data --- //
		if (mTitleText != null && mTitleText.trim().length() > 0)
			mTitle.setText(mTitleText);

		// A null bitmap leaves the image view as the layout defines it.
		if (mQrCodeBM != null)
			mQrCodeIV.setImageBitmap(mQrCodeBM);

		if (mButtonText != null && mButtonText.trim().length() > 0)
			mButton.setText(mButtonText);

		// enable back key
		mDialog.setCancelable(true);

		// disable outside touch close.
		mDialog.setCanceledOnTouchOutside(false);

		// show dialog
		mDialog.show();

	}

	/** stops counting  */
	private void stopTimer() {
		UI_TIMER.stop();
	}

	/** Dismisses the dialog if it is showing. */
	public void dismiss() {
		// Must be called after show(), since mDialog is set only there. Repeated calls do nothing
		// once the dialog is closed.
		if (mDialog.isShowing())
			mDialog.dismiss();
	}

	@Override
	public void onClick(View v) {
		// With a listener, a click only reports the view id and the dialog stays open until
		// dismiss() is called. Without one, the button simply closes the dialog.
		if (mListener != null)
			mListener.onCustomQrCodeButtonClick(v.getId());
		else {
			dismiss();
		}
	}
}
