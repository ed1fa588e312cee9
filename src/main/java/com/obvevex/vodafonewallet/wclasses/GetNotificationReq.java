/*
 * Builds the GetNotification request entity. getPI wraps a GetNotificationReq SoapObject, holding
 * the inherited LanguageCode and the notification type, in a PropertyInfo named by the caller.
 */
package com.obvevex.vodafonewallet.wclasses;

import com.obvevex.vodafonewallet.wclasses.requests.BaseRequestEntity;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapObject;

public class GetNotificationReq extends BaseRequestEntity {
	public int NotificationType;

	private static final String CLASS_NAME = "GetNotificationReq";
	private static final String METHOD_NAME = "GetNotification";

	public GetNotificationReq() {
		super(METHOD_NAME);
	}

	@Override
	public PropertyInfo getPI(String name) {
		PropertyInfo item = new PropertyInfo();
		item.setName(name);
		// NotificationType is boxed to an Integer because it is stored as an object property.
		SoapObject obj = new SoapObject("http://mobilewallet.org/", CLASS_NAME)
				.addProperty("LanguageCode", LanguageCode)
				.addProperty("NotificationType", Integer.valueOf(NotificationType));
		item.setValue(obj);
		return item;
	}
}
