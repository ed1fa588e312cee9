/*
 * Holds the name and URL of a category image, filled from a SoapObject and exposed to the
 * serializer as two string properties at indices 0 and 1. Each property accepts a SoapPrimitive,
 * taken as its text, or a plain String. Any other type, a null value or an absent property leaves
 * the field null.
 */
package com.obvevex.vodafonewallet.wclasses.resp;

import java.util.Hashtable;

import org.ksoap2clone.serialization.KvmSerializable;
import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapObject;
import org.ksoap2clone.serialization.SoapPrimitive;

public class category_image implements KvmSerializable {
	public String image_name;	
	public String image_url;
	
	
	
	public category_image(){
		
	}

	public category_image(SoapObject soap) {

		
		// ps_category passes the result of its cast here, so a null nested image value yields an
		// object with both fields null.
		if (soap == null)
			return;
		
		if (soap.hasProperty("image_name")) {
			Object valorproperty = soap.getProperty("image_name");
			if (valorproperty != null
					&& valorproperty.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) valorproperty;

				image_name = j.toString();

			} else if (valorproperty != null
					&& valorproperty instanceof String) {
				image_name = (String) valorproperty;
			}
		}
		
		if (soap.hasProperty("image_url")) {
			Object valorproperty = soap.getProperty("image_url");
			if (valorproperty != null
					&& valorproperty.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) valorproperty;

				image_url = j.toString();

			} else if (valorproperty != null
					&& valorproperty instanceof String) {
				image_url = (String) valorproperty;
			}
		}
	}

	@Override
	public Object getProperty(int param) {
		// Indices other than 0 and 1 return null, matching getPropertyInfo, which leaves its
		// PropertyInfo unchanged for them.
		switch (param) {
		case 0:
			return image_name;
		case 1:
			return image_url;
		}
		return null;
	}

	@Override
	public int getPropertyCount() {
		// Must stay equal to the number of cases in getProperty and getPropertyInfo.
		return 2;
	}

	@Override
	public void getPropertyInfo(int param, @SuppressWarnings("rawtypes") Hashtable arg1,
			PropertyInfo property_info) {
		switch (param) {
		case 0:
			property_info.type = PropertyInfo.STRING_CLASS;
			property_info.name = "image_name";
			break;
		case 1:
			property_info.type = PropertyInfo.STRING_CLASS;
			property_info.name = "image_url";
			break;
		}
	}

	/**
	 * Ignores its arguments, so this object is read-only through the serializer interface.
	 */
	@Override
	public void setProperty(int param1, Object param2) {

	}

}
