/*
 * Wraps the single sendNotificationTokenResult of a sendNotificationTokenResponse.
 * getPropertyCount is 1, so every index reads, describes and sets that field. register maps the
 * response element and then the result type on the same envelope, so the result can be built while
 * the reply is read.
 */
package com.obvevex.vodafonewallet.wclasses;

import java.util.Hashtable;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapSerializationEnvelope;

public class sendNotificationTokenResponse extends BaseObject {

	public sendNotificationTokenResult sendNotificationTokenResult = new sendNotificationTokenResult();
	
	@Override
	public Object getProperty(int index) {
		return sendNotificationTokenResult;
	}

	@Override
	public int getPropertyCount() {
		return 1;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		 info.name = "sendNotificationTokenResult";
		 info.type = sendNotificationTokenResult.class;
	}

	@Override
	public void setProperty(int index, Object value) {
		 sendNotificationTokenResult = (sendNotificationTokenResult) value;
		
	}

	@Override
	public void register(SoapSerializationEnvelope envelope) {
		envelope.addMapping("http://mobilewallet.org/", "sendNotificationTokenResponse", getClass());
		new sendNotificationTokenResult().register(envelope);
	}
}
