/*
 * Lists card networks, each paired with a fixed integer code; Unknown uses 0.
 */
package com.zenvalia.infocard;

public enum CreditCardType {

	CreditCardTypeUnknown(0),
	CreditCardTypeAmex(3),
	CreditCardTypeVisa(4),
	CreditCardTypeMastercard(5);
  
	private int value;
  
	private CreditCardType(int value) {
		this.value = value;
	}
}
