/*
 * Typed list of Card items for literal-array serialization. Each element is named "Card" and built
 * as Card, and the list is registered as "ArrayOfCard".
 */
package com.obvevex.vodafonewallet.wclasses;

import org.ksoap2clone.serialization.SoapSerializationEnvelope;

public class ArrayOfCard extends LiteralArrayVector<Card> {

	@Override
	protected String getItemDescriptor() {
		return "Card";
	}

	@Override
	protected Class getElementClass() {
		return Card.class;
	}

	public void register(SoapSerializationEnvelope envelope) {
		super.register(envelope, NAMESPACE, "ArrayOfCard");
	}

	private static final long serialVersionUID = 6512416226047274341L;
}
