/*
 * Typed list of PaymentLimit items for literal-array serialization. Each element uses that name
 * and class, and the list is registered as "ArrayOfPaymentLimit".
 */
package com.obvevex.vodafonewallet.wclasses;

import org.ksoap2clone.serialization.SoapSerializationEnvelope;

public class ArrayOfPaymentLimit extends LiteralArrayVector<PaymentLimit> {

	@Override
	protected String getItemDescriptor() {
		return "PaymentLimit";
	}

	@Override
	protected Class getElementClass() {
		return PaymentLimit.class;
	}

	public void register(SoapSerializationEnvelope envelope) {
		super.register(envelope, NAMESPACE, "ArrayOfPaymentLimit");
	}

}
