/*
 * Extends AbstractResponse by one property, cardInfo, which takes index 3; every other index is
 * passed to the parent. getPropertyCount adds one to the parent's count to make room for it.
 */
package com.obvevex.vodafonewallet.wclasses;

import java.util.Hashtable;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapSerializationEnvelope;

public class sendAmountByMSISDNResult extends AbstractResponse {
	
	public CardInfo cardInfo = new CardInfo();

	@Override
	public Object getProperty(int index) {
		Object ret = null;
		switch(index)
		{
		case 3:
			ret = cardInfo;
			break;
		default:
			ret = super.getProperty(index);
		}
		return ret;
	}

	@Override
	public int getPropertyCount() {
		return super.getPropertyCount() + 1;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		switch(index)
		{
		case 3:
			info.name="cardInfo";
			info.type=cardInfo.getClass();
			break;
		}
		super.getPropertyInfo(index, properties, info);
	}

	@Override
	public void setProperty(int index, Object value) {
		switch(index)
		{
		case 3:
			// A value that is not a CardInfo throws ClassCastException.
			cardInfo = (CardInfo)value;
			break;
		default:
			super.setProperty(index,value);
		}		
	}

	@Override
	public void register(SoapSerializationEnvelope envelope) {
		envelope.addMapping("http://mobilewallet.org/", "sendAmountResult", getClass());
		// Registers the card type through the current cardInfo instance on the same envelope.
		cardInfo.register(envelope);
	}
}
