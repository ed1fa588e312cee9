/*
 * Shows a full-screen dialog listing the user's cards and reports the chosen card to an
 * OnCardSelectedListener. show builds the dialog and requests the cards. The reply arrives in
 * onResponseReceived under request code 37, which either fills the list adapter or shows an alert.
 * onItemClick reads getCardsResult, so it depends on that reply having arrived first. Session
 * expiry and errors are forwarded to the host, so the context passed in must be a MainActivity or
 * those casts fail.
 */
package com.obvevex.vodafonewallet.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvevex.customcomponents.InstantAlerts;
import com.obvevex.listadapters.CardSelectionListAdapter;
import com.obvevex.vodafonewallet.R;
import com.obvevex.vodafonewallet.WalletApp;
import com.obvevex.vodafonewallet.app.AppData;
import com.obvevex.vodafonewallet.app.Commons;
import com.obvevex.vodafonewallet.wclasses.Card;
import com.obvevex.vodafonewallet.wclasses.GetCardsResult;

public class CardSelectionFragment implements Commons.OnResponseReceiveListener, AdapterView.OnItemClickListener {

	private Context mContext;
	private GetCardsResult getCardsResult;
	private Commons.OnCardSelectedListener mListener;
	private ListView cardsLV;
	private Dialog dialog;

	public CardSelectionFragment(Context mContext, Commons.OnCardSelectedListener listener) {
		super();
		this.mContext = mContext;
		mListener = listener;
	}
	
	public void show(){

		dialog = new Dialog(mContext, R.style.customDialogTheme);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.fragment_card_selection);
		// The size is prepared here but applied to the window only after dialog.show(), which
		// makes the dialog fill the screen in both directions.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(dialog.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;

		cardsLV = (ListView) dialog.findViewById(R.id.cardSelectionLV);
		cardsLV.setOnItemClickListener(this);
		((TextView) dialog.findViewById(R.id.cardSelectionTitleTV)).setText(AppData.getWord("paragonder_lbl_kartSecimiBaslik"));
		dialog.show();

		dialog.getWindow().setAttributes(lp);
		
		// The cards are fetched anew on every show, and the reply is delivered to
		// onResponseReceived on this object.
		WalletApp.tConnection.getCards(this, false);
	}

	@Override
	public void onResponseReceived(int request, Object response) {
		switch (request) {
			// get cards response
			case 37:
				getCardsResult = (GetCardsResult) response;

				// Code "0" means success. Code "71" shows the message with an OK button that also
				// closes the card dialog. Any other code shows the message and leaves the dialog
				// open.
				if (getCardsResult.code.equalsIgnoreCase("0")) {
					cardsLV.setAdapter(new CardSelectionListAdapter(mContext, getCardsResult.allCards));
				} else {

					if (getCardsResult.code.equalsIgnoreCase("71")) {
						InstantAlerts.showAlert( mContext, getCardsResult.message,
								new String[] { AppData.getWord("uyarimesaji_btn_Ok") }, new Commons.OnDialogButtonPressedListener() {
									@Override
									public void onDialogButtonPressed(int selectedIndex) {
										dialog.dismiss();
									}
								}).show();
					} else {
						InstantAlerts.showAlert(mContext, getCardsResult.message,
								new String[] { AppData.getWord("uyarimesaji_btn_Ok") }, null).show();
					}
				}

				break;

			default:
				break;
		}
	}

	@Override
	public void onSessionExpired(int request, String message) {

		((MainActivity) mContext).onSessionExpired(request, message);
	}

	@Override
	public void onErrorRecieved(int request, boolean isReCall) {

		((MainActivity) mContext).onErrorRecieved(request, isReCall);
	}

	@Override
	public Context getContext() {

		return mContext;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// An inactive card is never passed on: once the alert is acknowledged, the listener gets
		// null and the dialog closes. The alert text falls back to a built-in word when the
		// dictionary has no entry for the key.
		if (!getCardsResult.allCards.get(position).isActive) {

			InstantAlerts.showAlert(mContext, AppData.getWord("kartsecimi_lbl_kartAktifDegil")!= null ?
			        AppData.getWord("kartsecimi_lbl_kartAktifDegil"): WalletApp.fetchWord("inactiveCardWarning"), new String[] { AppData.getWord("uyarimesaji_btn_Ok") }, new Commons.OnDialogButtonPressedListener() {
				@Override
				public void onDialogButtonPressed(int selectedIndex) {
					mListener.onCardSelected(null, true);
					dialog.dismiss();
				}
			}).show();

		} else {
			// The dialog is dismissed before the listener is told, so the listener runs with the
			// dialog already closed.
			dialog.dismiss();
			mListener.onCardSelected(getCardsResult.allCards.get(position), true);
		}
	}
}
