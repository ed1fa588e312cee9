/*
 * Maps a postal address from a SoapObject into three string fields and two integer ids, then
 * serves them to the serializer by index: address_text 0, city 1, city_id 2, district 3,
 * district_id 4. Text fields take a SoapPrimitive's text or a String. Id fields parse a
 * SoapPrimitive with Integer.parseInt or unbox a number. Missing or null properties leave strings
 * null and ids 0, so an id of 0 looks the same as an absent one.
 */
package com.obvevex.vodafonewallet.wclasses.resp;

import java.util.Hashtable;

import org.ksoap2clone.serialization.KvmSerializable;
import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapObject;
import org.ksoap2clone.serialization.SoapPrimitive;

public class ps_address implements KvmSerializable {
	public String address_text;
	public String city;
	/**
	 * Read separately from city, and nothing here checks that the two agree.
	 */
	public int city_id;
	public String district;
	public int district_id;

	public ps_address() {

	}

	public ps_address(SoapObject soap) {

		// Null input gives an address with every field at its default.
		if (soap == null)
			return;

		if (soap.hasProperty("address_text")) {
			Object valorproperty = soap.getProperty("address_text");
			if (valorproperty != null
					&& valorproperty.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) valorproperty;

				address_text = j.toString();

			} else if (valorproperty != null
					&& valorproperty instanceof String) {
				address_text = (String) valorproperty;
			}
		}
		if (soap.hasProperty("city")) {
			Object valorproperty = soap.getProperty("city");
			if (valorproperty != null
					&& valorproperty.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) valorproperty;

				city = j.toString();

			} else if (valorproperty != null
					&& valorproperty instanceof String) {
				city = (String) valorproperty;
			}
		}
		if (soap.hasProperty("city_id")) {
			Object valorproperty = soap.getProperty("city_id");
			if (valorproperty != null
					&& valorproperty.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) valorproperty;

				// For text "34", city_id becomes 34. Non-numeric text throws NumberFormatException
				// out of the constructor, so no address is built.
				city_id = Integer.parseInt(j.toString());

			} else if (valorproperty != null
					&& valorproperty instanceof Number) {
				city_id = (int) valorproperty;
			}
		}
		if (soap.hasProperty("district")) {
			Object valorproperty = soap.getProperty("district");
			if (valorproperty != null
					&& valorproperty.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) valorproperty;

				district = j.toString();

			} else if (valorproperty != null
					&& valorproperty instanceof String) {
				district = (String) valorproperty;
			}
		}
		if (soap.hasProperty("district_id")) {
			Object valorproperty = soap.getProperty("district_id");
			if (valorproperty != null
					&& valorproperty.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) valorproperty;

				district_id = Integer.parseInt(j.toString());

			} else if (valorproperty != null
					&& valorproperty instanceof Number) {
				district_id = (int) valorproperty;
			}
		}
	}

	@Override
	public Object getProperty(int param) {
		// Positions here must match getPropertyInfo and the count of 5. city_id and district_id
		// are returned boxed.
		switch (param) {
		case 0:
			return address_text;
		case 1:
			return city;
		case 2:
			return city_id;
		case 3:
			return district;
		case 4:
			return district_id;
		}
		return null;
	}

	@Override
	public int getPropertyCount() {
		return 5;
	}

	@Override
	public void getPropertyInfo(int param, @SuppressWarnings("rawtypes") Hashtable arg1,
			PropertyInfo property_info) {
		// city_id and district_id are declared INTEGER_CLASS to match their int fields; the other
		// three are strings.
		switch (param) {
		case 0:
			property_info.type = PropertyInfo.STRING_CLASS;
			property_info.name = "address_text";
			break;
		case 1:
			property_info.type = PropertyInfo.STRING_CLASS;
			property_info.name = "city";
			break;
		case 2:
			property_info.type = PropertyInfo.INTEGER_CLASS;
			property_info.name = "city_id";
			break;
		case 3:
			property_info.type = PropertyInfo.STRING_CLASS;
			property_info.name = "district";
			break;
		case 4:
			property_info.type = PropertyInfo.INTEGER_CLASS;
			property_info.name = "district_id";
			break;
		}
	}

	@Override
	public void setProperty(int param1, Object param2) {

	}

}
