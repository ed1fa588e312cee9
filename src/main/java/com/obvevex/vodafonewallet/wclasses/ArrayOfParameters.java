/*
 * Typed list of KeyValue items for literal-array serialization, registered as "ArrayOfParameters".
 * Each element is named "KeyValue".
 */
package com.obvevex.vodafonewallet.wclasses;

import org.ksoap2clone.serialization.SoapSerializationEnvelope;

public class ArrayOfParameters extends LiteralArrayVector<KeyValue> {

	@Override
	protected String getItemDescriptor() {
		return "KeyValue";
	}

	@Override
	protected Class getElementClass() {
		return KeyValue.class;
	}

	public void register(SoapSerializationEnvelope envelope) {
		super.register(envelope, NAMESPACE, "ArrayOfParameters");
	}
}
