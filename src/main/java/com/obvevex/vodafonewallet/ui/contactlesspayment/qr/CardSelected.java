package com.obvevex.vodafonewallet.ui.contactlesspayment.qr;

/**
 * Class for the cards selected by user
 */
public class CardSelected {
	public String cardId;
	public String cardName;
	public String cardNumber;
	public String encryptedCVV;
	/**
	 * Boxed, but initialised to false, so it is non-null unless set otherwise.
	 */
	public Boolean isCepnakitCard = false;
	public String mpin;
	public int cardType;
}
