/*
 * Maps a coupon from a SoapObject: two integer ids, a name, a description and a nested ps_image,
 * served to the serializer at indices 0 to 4 in that order. Scalar properties accept either a
 * SoapPrimitive or an already-typed value. coupon_image is built by passing its SoapObject to the
 * ps_image constructor. Absent or null scalars leave the ids at 0 and the strings null.
 */
package com.obvevex.vodafonewallet.wclasses.resp;

import java.util.Hashtable;

import org.ksoap2clone.serialization.KvmSerializable;
import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapObject;
import org.ksoap2clone.serialization.SoapPrimitive;

public class ps_coupon implements KvmSerializable {
	public int coupon_id;
	/**
	 * Read the same way as coupon_id; a missing value leaves 0.
	 */
	public int place_id;
	public String coupon_name;
	public String coupon_description;
	public ps_image coupon_image;

	public ps_coupon() {

	}

	public ps_coupon(SoapObject soap) {

		if (soap == null)
			return;

		if (soap.hasProperty("coupon_id")) {
			Object valorproperty = soap.getProperty("coupon_id");
			if (valorproperty != null
					&& valorproperty.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) valorproperty;

				// Text "15" gives coupon_id 15. Text that is not a plain integer throws
				// NumberFormatException, and no coupon is built.
				coupon_id = Integer.parseInt(j.toString());

			} else if (valorproperty != null
					&& valorproperty instanceof Number) {
				coupon_id = (int) valorproperty;
			}
		}
		if (soap.hasProperty("place_id")) {
			Object valorproperty = soap.getProperty("place_id");
			if (valorproperty != null
					&& valorproperty.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) valorproperty;

				place_id = Integer.parseInt(j.toString());

			} else if (valorproperty != null
					&& valorproperty instanceof Number) {
				place_id = (int) valorproperty;
			}
		}
		if (soap.hasProperty("coupon_name")) {
			Object valorproperty = soap.getProperty("coupon_name");
			if (valorproperty != null
					&& valorproperty.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) valorproperty;

				coupon_name = j.toString();

			} else if (valorproperty != null
					&& valorproperty instanceof String) {
				coupon_name = (String) valorproperty;
			}
		}
		if (soap.hasProperty("coupon_description")) {
			Object valorproperty = soap.getProperty("coupon_description");
			if (valorproperty != null
					&& valorproperty.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) valorproperty;

				coupon_description = j.toString();

			} else if (valorproperty != null
					&& valorproperty instanceof String) {
				coupon_description = (String) valorproperty;
			}
		}

		// Unlike the scalar fields, this has no type check. The value is cast to SoapObject, which
		// throws ClassCastException for a SoapPrimitive, and a null value is passed on to
		// ps_image.
		if (soap.hasProperty("coupon_image")) {
			SoapObject s_coupon_image = (SoapObject) soap
					.getProperty("coupon_image");
			coupon_image = new ps_image(s_coupon_image);
		}
	}

	@Override
	public Object getProperty(int param) {
		// Index order must stay aligned with getPropertyInfo and the count of 5; out-of-range
		// indices return null.
		switch (param) {
		case 0:
			return coupon_id;
		case 1:
			return place_id;
		case 2:
			return coupon_name;
		case 3:
			return coupon_description;
		case 4:
			return coupon_image;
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
		switch (param) {
		case 0:
			property_info.type = PropertyInfo.INTEGER_CLASS;
			property_info.name = "coupon_id";
			break;
		case 1:
			property_info.type = PropertyInfo.INTEGER_CLASS;
			property_info.name = "place_id";
			break;
		case 2:
			property_info.type = PropertyInfo.STRING_CLASS;
			property_info.name = "coupon_name";
			break;
		case 3:
			property_info.type = PropertyInfo.STRING_CLASS;
			property_info.name = "coupon_description";
			break;
		case 4:
			// ps_image as the declared type marks index 4 as a nested object rather than a string.
			property_info.type = ps_image.class;
			property_info.name = "coupon_image";
			break;
		}
	}

	/**
	 * Ignores its arguments, so the coupon is read-only through the serializer interface.
	 */
	@Override
	public void setProperty(int param1, Object param2) {

	}

}
