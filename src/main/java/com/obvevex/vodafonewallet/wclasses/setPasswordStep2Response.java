/*
 * Wraps the one setPasswordStep2Result of a setPasswordStep2Response. getPropertyCount is 1, so
 * every index reads, describes and writes that same field. register maps the response element and
 * then the result type, so the envelope can build both when it parses the reply.
 */
package com.obvevex.vodafonewallet.wclasses;

import java.util.Hashtable;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapSerializationEnvelope;

public class setPasswordStep2Response extends BaseObject {

	public setPasswordStep2Result setPasswordStep2Result = new setPasswordStep2Result();
	
	@Override
	public Object getProperty(int index) {
		return setPasswordStep2Result;
	}

	@Override
	public int getPropertyCount() {
		return 1;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		info.name = "setPasswordStep2Result";
		info.type = setPasswordStep2Result.class;
	}

	@Override
	public void setProperty(int index, Object value) {
		setPasswordStep2Result = (setPasswordStep2Result) value;
		
	}

	@Override
	public void register(SoapSerializationEnvelope envelope) {
		envelope.addMapping("http://mobilewallet.org/", "setPasswordStep2Response", getClass());
		new setPasswordStep2Result().register(envelope);
	}
}
