/*
 * Builds the app's custom dialogs and toasts and returns them without showing them, so the caller
 * must call show(), or create() then show() for the returned builders. The alert builders inflate
 * one shared layout holding a title, a message, an optional image, an input field and two buttons.
 * They hide or show parts of that layout as each case needs, and they report clicks as the tapped
 * button's view id. Every builder writes its views into the same static fields, so after a call
 * those fields point at the most recently built dialog. Button texts come in an array whose first
 * entry labels the positive button; a second entry makes the negative button visible.
 */
package com.obvevex.customcomponents;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvevex.util.L;
import com.obvevex.vodafonewallet.R;
import com.obvevex.vodafonewallet.WalletApp;
import com.obvevex.vodafonewallet.app.AppData;
import com.obvevex.vodafonewallet.app.Commons;
import com.obvevex.vodafonewallet.ui.MainActivity;

/**
 * Custom dialoglari gostermek icin kullanilan class.
 * Genelde OnDialogButtonPressedListener'i kullanilmakta.
 *
 */
public class InstantAlerts {
	
	/**
	 * Listeners receive v.getId() from the tapped button, so callers compare that value with these
	 * two constants to tell positive from negative.
	 */
	public static final int POSITIVE_BTN_ID = R.id.customDialogPositiveBtn;
	public static final int NEGATIVE_BTN_ID = R.id.customDialogNegativeBtn;
	
	/**
	 * These fields are shared by every builder method and are overwritten on each call, so they
	 * only hold the views of the most recently built dialog.
	 */
	static TextView messageTv;
	static View view;
	static Button positiveBtn;
	static Button negativeBtn;
	static EditText inputET;
	static ImageView dialogIV;

	/**
	 * These values match the item positions in the choice list of goToCepNakitOrCreditCard, where
	 * the wallet entry is listed first and the bank card second.
	 */
	public static final int CEP_NAKIT = 0;
	public static final int CREDIT_CARD = 1;

	/**
	 * Mesaj gostermek icin Toast.
	 * @param message Ekranda gosterilecek mesaj.
	 * @return Toast gosteren Toast.
	 */
	public static Toast showAlert(Context context, String message, String title){
		// Delegates to showToast with the message alone and returns a short toast that has not
		// been shown.
		return showToast(context, message);
	}
	
