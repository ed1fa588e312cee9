/*
 * Holds the one resetMPINResult element of a resetMPINResponse, typed as plain AbstractResponse
 * with no subclass. Every index maps to that field. register adds the response mapping and then
 * AbstractResponse's own mappings.
 */
package com.obvevex.vodafonewallet.wclasses;

import java.util.Hashtable;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapSerializationEnvelope;

public class resetMPINResponse extends BaseObject {

	public AbstractResponse resetMPINResult = new AbstractResponse();
	
	@Override
	public Object getProperty(int index) {
		return resetMPINResult;
	}

	@Override
	public int getPropertyCount() {
		return 1;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		info.name = "resetMPINResult";
		info.type = AbstractResponse.class;
	}

	@Override
	public void setProperty(int index, Object value) {
		// The index is ignored, and a value of another type throws ClassCastException.
		resetMPINResult = (AbstractResponse) value;
		
	}

	@Override
	public void register(SoapSerializationEnvelope envelope) {
		envelope.addMapping("http://mobilewallet.org/", "resetMPINResponse", getClass());
		new AbstractResponse().register(envelope);
	}

}
