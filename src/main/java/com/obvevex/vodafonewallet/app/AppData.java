/*
 * Holds the state of one app session as plain public fields that screens and the connection layer
 * read and write directly, plus a static word table that supplies every displayed text. Sign-in
 * stores its results and the logged-in flag here, and the card and QR screens leave values here
 * for the next screen to pick up. Nothing is synchronised, so each field is read and written on
 * whatever thread the caller runs.
 */
package com.obvevex.vodafonewallet.app;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.obvevex.vodafonewallet.ui.contactlesspayment.qr.CheckQrValues;
import com.obvevex.vodafonewallet.ui.sliding.LeftMenuItemClickSimulation;
import com.obvevex.vodafonewallet.wclasses.ArrayOfCard;
import com.obvevex.vodafonewallet.wclasses.ArrayOfReminderInfo;
import com.obvevex.vodafonewallet.wclasses.FirstLoginResult;
import com.obvevex.vodafonewallet.wclasses.InitializeInfo;
import com.obvevex.vodafonewallet.wclasses.MsisdnTokenResponse;
import com.obvevex.vodafonewallet.wclasses.OtherCardsDynamic;
import com.obvevex.vodafonewallet.wclasses.SignInResult;
import com.obvevex.vodafonewallet.wclasses.getPackageCategoriesResult;
import com.obvevex.vodafonewallet.wclasses.requests.GetCCHistoryReq;
import com.obvevex.vodafonewallet.wclasses.resp.VectorPaymentCards;
import com.peldalix.trace.model.PushData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Session state of the running app (one instance, WalletApp.getAppData()) and the word table the
 * server sends (mainInit / getParametersByLanguage, cached in FILE_PARAMS).
 */
public class AppData {

	/** Word key to text in the current language; null until words are loaded. */
	public static HashMap<String, String> languageParams;

	/** The word for the key; null when the key (or the whole table) is missing. */
	public static String getWord(String key) {
		// Returns null both before the table is loaded and for an unknown key, so a missing word
		// never throws here but can reach the screen as null text.
		if (languageParams == null) {
			return null;
		}
		return languageParams.get(key);
	}

	/** "0" = Turkish, "1" = English. */
	public String appLanguage = "tr".equalsIgnoreCase(Locale.getDefault().getLanguage()) ? "0" : "1";
	public String lastUpdateParamDate = "";

	/**
	 * Unlike the other fields it is private and changes only through setUserLoggedIn.
	 * LoginFragment sets it true after a successful sign-in and false when the contract is
	 * refused.
	 */
	private boolean userLoggedIn = false;

	// device and message identity sent with every request (RequestBase)
	public String WSmi = "";
	public String WSdi = "";
	public String WSpt = "Android";
	public String GUID = "";
	public String KAT = "";
	public String KDate = "";
	public String aspNetSeesionId = "";
	/**
	 * Has no initial value, so it is null until set. LoginFragment sends the notification token
	 * only when this is non-null and non-empty.
	 */
	public String gcmToken;

	public InitializeInfo initResult;
	public FirstLoginResult firstLoginResult;
	/**
	 * LoginFragment.finishLogin reads NeedConfirmContract from this field rather than from the
	 * reply, so it must be set before reply 4 reaches the fragment.
	 */
	public SignInResult signInResult;
	/**
	 * While this is null, LoginFragment requests a token before signing in.
	 */
	public MsisdnTokenResponse msisdnTokenResponse;
	public String tWifiOtpNumber;
	/**
	 * Holds the Base64 3DES text of the login PIN, which LoginFragment writes before any sign-in
	 * request.
	 */
	public String TripleDesMPIN;
	public String MPINcheck;
	public boolean isIndividual = false;
	/**
	 * LoginFragment passes this value unchanged to signInCall.
	 */
	public boolean isJailBreak = false;

	/**
	 * Created empty, so it is non-null before any cards arrive.
	 */
	public ArrayOfCard myCards = new ArrayOfCard();
	public String totalCardAmount;
	/**
	 * Both counters are kept as text, with "0" and "0.00" as defaults until the server answers.
	 */
	public String notificationCount = "0";
	public ArrayOfReminderInfo reminderList;
	public String fundBoxBalance = "0.00";
	public VectorPaymentCards vectorPaymentCards;
	public VectorPaymentCards paymentCardsVector;
	public GetCCHistoryReq getCCHistoryReq;
	public getPackageCategoriesResult getPackageCategoriesResult;
	public ArrayList<OtherCardsDynamic> dynamicCards = new ArrayList<OtherCardsDynamic>();

	// card read by OCR, handed to the add-card screen
	public String cardName;
	/**
	 * OCRCardValidationFragment stores only digits here, and stores cardSkt as "MM/YYYY".
	 */
	public String cardNumber;
	public String cardSkt;
	public String cardCvv;

	// QR payment / peer to peer QR
	public CheckQrValues mCheckQrValues;
	public String QRReadData;
	public String QRReadKat;
	public String peerToPeerQRMsisdn;
	public String peerToPeerQRAmount;

	public PushData pushData;
	public LeftMenuItemClickSimulation leftMenuItemClickSimulation = new LeftMenuItemClickSimulation();
	public String currentLocation;
	public boolean isGPSEnabled = false;
	public boolean applicationActive = false;
	/** "WI-FI" or "3G", set by ConnectionChangeReceiver. */
	public String mConnectionType;

	public boolean isUserLoggedIn() {
		return userLoggedIn;
	}

	public void setUserLoggedIn(boolean loggedIn) {
		userLoggedIn = loggedIn;
	}

	/**
	 * Same check as AndroidUtils.isConnectedWith3G, but for Wi-Fi. It returns false when no
	 * network is active or the active one is not yet connected.
	 */
	public boolean isConnectionWifi(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