	/**
	 * Islem basarisini gosteren ikonda istenilen
	 * mesaji dialog'da gosterir.
	 * Yes-no secilebilir.
	 * @param isSucces Basarili icon ici
	 * @param message Basarili mesaj yazisi.
	 */
	public static Dialog showAlertWithImage(Context context, Boolean isSucces, String message, 
			String[] buttonTexts, final Commons.OnDialogButtonPressedListener listener) {
		// Starts as null so that the catch block can replace it with a plain Dialog; the method
		// therefore returns a dialog even when building the custom layout fails.
		Dialog mD = null;
		try {
			mD = new Dialog(context, R.style.customDialogTheme);

			mD.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mD.setContentView(R.layout.dialog_custom);
			
			int margin = WalletApp.getAppContext().getResources().getDimensionPixelSize(R.dimen.alert_dialog_start_margin);
			// The dialog width is the screen width less the start margin on both sides: a
			// 1080-pixel screen with a 48-pixel margin gives 984.
			int width = WalletApp.getMetrics(context).widthPixels - (2*margin);
			mD.findViewById(R.id.customDialogMain).setLayoutParams(
					new FrameLayout.LayoutParams(width, 
							FrameLayout.LayoutParams.WRAP_CONTENT));
			
			TextView titleTv = (TextView) mD.findViewById(R.id.customDialogTitle);
			titleTv.setText(WalletApp.fetchWord("app_name_"));

			messageTv = (TextView) mD.findViewById(R.id.customDialogTV);
			positiveBtn = (Button) mD.findViewById(R.id.customDialogPositiveBtn);
			negativeBtn = (Button) mD.findViewById(R.id.customDialogNegativeBtn);
			inputET = (EditText) mD.findViewById(R.id.customDialogET);
			
			dialogIV = (ImageView) mD.findViewById(R.id.customDialogIV);
			// The icon is chosen only by isSucces: true shows the success drawable and false shows
			// the fail drawable. The parameter is a Boolean, so passing null throws, and the catch
			// block below then returns the plain fallback dialog.
			if (isSucces){
				dialogIV.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_success));
			}
			else{
				dialogIV.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_fail));
			}

			inputET.setVisibility(View.GONE);
			messageTv.setText(message);
			// buttonTexts needs at least one entry. An empty or null array throws here, and the
			// catch block then returns a bare dialog with no content.
			positiveBtn.setText(buttonTexts[0]);
			
			// Holds the dialog in a final local so the anonymous click listeners can dismiss it.
			final Dialog shownDialog = mD;
			if (buttonTexts.length > 1){
				negativeBtn.setText(buttonTexts[1]);
				negativeBtn.setVisibility(View.VISIBLE);
				negativeBtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (listener != null){
							// The listener runs before the dismiss, and it may be null, in which
							// case the button only closes the dialog.
							listener.onDialogButtonPressed(v.getId());
						}
						shownDialog.dismiss();
					}
				});
			}
			else{
				negativeBtn.setVisibility(View.GONE);
			}
			
			positiveBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (listener != null){
						listener.onDialogButtonPressed(v.getId());
					}
					shownDialog.dismiss();
				}
			});
			/** dialogun disindan
			 * cancel edilmesine izin verilmiyor
			 */
			mD.setCanceledOnTouchOutside(false);
		} catch (Exception ex) {
			// Any failure while building is logged, and an empty Dialog is returned in place of
			// the custom one.
			L.ex(ex);
			mD = new Dialog(context);
		}
		
		return mD;
	}
	

	public static Dialog showAlertWithImage(Context context, Boolean isSucces, String message, String[] buttonTexts) {
		// Same dialog with no listener, so either button just closes it.
		return showAlertWithImage(context, isSucces, message, buttonTexts, null); 
	}

	/**
	 * textview ve birden cok buton bulundurabilen dialog
	 * @param message Gosterilen mesaj.
	 * @param buttonTexts Dialog butonlari veri dizisi.
	 * @param listener OnDialogButtonPressedListener.
	 */
	public static Dialog showAlert(Context context, String message, String[] buttonTexts, 
			final Commons.OnDialogButtonPressedListener listener){
		Dialog customDialog;
		try {

			customDialog = new Dialog(context, R.style.customDialogTheme);
			customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			customDialog.setContentView(R.layout.dialog_custom);
			
			int margin = WalletApp.getAppContext().getResources().getDimensionPixelSize(R.dimen.alert_dialog_start_margin);
			int width = WalletApp.getMetrics(context).widthPixels - (2*margin);

			customDialog.findViewById(R.id.customDialogMain).setLayoutParams(
					new FrameLayout.LayoutParams(width, 
							FrameLayout.LayoutParams.WRAP_CONTENT));
			
			TextView titleTv = (TextView) customDialog.findViewById(R.id.customDialogTitle);
			titleTv.setText(WalletApp.fetchWord("app_name_"));

			messageTv = (TextView) customDialog.findViewById(R.id.customDialogTV);
			positiveBtn = (Button) customDialog.findViewById(R.id.customDialogPositiveBtn);
			negativeBtn = (Button) customDialog.findViewById(R.id.customDialogNegativeBtn);
			inputET = (EditText) customDialog.findViewById(R.id.customDialogET);

			//ET benzeri dialogda karisiklik olmamasi icin EditText gizleniyor.
			inputET.setVisibility(View.GONE);

			messageTv.setText(message);
			// As in showAlertWithImage, a missing first button text throws and is caught below,
			// which yields a bare dialog.
			positiveBtn.setText(buttonTexts[0]);

			final Dialog shownDialog = customDialog;
			if (buttonTexts.length > 1){
				negativeBtn.setText(buttonTexts[1]);
				negativeBtn.setVisibility(View.VISIBLE);
				negativeBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (listener != null){
							listener.onDialogButtonPressed(v.getId());
						}
                        shownDialog.dismiss();

					}
				});
			}
			else{
				negativeBtn.setVisibility(View.GONE);
			}
			
			positiveBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null){
						listener.onDialogButtonPressed(v.getId());
					}
                    shownDialog.dismiss();
				}
			});

			customDialog.setCanceledOnTouchOutside(false);
			// Clears any cancel listener. Touches outside are blocked, but the back key can still
			// cancel the dialog, and the five-argument overload sets its own listener after this
			// call.
			customDialog.setOnCancelListener(null);
		} catch (Exception ex) {
			L.ex(ex);
			customDialog = new Dialog(context);
		}
		return customDialog;
	}
	
	/**
	 * textview ve birden cok buton bulundurabilen dialog.
	 * Dialog cancel edildiginde lisener cagirablimesi icin.
	 * @param message Gosterilen mesaj.
	 * @param buttonTexts Dialog butonlari veri dizisi.
	 * @param buttonPressedListener OnDialogButtonPressedListener.
	 * @param cancelListener Dialog cancel listener.
	 */
	public static Dialog showAlert(Context context, String message, String[] buttonTexts, 
			Commons.OnDialogButtonPressedListener buttonPressedListener, DialogInterface.OnCancelListener cancelListener){
		// The cancel listener must be set after this call returns, because the call itself resets
		// the cancel listener to null.
		Dialog customDialog = showAlert(context, message, buttonTexts, buttonPressedListener);
		customDialog.setOnCancelListener(cancelListener);
		return customDialog;
		
	}

	/**
	 * Form dolduruken alert acilip, input'tan veri alinmasi gerektiginde onemli.
	 */
	public static Dialog showAlertWithET(Context context, int maxInputLength, boolean isText, String hint, String editTextStr, String message, String[] buttonTexts,
			final Commons.OnDialogButtonPressedForInputListener listener){
		// No try/catch here, so a layout failure or an empty buttonTexts array propagates to the
		// caller.
		final Dialog mD = new Dialog(context, R.style.customDialogTheme);

		mD.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mD.setContentView(R.layout.dialog_custom);
		
		int margin = WalletApp.getAppContext().getResources().getDimensionPixelSize(R.dimen.alert_dialog_start_margin);
		int width = WalletApp.getMetrics(context).widthPixels - (2*margin);
		mD.findViewById(R.id.customDialogMain).setLayoutParams(
				new FrameLayout.LayoutParams(width, 
						FrameLayout.LayoutParams.WRAP_CONTENT));

		TextView titleTv = (TextView) mD.findViewById(R.id.customDialogTitle);
		titleTv.setText(WalletApp.fetchWord("app_name_"));

		messageTv = (TextView) mD.findViewById(R.id.customDialogTV);
		positiveBtn = (Button) mD.findViewById(R.id.customDialogPositiveBtn);
		negativeBtn = (Button) mD.findViewById(R.id.customDialogNegativeBtn);
		inputET = (EditText) mD.findViewById(R.id.customDialogET);

		// The input field is made visible, prefilled with editTextStr and focused, unlike the
		// other alerts, which hide it.
		inputET.setVisibility(View.VISIBLE);
		inputET.setText(editTextStr);
		inputET.requestFocus();
		// isText selects a plain-text keyboard without suggestions; otherwise the phone keypad is
		// used.
		if (isText){
			inputET.setInputType(
					InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_CLASS_TEXT);	
		}else{
			inputET.setInputType(InputType.TYPE_CLASS_PHONE);
		}
		// A length of zero or below falls back to a 20-character limit, so the field always has a
		// length filter; for example, passing 0 allows at most 20 characters.
		if (maxInputLength > 0){
			inputET.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxInputLength) });	
		}else{
			maxInputLength = 20;
			inputET.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxInputLength) });
		}
		// An empty or null hint clears any hint left over from the layout.
		if (!TextUtils.isEmpty(hint))
			inputET.setHint(hint);
		else
			inputET.setHint("");
		
		inputET.invalidate();

		messageTv.setText(message);
		positiveBtn.setText(buttonTexts[0]);

		if (buttonTexts.length > 1){

			negativeBtn.setText(buttonTexts[1]);
			negativeBtn.setVisibility(View.VISIBLE);
			negativeBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listener != null){
						// The negative button always reports an empty string, whatever was typed.
						listener.onDialogButtonPressed(v.getId(), "");
					}
					mD.dismiss();
				}
			});
		}else{
			negativeBtn.setVisibility(View.GONE);
		}

		positiveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the text from this dialog's own view rather than the static inputET, so a
				// later builder call that reassigns that field does not change which text is sent.
				String input = ((EditText) mD.findViewById(R.id.customDialogET)).getText().toString();
				if (listener != null){
					listener.onDialogButtonPressed(v.getId(), input);
				}
				mD.dismiss();
			}
		});
		/** dialogun disindan
		 * cancel edilmesine izin verilmiyor
		 */
		mD.setCanceledOnTouchOutside(false);
		return mD;
	}
	
	/**
	 * Kritik hatalarda goosterilen ve
	 * disina dokunularak cancel edilemeyen bir dialog.
	 * @param message Gosterilecek mesaj.
	 */
	public static AlertDialog showErrorAlert(Context context, String message){
		AlertDialog dialog = null;
		// A null context returns null, so callers must check the result before showing it.
		if (context != null){
			AlertDialog.Builder d = new AlertDialog.Builder(context);
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated into a standalone view and passed to AlertDialog.Builder instead of a
			// themed Dialog. The only visible button is a single OK button whose text comes from
			// the word store.
			view = inflater.inflate(R.layout.dialog_custom, null);
			TextView titleTv = (TextView) view.findViewById(R.id.customDialogTitle);
			titleTv.setText(WalletApp.fetchWord("app_name_"));

			messageTv = (TextView) view.findViewById(R.id.customDialogTV);
			positiveBtn = (Button) view.findViewById(R.id.customDialogPositiveBtn);
			negativeBtn = (Button) view.findViewById(R.id.customDialogNegativeBtn);
			messageTv.setText(message);
			positiveBtn.setText(WalletApp.fetchWord("dialogOk_"));
			negativeBtn.setVisibility(View.GONE);
			inputET = (EditText) view.findViewById(R.id.customDialogET);
			inputET.setVisibility(View.GONE);
			d.setView(view);
			dialog = d.create();
			dialog.setCanceledOnTouchOutside(false);
			final AlertDialog shownDialog = dialog;
			positiveBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					shownDialog.dismiss();
				}
			});
			// A transparent window background lets the inflated layout's own background show
			// instead of the AlertDialog frame.
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
		return dialog;
	}

	/**
	 * Asynctask cancel edilebilir bir dialog gosterir.
	 * @param asyncTask Cancel edilen async task.
	 */
	public static Dialog showLoadingOnTop(Context context, AsyncTask<?, ?, ?> asyncTask){
		// Uses the loading text from the word store as the message.
		return showLoadingOnTop(context, asyncTask, WalletApp.fetchWord("loading_"));
	}
	
	/**
	 * Cancel edilemeyen bir dialog gosterir.
	 * @param msg
	 */
	public static Dialog showLoadingOnTop(Context context, String msg) {
		// With no task given, no cancel listener is attached.
		return showLoadingOnTop(context, null, msg);
	}
	
	
	public static Dialog showLoadingOnTop(Context context, final AsyncTask<?, ?, ?> asyncTask, String loadingMessage){
		
		Dialog mD = new Dialog(context, R.style.customDialogTheme);

		mD.setContentView(R.layout.service_loading_view);
		((TextView) mD.findViewById(R.id.loadingViewTitle)).setText(loadingMessage);

		
		// Both the back key and outside touches are disabled, so the cancel listener below fires
		// only when code calls cancel() on the returned dialog.
		mD.setCancelable(false);
		mD.setCanceledOnTouchOutside(false);
		
		if (asyncTask != null){
			mD.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// Cancelling the dialog cancels the task with interruption allowed.
					asyncTask.cancel(true);
				}
			});
		}
		
		return mD;
	}

	/**
	 * Toast gosteren method.
	 * @param message Gosterilecek mesaj.
	 * @return Gosterilen toast.
	 */
	public static Toast showToast(Context context, String message) {
		// Returns a short-duration toast without showing it, so the caller must call show().
		return Toast.makeText(context, message, Toast.LENGTH_SHORT);
	}


    /**
	 * Kredi karti ve cep nakit yoksa, ekleme yonlendirmesi icin
     */
	public static AlertDialog.Builder goToCepNakitOrCreditCard(Context context, final MainActivity homeActivity,
			final String previousFragment) {

		AlertDialog.Builder builder =  new AlertDialog.Builder(context);

		// The item order here defines the indexes checked against CEP_NAKIT and CREDIT_CARD in the
		// click handler.
		CharSequence[] choiceArray = {
				AppData.getWord("easyPay_add_cepNakit"),
				AppData.getWord("easyPay_add_bankCard")
		};

		builder.setTitle(AppData.getWord("user_no_active_card"));
		builder.setItems(choiceArray, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Each choice opens its card screen with the name of the screen to return to.
				// Indexes other than the two constants do nothing.
				if (which == CEP_NAKIT) {
					homeActivity.onCepNakitCardsFragmentFired(previousFragment);
				} else if (which == CREDIT_CARD){
					homeActivity.onCreditCardsFragmentFired(previousFragment);
				}

			}
		});
		// Dismissing the list without a choice sends the user to the home screen.
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				homeActivity.onHomeFragmentFired(true);
			}
		});

		return builder;
	}

	/**
	 * Kredi karti ve cep nakit yoksa, ekleme yonlendirmesi icin
	 */
	public static AlertDialog.Builder goToCepNakit(Context context, final MainActivity homeActivity,
			final int calledFrom) {

		AlertDialog.Builder builder =  new AlertDialog.Builder(context);

		CharSequence[] choiceArray = {
				AppData.getWord("easyPay_add_cepNakit")
		};

		builder.setTitle(AppData.getWord("user_no_active_card"));
		builder.setItems(choiceArray, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// There is only one item, so any tap opens the wallet cards screen with the int
				// caller code instead of a screen name.
				homeActivity.onCepNakitCardsFragmentFired(calledFrom);

			}
		});
		// As in goToCepNakitOrCreditCard, a cancel returns the user to the home screen.
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				homeActivity.onHomeFragmentFired(true);
			}
		});

		return builder;
	}


}
