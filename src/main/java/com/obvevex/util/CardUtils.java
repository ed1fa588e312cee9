/*
 * Converts a PaymentCards entry into a CardSelected, copying id, name, type and masked number.
 * Only cardType 2 gets a CVV, looked up through THelperQr; every other type gets an empty one and
 * isCepnakitCard true.
 */
package com.obvevex.util;

import android.content.Context;
import android.text.TextUtils;

import com.obvevex.customcomponents.InstantAlerts;
import com.obvevex.vodafonewallet.app.AppData;
import com.obvevex.vodafonewallet.ui.contactlesspayment.qr.CardSelected;
import com.obvevex.vodafonewallet.ui.contactlesspayment.qr.THelperQr;
import com.obvevex.vodafonewallet.wclasses.OtherCardsDynamic;
import com.obvevex.vodafonewallet.wclasses.resp.PaymentCards;

public class CardUtils {

	public static CardSelected convertCardSelected(Context context, PaymentCards selectedCard) {
		CardSelected cardselect = new CardSelected();
		cardselect.cardId = selectedCard.cardID;
		cardselect.cardName = selectedCard.cardName;
		cardselect.isCepnakitCard = selectedCard.cardType != 2;
		if (selectedCard.cardType == 2) {
			// cardID must parse as a decimal int here, or NumberFormatException is thrown.
			OtherCardsDynamic otherCard = THelperQr.getCreditCardFromId(Integer.parseInt(selectedCard.cardID));
			cardselect.encryptedCVV = otherCard.cardCVV;
			if (TextUtils.isEmpty(cardselect.encryptedCVV)) {
				// The alert is only shown; the card is still returned with the empty CVV.
				InstantAlerts.showErrorAlert(context, AppData.getWord("kartsecimi_lbl_kartAktifDegil")).show();
			}
		} else {
			cardselect.encryptedCVV = "";
		}
		cardselect.cardType = selectedCard.cardType;
		cardselect.cardNumber = selectedCard.maskedNumber;
		return cardselect;
	}
}
