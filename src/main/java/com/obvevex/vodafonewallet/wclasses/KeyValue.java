/*
 * Holds a single text key and text value for SOAP exchange. Index 0 is Key and index 1 is Value in
 * all three indexed methods.
 */
package com.obvevex.vodafonewallet.wclasses;

import java.util.Hashtable;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapSerializationEnvelope;

@SuppressWarnings({ "rawtypes", "unused" })
public class KeyValue extends BaseObject {



	public String Key ="";
	public String Value ="";

	@Override
	public void register(SoapSerializationEnvelope envelope) {
		envelope.addMapping("http://mobilewallet.org/", "KeyValue", this.getClass());
	}

	@SuppressWarnings("unchecked")
	public Object getProperty(int propertyId) {
		switch (propertyId) {
		case 0:
			return Key;
		case 1:
			return Value;
			

		default:
			break;
		}
		return null;
	}

	@Override
	public int getPropertyCount() {
		return 2;
	}

	@Override
	public void setProperty(int index, Object value) {
		switch (index) {
		case 0:
			Key = (String)value;
			break;
		case 1:
			Value=(String)value;
			break;
		

		default:
			break;
		}
	}

	@Override
	public void getPropertyInfo(int propertyId, Hashtable properties, PropertyInfo info) {

		switch (propertyId) {
		case 0:
			info.name = "Key";
			info.type = Key.getClass();
			break;
		case 1:
			info.name = "Value";
			info.type = Value.getClass();
			break;
		

		default:
			break;
		}

	}
}
