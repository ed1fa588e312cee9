/*
 * Holds an image's name and URL text, read from a nested SOAP object. ps_earned_coupon and
 * ps_place build it for their image children, and the serializer reads it back by index 0 for the
 * name and 1 for the URL.
 */
package com.obvevex.vodafonewallet.wclasses.resp;

import java.util.Hashtable;

import org.ksoap2clone.serialization.KvmSerializable;
import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapObject;
import org.ksoap2clone.serialization.SoapPrimitive;

public class ps_image implements KvmSerializable {
	public String image_name,image_url;
	public ps_image() {
	}
	/**
	 * Callers pass null when the child value is null, and that leaves both fields null. Each field
	 * accepts either a SoapPrimitive, whose text is taken, or a plain String.
	 */
	public ps_image(SoapObject os) {
		if (os == null)
			return;
		Object obj;
		if (os.hasProperty("image_name")) {
			obj = os.getProperty("image_name");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j2 = (SoapPrimitive) obj;
				image_name = j2.toString();
			} else if (obj != null && obj instanceof String) {
				image_name = (String) obj;
			}
		}
		if (os.hasProperty("image_url")) {
			obj = os.getProperty("image_url");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j2 = (SoapPrimitive) obj;
				image_url = j2.toString();
			} else if (obj != null && obj instanceof String) {
				image_url = (String) obj;
			}
		}
	}

	/**
	 * Index 0 gives image_name and 1 gives image_url, matching getPropertyInfo, and any other
	 * index returns null.
	 */
	@Override
	public Object getProperty(int arg0) {
				switch (arg0) {
				case 0:
					return image_name;
				case 1:
					return image_url;
				}
		return null;
	}

	@Override
	public int getPropertyCount() {
		return 2;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable arg1, PropertyInfo info) {
		switch (index) {
		case 0:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "image_name";
			break;
		case 1:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "image_url";
			break;
		}

	}

	/**
	 * This call changes no field.
	 */
	@Override
	public void setProperty(int arg0, Object arg1) {

	}
}
