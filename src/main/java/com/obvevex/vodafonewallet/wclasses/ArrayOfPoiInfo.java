/*
 * Typed list of PoiInfo items for literal-array serialization. Each element is named "PoiInfo" and
 * built as PoiInfo, and the list is registered as "ArrayOfPoiInfo".
 */
package com.obvevex.vodafonewallet.wclasses;

import org.ksoap2clone.serialization.SoapSerializationEnvelope;

public class ArrayOfPoiInfo extends LiteralArrayVector<PoiInfo>{
	@Override
	protected String getItemDescriptor() {
		return "PoiInfo";
	}

	@Override
	protected Class getElementClass() {
		return PoiInfo.class;
	}
	public void register(SoapSerializationEnvelope envelope) {
		super.register(envelope, NAMESPACE, "ArrayOfPoiInfo");
	}
	private static final long serialVersionUID = 6512416226047274341L;
}
