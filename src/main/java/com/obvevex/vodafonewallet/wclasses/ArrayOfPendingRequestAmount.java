/*
 * List of PendingRequestAmount items for literal-array serialization. The element class comes from
 * the resp subpackage, each element is named "PendingRequestAmount", and the list is registered as
 * "ArrayOfPendingRequestAmount".
 */
package com.obvevex.vodafonewallet.wclasses;

import com.obvevex.vodafonewallet.wclasses.resp.PendingRequestAmount;

import org.ksoap2clone.serialization.SoapSerializationEnvelope;

public class ArrayOfPendingRequestAmount extends LiteralArrayVector {

	@Override
	protected String getItemDescriptor() {
		return "PendingRequestAmount";
	}

	@Override
	protected Class getElementClass() {
		return PendingRequestAmount.class;
	}

	public void register(SoapSerializationEnvelope envelope) {
		super.register(envelope, NAMESPACE, "ArrayOfPendingRequestAmount");
	}

	private static final long serialVersionUID = -764650015304089610L;
}
