/*
 * List of Package items for literal-array serialization. Each element is named "Package" and built
 * as Package, and the list is registered as "ArrayOfPackage".
 */
package com.obvevex.vodafonewallet.wclasses;

import org.ksoap2clone.serialization.SoapSerializationEnvelope;

public class ArrayOfPackage extends LiteralArrayVector {

	@Override
	protected String getItemDescriptor() {
		return "Package";
	}

	@Override
	protected Class getElementClass() {
		return Package.class;
	}

	public void register(SoapSerializationEnvelope envelope) {
		super.register(envelope, NAMESPACE, "ArrayOfPackage");
	}

	private static final long serialVersionUID = 1973126920896212553L;
}
