/*
 * Maps one discount record between a SOAP response and public Java fields for the ksoap2clone
 * serializer. The SoapObject constructor copies each named child into its field, taking either a
 * SoapPrimitive (read from its text) or an already typed value. The KvmSerializable methods then
 * expose the fields by index, and getPropertyCount, getProperty and getPropertyInfo share one
 * index order.
 */
package com.obvevex.vodafonewallet.wclasses.resp;

import java.util.Hashtable;

import org.ksoap2clone.serialization.KvmSerializable;
import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapObject;
import org.ksoap2clone.serialization.SoapPrimitive;

public class ps_discount implements KvmSerializable {
	public int discount_id,place_id;
	public String discount_name,discount_description,place_name;
	public ps_discount() {
	}
	/**
	 * Each key is optional, so a missing or null child leaves the field at its default: 0 for ids
	 * and null for text. A SoapPrimitive with text "17" sets discount_id to 17, while text that is
	 * not an integer makes Integer.parseInt throw NumberFormatException out of the constructor.
	 */
	public ps_discount(SoapObject os) {
		// A null response yields an object with every field at its default, not an exception.
		if (os == null)
			return;
		Object obj;
		if (os.hasProperty("discount_id")) {
			obj = os.getProperty("discount_id");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j2 = (SoapPrimitive) obj;
				discount_id = Integer.parseInt(j2.toString());
			} else if (obj != null && obj instanceof Number) {
				discount_id = (int) ((Integer) obj);
			}
		}
		if (os.hasProperty("place_id")) {
			obj = os.getProperty("place_id");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j2 = (SoapPrimitive) obj;
				place_id = Integer.parseInt(j2.toString());
			} else if (obj != null && obj instanceof Number) {
				place_id = (int) ((Integer) obj);
			}
		}
		if (os.hasProperty("discount_name")) {
			obj = os.getProperty("discount_name");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j2 = (SoapPrimitive) obj;
				discount_name = j2.toString();
			} else if (obj != null && obj instanceof String) {
				discount_name = (String) obj;
			}
		}
		if (os.hasProperty("discount_description")) {
			obj = os.getProperty("discount_description");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j2 = (SoapPrimitive) obj;
				discount_description = j2.toString();
			} else if (obj != null && obj instanceof String) {
				discount_description = (String) obj;
			}
		}
		if (os.hasProperty("place_name")) {
			obj = os.getProperty("place_name");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j2 = (SoapPrimitive) obj;
				place_name = j2.toString();
			} else if (obj != null && obj instanceof String) {
				place_name = (String) obj;
			}
		}
		
	}

	/**
	 * Indexes 0 to 3 must match the names and types that getPropertyInfo gives. place_name is
	 * filled by the constructor but has no index, so the serializer never sees it. Any other index
	 * returns null.
	 */
	@Override
	public Object getProperty(int arg0) {
		switch (arg0) {
		case 0:
			return discount_id;
		case 1:
			return place_id;
		case 2:
			return discount_name;
		case 3:
			return discount_description;
		}
		return null;
	}

	@Override
	public int getPropertyCount() {
		// This count bounds the indexes the serializer asks for, so it must change along with any
		// case added to the switches.
		return 4;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable arg1, PropertyInfo info) {
		switch (index) {
		case 0:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "discount_id";
			break;
		case 1:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "place_id";
			break;
		case 2:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "discount_name";
			break;
		case 3:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "discount_description";
			break;
		}

	}

	/**
	 * Fields are filled only by the SoapObject constructor or by direct assignment, and this call
	 * leaves them unchanged.
	 */
	@Override
	public void setProperty(int arg0, Object arg1) {

	}
}
