/*
 * List of InstitutionListModel items for literal-array serialization. Each element uses that name
 * and class, and the list is registered as "ArrayOfInstitutionListModel".
 */
package com.obvevex.vodafonewallet.wclasses;

import org.ksoap2clone.serialization.SoapSerializationEnvelope;

public class ArrayOfInstitutionListModel extends LiteralArrayVector {

	@Override
	protected String getItemDescriptor() {
		return "InstitutionListModel";
	}

	@Override
	protected Class getElementClass() {
		return InstitutionListModel.class;
	}

	public void register(SoapSerializationEnvelope envelope) {
		super.register(envelope, NAMESPACE, "ArrayOfInstitutionListModel");
	}

}
