/*
 * Carries one payment limit from the SOAP service: a numeric limit type, a key, and minimum and
 * maximum values kept as text. The indexed accessors all use the order LimitType, Key, MaxValue,
 * MinValue, from 0 to 3.
 */
package com.obvevex.vodafonewallet.wclasses;

import java.util.Hashtable;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapSerializationEnvelope;

@SuppressWarnings({ "rawtypes", "unused" })
public class PaymentLimit extends BaseObject {



	// The trailing comments give each constant's ordinal, from 0 to 4; this class keeps LimitType
	// as a plain int and does not convert it to this enum.
	public static enum PaymentLimitTypes {
		TopUp, // 0
		SendMoney, // 1
		RequestMoney, // 2
		HGS, // 3
		OtpRequirementLimit  // 4
	}


	public int LimitType=0;
	public String Key="";
	public String MaxValue="";
	public String MinValue="";

	@Override
	public void register(SoapSerializationEnvelope envelope) {
		envelope.addMapping("http://mobilewallet.org/", "PaymentLimit", this.getClass());
	}

	@SuppressWarnings("unchecked")
	public Object getProperty(int propertyId) {
		switch (propertyId) {
		case 0:
			return LimitType;
		case 1:
			return Key;
		case 2:
			return MaxValue;
		case 3:
			return MinValue;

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
			// Integer.parseInt on value.toString() throws NullPointerException for null and
			// NumberFormatException for text such as "2.5".
			LimitType=Integer.parseInt(value.toString());
			break;
		case 1:
			Key=(String)value;
			break;
		case 2:
			MaxValue=(String)value;
			break;
		case 3:
			MinValue=(String)value;
			break;

		default:
			break;
		}
	}

	@Override
	public void getPropertyInfo(int propertyId, Hashtable properties, PropertyInfo info) {

		switch (propertyId) {
		case 0:
			info.name = "LimitType";
			// LimitType declares the primitive int class, while the other three take the String
			// class from their current values.
			info.type = int.class;
			break;
		case 1:
			info.name = "Key";
			info.type = Key.getClass();
			break;
		case 2:
			info.name = "MaxValue";
			info.type = MaxValue.getClass();
			break;
		case 3:
			info.name = "MinValue";
			info.type = MinValue.getClass();
			break;
		default:
			break;
		}

	}

}
