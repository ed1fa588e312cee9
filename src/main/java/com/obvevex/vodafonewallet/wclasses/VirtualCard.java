/*
 * Gives the virtual card element its own mapping under NAMESPACE while inheriting all values and
 * property handling from AddedVirtualCard.
 */
package com.obvevex.vodafonewallet.wclasses;

import org.ksoap2clone.serialization.SoapSerializationEnvelope;

/**
 * The wallet's virtual card in the getCards reply (element virtualCard). It carries the same
 * three values as AddedVirtualCard (cardNo, expireDate, CVV2) and is registered under its own
 * type name.
 */
public class VirtualCard extends AddedVirtualCard {

	@Override
	public void register(SoapSerializationEnvelope envelope) {
		envelope.addMapping(NAMESPACE, "VirtualCard", getClass());
	}
}
