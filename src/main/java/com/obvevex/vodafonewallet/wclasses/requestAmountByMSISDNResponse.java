/*
 * Wraps the single requestAmountResult element of a requestAmountResponse. getPropertyCount
 * reports 1, so every index reads, describes and sets that one field. register maps the response
 * name to this class and then maps the result type, so both can be resolved when the reply is
 * parsed.
 */
package com.obvevex.vodafonewallet.wclasses;

import java.util.Hashtable;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapSerializationEnvelope;

public class requestAmountByMSISDNResponse extends BaseObject {

	public requestAmountResult requestAmountResult = new requestAmountResult();
	
	@Override
	public Object getProperty(int index) {
		return requestAmountResult;
	}

	@Override
	public int getPropertyCount() {
		return 1;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		info.name = "requestAmountResult";
		info.type = requestAmountResult.class;
	}

	@Override
	public void setProperty(int index, Object value) {
		 requestAmountResult = (requestAmountResult) value;
	}

	@Override
	public void register(SoapSerializationEnvelope envelope) {
		envelope.addMapping("http://mobilewallet.org/", "requestAmountResponse", getClass());
		new requestAmountResult().register(envelope);
	}

}
