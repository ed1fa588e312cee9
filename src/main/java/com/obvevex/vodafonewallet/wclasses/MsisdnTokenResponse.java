/*
 * Reads an MSISDN token reply into two text fields on top of the fields the base response handles.
 * The constructor passes the reply to the base class first, then copies "msisdnToken" and "msisdn"
 * when present. The indexed methods answer for indexes 3 and 4 and pass every other index to the
 * base class, so the base class and this class must not use the same index.
 */
package com.obvevex.vodafonewallet.wclasses;

import com.obvevex.vodafonewallet.wclasses.resp.BaseResponse;

import java.util.Hashtable;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapObject;
import org.ksoap2clone.serialization.SoapPrimitive;
import org.ksoap2clone.serialization.SoapSerializationEnvelope;

public class MsisdnTokenResponse extends BaseResponse {
	
	public String msisdnToken		="";
	/**
	 * Unlike msisdnToken, this field has no initial value and stays null when the reply lacks it.
	 */
	public String msisdn;

	public MsisdnTokenResponse(SoapObject data) {
		// The base constructor runs before the null check, so the base class receives the reply
		// even when it is null.
		super(data);
		
		if (data==null) return;
		
		Object obj = null;
		SoapPrimitive inpMethod;
		
		if (data.hasProperty("msisdnToken")) {
			obj = data.getProperty("msisdnToken");
			// Only an exact SoapPrimitive is read through toString; a String is copied directly,
			// and any other value type leaves the field unchanged.
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				inpMethod = (SoapPrimitive) obj;
				msisdnToken = inpMethod.toString();
			} else if (obj != null && obj instanceof String) {
				msisdnToken = (String) obj;
			}
		}
		
		if (data.hasProperty("msisdn")) {
			obj = data.getProperty("msisdn");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				inpMethod = (SoapPrimitive) obj;
				msisdn = inpMethod.toString();
			} else if (obj != null && obj instanceof String) {
				msisdn = (String) obj;
			}
		}
		
		
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public Object getProperty(int index) {
		Object base;
		switch (index) {
		case 3:
			return msisdnToken;
		case 4:
			return msisdn;
		default:
			base = super.getProperty(index);
			break;
		}

		return base;
	}
	@Override
	public int getPropertyCount() {
		// Adds this class's two fields to the base count, so the envelope's indexes run from the
		// base fields through index 4.
		return super.getPropertyCount() + 2;
	}
	
	@Override
	public void getPropertyInfo(int index, @SuppressWarnings("rawtypes") Hashtable properties, PropertyInfo info) {

		switch (index) {
		case 3:
			info.name = "msisdnToken";
			info.type = msisdnToken.getClass();
			break;
		case 4:
			// Uses the library's string type constant instead of msisdn.getClass(), so this case
			// still works while msisdn is null.
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "msisdn";
			break;

		default:
			super.getPropertyInfo(index, properties, info);
			break;

		}
	}
	
	@Override
	public void setProperty(int index, Object value) {
		switch (index) {
		case 3:
			msisdnToken = (String) value;
			break;
		case 4:
			msisdn = (String) value;
			break;
		
		default:
			super.setProperty(index, value);
			break;
		}
	}

	@Override
	public void register(SoapSerializationEnvelope envelope) {
		// Maps the "getMsisdnTokenV2Result" element, not a name matching the class, to this class.
		envelope.addMapping("http://mobilewallet.org/", "getMsisdnTokenV2Result", this.getClass());
	}

}
