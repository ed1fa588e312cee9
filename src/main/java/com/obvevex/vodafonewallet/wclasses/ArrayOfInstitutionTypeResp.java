/*
 * List of InstitutionTypeResp items that can be built directly from a parsed SOAP object and
 * registered for serialization as "ArrayOfInstitutionTypeResp".
 */
package com.obvevex.vodafonewallet.wclasses;

import org.ksoap2clone.serialization.AttributeContainer;
import org.ksoap2clone.serialization.SoapObject;
import org.ksoap2clone.serialization.SoapSerializationEnvelope;

public class ArrayOfInstitutionTypeResp extends LiteralArrayVector {

	public ArrayOfInstitutionTypeResp(SoapObject dsObject) {
		// A null source leaves the list empty.
		if (dsObject != null) {
			int size = dsObject.getPropertyCount();
			for (int i = 0; i < size; i++) {
				Object propObject = dsObject.getProperty(i);
				// Only complex child nodes (AttributeContainer) become items. Null or primitive
				// children are skipped, so the list can be shorter than the child count.
				if (propObject != null && propObject instanceof AttributeContainer) {
					InstitutionTypeResp item = new InstitutionTypeResp((SoapObject) dsObject.getProperty(i));
					this.add(item);
				}
			}
		}
	}

	@Override
	protected String getItemDescriptor() {
		return "InstitutionTypeResp";
	}

	@Override
	protected Class getElementClass() {
		return InstitutionTypeResp.class;
	}

	public void register(SoapSerializationEnvelope envelope) {
		super.register(envelope, NAMESPACE, "ArrayOfInstitutionTypeResp");
	}

}
