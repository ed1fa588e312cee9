/*
 * List serialized as "ArrayOfPackageCategory". Its elements are named "PackegeCategory" and built
 * as PackegeCategory, so that spelling must match the service.
 */
package com.obvevex.vodafonewallet.wclasses;

import org.ksoap2clone.serialization.SoapSerializationEnvelope;

public class ArrayOfPackageCategory extends LiteralArrayVector {

	@Override
	protected String getItemDescriptor() {
		return "PackegeCategory";
	}

	@Override
	protected Class getElementClass() {
		return PackegeCategory.class;
	}

	public void register(SoapSerializationEnvelope envelope) {
		super.register(envelope, NAMESPACE, "ArrayOfPackageCategory");
	}

	private static final long serialVersionUID = 6512416226047274341L;
}
