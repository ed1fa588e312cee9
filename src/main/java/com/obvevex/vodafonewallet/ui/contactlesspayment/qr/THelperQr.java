/*
 * Keeps the state of a QR payment check and builds the server request that checks a scanned QR
 * value. The QR value, amount and login flag live in a CheckQrValues object on the shared app
 * data, while the last-card flag, selected card and merchant id are static fields here.
 * srCheckQrValue combines these with the cached dynamic cards and sends the request through the
 * shared connection, whose answer goes to the caller's listener.
 */
package com.obvevex.vodafonewallet.ui.contactlesspayment.qr;

import android.content.Context;
import android.text.TextUtils;

import com.obvevex.vodafonewallet.WalletApp;
import com.obvevex.vodafonewallet.app.AppFunctions;
import com.obvevex.vodafonewallet.app.Commons;
import com.obvevex.vodafonewallet.ui.cards.other.OtherCardsDynamicFragment;
import com.obvevex.vodafonewallet.wclasses.Card;
import com.obvevex.vodafonewallet.wclasses.OtherCardsDynamic;
import com.obvevex.vodafonewallet.wclasses.requests.CheckQRValueReq;
import com.obvevex.vodafonewallet.wclasses.resp.CheckQRValueResp;

public class THelperQr {
    /**
     * Starts true, so each QR check sends the registered card ids until
     * setUseLastCheckedCard(false) is called; as a static it lasts for the life of the process.
     */
    private static boolean UseLastCheckedCard = true;
    private static CardSelected cardSelected;
	private static int MerchantOfPSId;
	
    

    static {
        // Runs once, on first use of the class, so the setters below have an object to write into;
        // a holder already present on the app data is kept.
        if (WalletApp.getAppData().mCheckQrValues == null) {
            WalletApp.getAppData().mCheckQrValues = new CheckQrValues();
        }
    }

    public static CheckQrValues getCheckQrValue() {
        return WalletApp.getAppData().mCheckQrValues;
    }

    public static void setCheckQrValue(CheckQrValues result) {
        WalletApp.getAppData().mCheckQrValues = result;
    }

    public static void resetCheckQrValues() {
        WalletApp.getAppData().mCheckQrValues = new CheckQrValues();
    }
   
    public static void setCheckQrValueResp(CheckQRValueResp result) {
        WalletApp.getAppData().mCheckQrValues.checkQrValueResp = result;
    }
    
    public static void setCheckQrAmountValue(String value) {
        WalletApp.getAppData().mCheckQrValues.amount = value;
    }
    
    public static String getAmount(){
    	return  WalletApp.getAppData().mCheckQrValues.amount;
    }

    public static void setCheckQrCode(String value) {
        WalletApp.getAppData().mCheckQrValues.qrValue = value;
    }

    public static void setIsLoginStartedFromPayment(boolean value) {
    	WalletApp.getAppData().mCheckQrValues.isLoginStartedFromPayment=value;
    }



    public static void srCheckQrValue(Commons.OnResponseReceiveListener listener, String barcode) {
        CheckQRValueReq params = new CheckQRValueReq();
        // An empty or null barcode falls back to the value stored earlier with setCheckQrCode.
        params.QRValue = TextUtils.isEmpty(barcode) ? getCheckQrValue().qrValue : barcode;
        params.LanguageCode = WalletApp.getAppData().appLanguage;
        params.UseLastCardChecked=isUseLastCheckedCard();
        // Card ids are sent only when the last-card option is on; the null context makes
        // getActiveCreditCardsId use the cached card list without reloading it.
        if(params.UseLastCardChecked)
        params.RegisteredCards=getActiveCreditCardsId(null);
        WalletApp.tConnection.CheckQRValueResp(params, listener);
    }


    /**
     * With several active cards the last one in the list is returned; with none, null.
     */
    public static Card getCardActive() {
        Card cardActive = null;
        for (int i = 0; i < WalletApp.getAppData().myCards.size(); i++) {
            if (WalletApp.getAppData().myCards.get(i).isActive) {
                cardActive = WalletApp.getAppData().myCards.get(i);
            }
        }
        return cardActive;
    }


    public static boolean isUseLastCheckedCard() {
        return UseLastCheckedCard;
    }

    public static void setUseLastCheckedCard(boolean checked) {
        UseLastCheckedCard = checked;
    }

    public static CardSelected getCardSelected() {
        return cardSelected;
    }

    public static void setCardSelected(CardSelected cardSelected) {
        THelperQr.cardSelected = cardSelected;
    }

    /**
     * Reloads the card list, then returns the last card whose image type is 0, or null; the
     * context argument is not read.
     */
    public static OtherCardsDynamic getCreditCardsFirst(Context context) {
        AppFunctions.loadOtherCardDynamicList();
        OtherCardsDynamic cardsDynamic = null;
        if (WalletApp.getAppData().dynamicCards != null) {
            for (OtherCardsDynamic card : WalletApp.getAppData().dynamicCards) {
                if (card.cardImageType.getCardImageType() == 0) {
                    cardsDynamic = card;
                }
            }
        }
        return cardsDynamic;
    }
    public static OtherCardsDynamic getCreditCardFromId(int id) {
        AppFunctions.loadOtherCardDynamicList();
        OtherCardsDynamic cardsDynamic = null;
        if (WalletApp.getAppData().dynamicCards != null) {
            for (OtherCardsDynamic card : WalletApp.getAppData().dynamicCards) {
                if (card.cardImageType.getCardImageType() == 0) {
                    if(card.cardId==id)
                    cardsDynamic = card;
                }
            }
        }
        return cardsDynamic;
    }




    /**
     * Joins with commas the ids of credit-card-type cards that have a stored CVV: for ids 4, 7 and
     * 9 where 7 has no CVV the result is 4,9, and with no match it is an empty string.
     */
    public static String getActiveCreditCardsId(Context context) {
        if (context != null && WalletApp.getAppData().isUserLoggedIn()) {
            AppFunctions.loadOtherCardDynamicList();
        }
        StringBuilder stringBuilder = new StringBuilder();
        String coma = "";
        for (OtherCardsDynamic otherCardsDynamic : WalletApp.getAppData().dynamicCards) {
            if (otherCardsDynamic.cardImageType.getCardImageType() == OtherCardsDynamicFragment.CardImageTypes.CardTypeCreditCard.getCardImageType()) {
                if (!TextUtils.isEmpty(otherCardsDynamic.cardCVV)) {
                    stringBuilder.append(coma).append(otherCardsDynamic.cardId);
                    coma = ",";
                }
            }
        }
        return stringBuilder.toString();

    }

	public static int getMerchantOfPSId() {
		return MerchantOfPSId;
	}

	public static void setMerchantOfPSId(int id) {
		MerchantOfPSId = id;
	}
	
	
	



}
