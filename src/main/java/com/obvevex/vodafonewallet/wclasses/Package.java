/*
 * Describes a service package option in eight fields exchanged through the SOAP envelope. Index 0
 * is desciription, indexes 1 to 6 are the other text fields in declared order, and index 7 is
 * isSubOption, the same in getProperty, setProperty and getPropertyInfo. Prices and dates stay
 * plain strings; nothing here parses them.
 */
package com.obvevex.vodafonewallet.wclasses;

import java.util.Hashtable;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapSerializationEnvelope;

/**
 * Package Information
 */

@SuppressWarnings({ "rawtypes", "unused" })
public class Package extends BaseObject {

	public String desciription="";
	public String name="";
	public String optionId="";
	public String optionPrice="";
	public String optionPriceCurrency="";
	public String startDate="";
	public String endDate="";
	public boolean isSubOption = false;
	
	
	
	@Override
	public void register(SoapSerializationEnvelope envelope) {
		// The element name here is "Packege", so the mapping matches only elements spelled that
		// way in the namespace.
		envelope.addMapping("http://mobilewallet.org/", "Packege", this.getClass());
	}

	@SuppressWarnings("unchecked")
	public Object getProperty(int propertyId) {
		switch (propertyId) {
		case 0:
			return desciription;
		case 1:
			return name;
		case 2:
			return optionId;
		case 3:
			return optionPrice;
		case 4:
			return optionPriceCurrency;
		case 5:
			return startDate;
		case 6:
			return endDate;
		case 7:
			// The boolean comes back boxed as a Boolean.
			return isSubOption;

		default:
			break;
		}
		return null;
	}

	@Override
	public int getPropertyCount() {
		return 8;
	}

	@Override
	public void setProperty(int index, Object value) {
		switch (index) {
		case 0:
			desciription = (String) value;
			break;
		case 1:
			name = (String) value;
			break;
		case 2:
			optionId = (String) value;
			break;
		case 3:
			optionPrice = (String) value;
			break;
		case 4:
			optionPriceCurrency = (String) value;
			break;
		case 5:
			startDate = (String) value;
			break;
		case 6:
			endDate = (String) value;
			break;
		case 7:
			isSubOption = Boolean.parseBoolean(value.toString());
			break;

		default:
			break;
		}
	}

	@Override
	public void getPropertyInfo(int propertyId, Hashtable properties, PropertyInfo info) {

		switch (propertyId) {
		case 0:
			info.name = "desciription";
			info.type = desciription.getClass();
			break;
		case 1:
			info.name = "name";
			info.type = name.getClass();
			break;
		case 2:
			info.name = "optionId";
			info.type = optionId.getClass();
			break;
		case 3:
			info.name = "optionPrice";
			info.type = optionPrice.getClass();
			break;
		case 4:
			info.name = "optionPriceCurrency";
			info.type = optionPriceCurrency.getClass();
			break;
		case 5:
			info.name = "startDate";
			info.type = startDate.getClass();
			break;
		case 6:
			info.name = "endDate";
			info.type = endDate.getClass();
			break;
		case 7:
			info.name = "isSubOption";
			// The flag declares the primitive boolean class, while the text fields take the
			// runtime class of their current value.
			info.type = boolean.class;
			break;
		default:
			break;
		}

	}

}
