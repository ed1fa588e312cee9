/*
 * Wraps the one setPasswordStep1Result of a setPasswordStep1Response. getPropertyCount is 1, so
 * every index reads, describes and writes that same field. register maps the response element and
 * then the result type, so the envelope can build both when it parses the reply.
 */
package com.obvevex.vodafonewallet.wclasses;

import java.util.Hashtable;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapSerializationEnvelope;

public class setPasswordStep1Response extends BaseObject {

	public setPasswordStep1Result setPasswordStep1Result = new setPasswordStep1Result();
	
	@Override
	public Object getProperty(int index) {
		return setPasswordStep1Result;
	}

	@Override
	public int getPropertyCount() {
		return 1;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		info.name = "setPasswordStep1Result";
		info.type = setPasswordStep1Result.class;
	}

	@Override
	public void setProperty(int index, Object value) {
		setPasswordStep1Result = (setPasswordStep1Result) value;
	}

	@Override
	public void register(SoapSerializationEnvelope envelope) {
		envelope.addMapping("http://mobilewallet.org/", "setPasswordStep1Response", getClass());
		new setPasswordStep1Result().register(envelope);
	}
}
