/*
 * List of Currency items for literal-array serialization. Each element is named "Currency" and
 * built as Currency, and the list is registered as "ArrayOfCurrency".
 */
package com.obvevex.vodafonewallet.wclasses;

import org.ksoap2clone.serialization.SoapSerializationEnvelope;

public class ArrayOfCurrency extends LiteralArrayVector {

	@Override
	protected String getItemDescriptor() {
		return "Currency";
	}

	@Override
	protected Class getElementClass() {
		return Currency.class;
	}

	public void register(SoapSerializationEnvelope envelope) {
		super.register(envelope, NAMESPACE, "ArrayOfCurrency");
	}

	private static final long serialVersionUID = 5113544386189533895L;
}
