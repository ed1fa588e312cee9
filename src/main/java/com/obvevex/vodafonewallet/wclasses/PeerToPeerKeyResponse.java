/*
 * Adds three text fields to a response type for SOAP exchange. Indexes 3 to 5 map to KAT, K and
 * MSISDN, and the indexed methods pass any other index to AbstractResponse. The property count is
 * the base count plus three.
 */
package com.obvevex.vodafonewallet.wclasses;

import java.util.Hashtable;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapSerializationEnvelope;

@SuppressWarnings({ "rawtypes", "unused" })
public class PeerToPeerKeyResponse extends AbstractResponse {
	
	public String KAT = "";
	// K starts as a single space, while KAT and MSISDN start as "".
	public String K = " ";
	public String MSISDN = "";
	
	@SuppressWarnings("unchecked")
	public Object getProperty(int propertyId) {
		
		Object base;
		
		switch (propertyId) {
		case 3:
			return KAT;
		case 4:
			return K;
		case 5:
			return MSISDN;
		default:
			// Any index other than 3 to 5 is answered by the base class.
			base = super.getProperty(propertyId);
			break;

		}

		return base;
		
	}
	
	@Override
	public int getPropertyCount() {
		return super.getPropertyCount() + 3;
	}

	@Override
	public void getPropertyInfo(int propertyId, Hashtable properties, PropertyInfo info) {

		switch (propertyId) {

		case 3:
			info.name = "KAT";
			info.type = KAT.getClass();
			break;

		case 4:
			info.name = "K";
			info.type = K.getClass();
			break;

		case 5:
			info.name = "MSISDN";
			info.type = MSISDN.getClass();
			break;

		default:
			super.getPropertyInfo(propertyId, properties, info);
			break;

		}

	}

	@Override
	public void setProperty(int index, Object value) {

		// The cases 3 to 5 cast to String; other indexes go to the base class's setter.
		switch (index) {
		case 3:
			KAT = (String) value;
			break;

		case 4:
			K = (String) value;
			break;

		case 5:
			MSISDN = (String) value;
			break;

		default:
			super.setProperty(index, value);
			break;

		}

	}

	@Override
	public void register(SoapSerializationEnvelope envelope) {
		envelope.addMapping("http://mobilewallet.org/", "PeerToPeerKeyResponse", this.getClass());
	}

}
