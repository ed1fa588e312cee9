/*
 * Maps a category with a numeric id, a name and a nested category_image, built from a SoapObject
 * and exposed to the serializer at indices 0 to 2. The image property is handed to the
 * category_image constructor, which reads its own two fields, so the object nesting follows the
 * SOAP structure.
 */
package com.obvevex.vodafonewallet.wclasses.resp;

import java.util.Hashtable;

import org.ksoap2clone.serialization.KvmSerializable;
import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapObject;
import org.ksoap2clone.serialization.SoapPrimitive;

public class ps_category implements KvmSerializable {
	public int category_id;
	public String category_name;
	public category_image image;

	public ps_category() {

	}

	public ps_category(SoapObject soap) {

		if (soap == null)
			return;

		if (soap.hasProperty("category_id")) {
			Object valorproperty = soap.getProperty("category_id");
			if (valorproperty != null
					&& valorproperty.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) valorproperty;

				// Non-numeric id text throws NumberFormatException from the constructor.
				category_id = Integer.parseInt(j.toString());

			} else if (valorproperty != null
					&& valorproperty instanceof Number) {
				category_id = (int) valorproperty;
			}
		}
		if (soap.hasProperty("category_name")) {
			Object valorproperty = soap.getProperty("category_name");
			if (valorproperty != null
					&& valorproperty.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) valorproperty;

				category_name = j.toString();

			} else if (valorproperty != null
					&& valorproperty instanceof String) {
				category_name = (String) valorproperty;
			}
		}
		// image is created only when the property exists; otherwise it stays null and
		// getProperty(2) returns null.
		if (soap.hasProperty("image")) {

			// The cast throws ClassCastException if the image arrives as a primitive rather than a
			// structured object. A null value passes through to category_image.
			SoapObject s_image = (SoapObject) soap.getProperty("image");
			image = new category_image(s_image);
		}
	}

	@Override
	public Object getProperty(int param) {
		switch (param) {
		case 0:
			return category_id;
		case 1:
			return category_name;
		case 2:
			return image;
		}
		return null;
	}

	@Override
	public int getPropertyCount() {
		return 3;
	}

	@Override
	public void getPropertyInfo(int param, @SuppressWarnings("rawtypes") Hashtable arg1,
			PropertyInfo property_info) {
		switch (param) {
		case 0:
			property_info.type = PropertyInfo.INTEGER_CLASS;
			property_info.name = "category_id";
			break;
		case 1:
			property_info.type = PropertyInfo.STRING_CLASS;
			property_info.name = "category_name";
			break;
		case 2:
			// Declaring the class marks index 2 as a nested category_image rather than a
			// primitive.
			property_info.type = category_image.class;
			property_info.name = "image";
			break;
		}
	}

	@Override
	public void setProperty(int param1, Object param2) {

	}

}
