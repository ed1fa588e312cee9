/*
 * Wraps the one sendAmountResult element of a sendAmountResponse. It is typed as
 * sendAmountByMSISDNResult so the card info in the reply is kept. All four accessors ignore the
 * index. register maps this class and then the result class, which in turn maps its card info.
 */
package com.obvevex.vodafonewallet.wclasses;

import java.util.Hashtable;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapSerializationEnvelope;

public class sendAmountByMSISDNResponse extends BaseObject {

	public sendAmountByMSISDNResult sendAmountResult = new sendAmountByMSISDNResult();
	
	@Override
	public Object getProperty(int index) {
		return sendAmountResult;
	}

	@Override
	public int getPropertyCount() {
		return 1;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		info.name = "sendAmountResult";
		info.type = sendAmountByMSISDNResult.class;
	}

	@Override
	public void setProperty(int index, Object value) {
		sendAmountResult = (sendAmountByMSISDNResult) value;
	}

	@Override
	public void register(SoapSerializationEnvelope envelope) {
		envelope.addMapping("http://mobilewallet.org/", "sendAmountResponse", getClass());
		new sendAmountByMSISDNResult().register(envelope);
	}
}
