/*
 * Carries four text values as a SOAP-mapped object. Each value has an index from 0 to 3, and
 * getProperty, setProperty and getPropertyInfo all use that same order.
 */
package com.obvevex.vodafonewallet.wclasses;

import java.util.Hashtable;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapSerializationEnvelope;

@SuppressWarnings({ "rawtypes", "unused" })
public class KeyInfo extends BaseObject {



	public String KAT ="";
	public String KDate ="";
	public String key ="";
	public String GUID ="";

	@Override
	public void register(SoapSerializationEnvelope envelope) {
		envelope.addMapping("http://mobilewallet.org/", "KeyInfo", this.getClass());
	}

	@SuppressWarnings("unchecked")
	public Object getProperty(int propertyId) {
		switch (propertyId) {
		case 0:
			return KAT;
		case 1:
			return KDate;
		case 2:
			return key;
		case 3:
			return GUID;
		default:
			break;
		}
		return null;
	}

	@Override
	public int getPropertyCount() {
		return 4;
	}

	@Override
	public void setProperty(int index, Object value) {
		switch (index) {
		case 0:
			KAT = (String)value;
			break;
		case 1:
			KDate=(String)value;
			break;
		case 2:
			key=(String)value;
			break;
		case 3:
			GUID=(String)value;
			break;

		default:
			break;
		}
	}

	@Override
	public void getPropertyInfo(int propertyId, Hashtable properties, PropertyInfo info) {

		switch (propertyId) {
		case 0:
			info.name = "KAT";
			info.type = KAT.getClass();
			break;
		case 1:
			info.name = "KDate";
			info.type = KDate.getClass();
			break;
		case 2:
			info.name = "key";			
			info.type = key.getClass();
			break;
		case 3:
			
			info.name = "GUID";
			info.type = GUID.getClass();
			break;
		default:
			break;
		}

	}
}
