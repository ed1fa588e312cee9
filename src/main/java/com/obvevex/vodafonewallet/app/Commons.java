/*
 * Gathers the callback interfaces through which the network layer, dialogs, the numpad and the
 * fragments report back to their owners. It has no state or code of its own. A screen implements
 * the interface it needs and passes itself in: the fragments pass this to TConnection calls and
 * then receive onResponseReceived with the request's code and the parsed reply. The home-screen
 * interface lets a fragment ask its hosting activity to switch to another screen.
 */
package com.obvevex.vodafonewallet.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.obvevex.vodafonewallet.ui.MainActivity;
import com.obvevex.vodafonewallet.ui.cards.other.OtherCardsDynamicFragment;
import com.obvevex.vodafonewallet.wclasses.Card;
import com.obvevex.vodafonewallet.wclasses.OtherCardsDynamic;
import com.obvevex.vodafonewallet.wclasses.resp.CheckQRValueResp;
import com.obvevex.vodafonewallet.wclasses.resp.PSPlaceDetailResp;

import java.util.HashMap;

/**
 * Listener interfaces shared by the screens, dialogs and TConnection.
 */
public class Commons {

	/**
	 * Replies of TConnection. errorType: 1 no or unreadable result, 2 no network, 3 IOException,
	 * 4 SocketException, 5 timeout, 6 certificate error. onSessionExpired: codes "126" / "25".
	 */
	public interface OnResponseReceiveListener {
		/**
		 * code identifies the request a reply belongs to, so one listener can serve several calls.
		 * In the screens shown, 4 is sign-in, 25 the notification token, 56 the MSISDN token and
		 * 68 adding a credit card. response must be cast to the type that its code implies.
		 */
		void onResponseReceived(int code, Object response);

		void onErrorRecieved(int errorType, boolean runOnBackground);

		void onSessionExpired(int code, String message);

		/**
		 * Gives code that holds only the listener a way to reach a Context.
		 */
		Context getContext();
	}

	/** Gets the id of the pressed dialog button. */
	public interface OnDialogButtonPressedListener {
		void onDialogButtonPressed(int viewId);
	}

	public interface OnDialogButtonPressedForInputListener {
		/**
		 * Like OnDialogButtonPressedListener, but also hands over the text the dialog collected.
		 */
		void onDialogButtonPressed(int viewId, String input);
	}

	public interface OnCustomInfoDialogButtonClickListener {
		void onCustomInfoDialogButtonClick(int viewId);
	}

	public interface OnCustomSettingsDialogButtonClickListener {
		void onCustomSettingsDialogButtonClick(int idOrTag);
	}

	public interface OnCustomQrCodeButtonClickListener {
		void onCustomQrCodeButtonClick(int viewId);
	}

	/** NumpadLayout keys: 0-9 digits, 10 action, 11 delete. */
	public interface OnNumpadElementPressedListener {
		/**
		 * LoginFragment appends a digit key's code as its decimal text, so digit keys must send
		 * exactly 0-9, and 10 and 11 must never be used for digits.
		 */
		void onNumpadElementPressed(int code);
	}

	public interface OnPINDialogOkListener {
		/**
		 * pin is the text typed in the PIN dialog. The screens shown encrypt it with TSecurity
		 * before sending it.
		 */
		void onPINDialogOk(String pin);
	}

	public interface OnOtpDialogListener {
		void onOtpDialogOK(String otp);

		void resendSms();
	}

	public interface OnCardSelectedListener {
		void onCardSelected(Card card, boolean validToken);
	}

	public interface CallBackListener {
		void callback(Bitmap bm);
	}

	public interface OnGiftIconClickedListener {
		void onGiftIconClicked();
	}

	public interface ShowGiftLayutWithCountListener {
		void onShowGiftLayoutWithCount(int count);
	}

	/** Screen switches of the main activity, called by the fragments. */
	public interface IWalletHomeFiredListeners {
		void onSendMoneyFragmentFired(int calledFrom);

		/**
		 * The two overloads differ only in how the origin is given: the calling screen's name, or
		 * a numeric origin.
		 */
		void onCepNakitCardsFragmentFired(String previousFragment);

		void onCepNakitCardsFragmentFired(int calledFrom);

		void onRequestMoneyFragmentFired();

		void onInfoFragmentFired();

		void onHistoryFragmentFired(String cardId);

		void onGenerateQRFragmentFired();

		void onNotificationsFragmentFired(boolean isOpenCuzdanBildirim);

		void onChangePasswordFragmentFired();

		void onTopUpCepLiraFragmentFired();

		void onSendMoneyUnchangeableFragmentFired(String amount, String msisdn, String requestId, int calledFrom);

		void onFundBoxFragmentFired();

		void onAddVirtualCardFragmentFired(int cepNakitCalledFrom);

		void onPackagesDetailFragmentFired(String packageCategoryId, String packageCategoryName);

		void onSendMoneyFromFundBoxFragmentFired();

		void onNFCFragmentFired(String urlString);

		void onQRTutorialFragmentFired();

		void onOtherCardRotateFragmentFired(OtherCardsDynamic otherCardsDynamic, int position, int flipType, int quickTransactionAdapterPosition);

		void onOtherCardsDynamicFragmentFired(OtherCardsDynamicFragment.CardImageTypes cardImageType, int position, int flipType, int quickTransactionAdapterPosition);

		void onPlaceDetailFragmentFired(HashMap<String, String> mapBundlesData);

		void onPsPlaceLocationsMapFragmentFired(Bundle mapBundlesData, PSPlaceDetailResp psPlaceDetail);

		/**
		 * Takes its arguments in the same order as OCRCardValidationFragment.newInstance.
		 * octAsSKTDate is the expiry text shown for checking.
		 */
		void onOcrCardValidationFired(String cardName, String cardNumber, String octAsSKTDate, String cvv, String previousFragment);

		/**
		 * The card-adding flow passes the bank's 3-D Secure URL as octNr, together with the name
		 * of the screen to return to.
		 */
		void onStartAddCardFragmentFired(String octNr, String previousFragment);

		void onTopUpStartCepNakitFired(String octNr, String previousFragment);

		void onQrFragmentResumeFired();

		void onQrFragmentFired(CheckQRValueResp resp);

		void onQrFragmentFired();

		void onCreditCardsFragmentFired(int cardImageID, int headerImageID, int onExitAnimation, String previousFragment, boolean isWithAddCard);

		void onTopUpCepNakitFragmentFired(String previousFragment);

		void onHGSFragmentFired();

		void onHomeFragmentFired(boolean isGoingBack);

		void onHistoryCepNakitPaymentFragmentFired(String cardId, String title);

		void onHistoryCreditCardsFragmentFired();

		void onLoginSuccess();

		void onRestaurantListFragmentFired(MainActivity.AnimTypes animType, boolean isGoingBack);

		void onRefreshCards();
	}
}
