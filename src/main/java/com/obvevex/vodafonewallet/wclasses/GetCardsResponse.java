/*
 * Wraps a single GetCardsResult as the one property of the getCardsResponse element. Every
 * accessor ignores the index because there is only one property, and register maps the outer
 * element to this class before registering the inner result type.
 */
package com.obvevex.vodafonewallet.wclasses;

import java.util.Hashtable;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapSerializationEnvelope;

public class GetCardsResponse extends BaseObject {
	public GetCardsResult getCardsResult = new GetCardsResult();

	@Override
	public Object getProperty(int index) {
		return this.getCardsResult;
	}

	@Override
	public int getPropertyCount() {
		return 1;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		info.name = "getCardsResult";
		info.type = GetCardsResult.class;
	}

	@Override
	public void setProperty(int index, Object value) {
		this.getCardsResult = (GetCardsResult) value;
	}

	@Override
	public void register(SoapSerializationEnvelope ev) {
		ev.addMapping("http://mobilewallet.org/", "getCardsResponse", this.getClass());
		// A fresh instance is enough here, since only its register call is used and the field is
		// left as it is.
		new GetCardsResult().register(ev);
	}

}
