/*
 * Maps one earned coupon from a SOAP response into public fields and back out through the
 * ksoap2clone KvmSerializable index interface. The constructor reads each named child: it parses
 * SoapPrimitive text for the two ids and takes the text of the rest. It hands the nested
 * coupon_image object to ps_image, which fills its own fields the same way. getPropertyCount,
 * getProperty and getPropertyInfo share one order of eight indexes, and the image at index 4 is
 * typed as ps_image so the serializer treats it as a nested object.
 */
package com.obvevex.vodafonewallet.wclasses.resp;

import java.util.Hashtable;

import org.ksoap2clone.serialization.KvmSerializable;
import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapObject;
import org.ksoap2clone.serialization.SoapPrimitive;

public class ps_earned_coupon implements KvmSerializable {
	public int coupon_id,place_id;
	public String coupon_name,coupon_description,coupon_key,expire_date,earned_text;
	/**
	 * Set only when the response carries a coupon_image child, and null otherwise.
	 */
	public ps_image coupon_image;
	public ps_earned_coupon() {
	}
	/**
	 * Each child is optional and read on its own, so a response that lacks one leaves that field
	 * at 0 or null. Numeric ids come from text, so "305" becomes 305, and text that is not an
	 * integer makes Integer.parseInt throw NumberFormatException.
	 */
	public ps_earned_coupon(SoapObject os) {
		if (os == null)
			return;
		Object obj, j;
		if (os.hasProperty("coupon_id")) {
			obj = os.getProperty("coupon_id");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j2 = (SoapPrimitive) obj;
				coupon_id = Integer.parseInt(j2.toString());
			} else if (obj != null && obj instanceof Number) {
				coupon_id = (int) ((Integer) obj);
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
		if (os.hasProperty("coupon_name")) {
			obj = os.getProperty("coupon_name");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j2 = (SoapPrimitive) obj;
				coupon_name = j2.toString();
			} else if (obj != null && obj instanceof String) {
				coupon_name = (String) obj;
			}
		}
		if (os.hasProperty("coupon_description")) {
			obj = os.getProperty("coupon_description");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j2 = (SoapPrimitive) obj;
				coupon_description = j2.toString();
			} else if (obj != null && obj instanceof String) {
				coupon_description = (String) obj;
			}
		}
		// The child is cast to SoapObject. A null value still produces a ps_image, because its
		// constructor returns early and leaves image_name and image_url null.
		if (os.hasProperty("coupon_image")) {
			 j = (SoapObject) os.getProperty("coupon_image");
			 coupon_image = new ps_image((SoapObject) j);
		}
		if (os.hasProperty("coupon_key")) {
			obj = os.getProperty("coupon_key");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j2 = (SoapPrimitive) obj;
				coupon_key = j2.toString();
			} else if (obj != null && obj instanceof String) {
				coupon_key = (String) obj;
			}
		}
		// expire_date keeps the raw response text, and no date parsing is done here.
		if (os.hasProperty("expire_date")) {
			obj = os.getProperty("expire_date");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j2 = (SoapPrimitive) obj;
				expire_date = j2.toString();
			} else if (obj != null && obj instanceof String) {
				expire_date = (String) obj;
			}
		}
		if (os.hasProperty("earned_text")) {
			obj = os.getProperty("earned_text");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j2 = (SoapPrimitive) obj;
				earned_text = j2.toString();
			} else if (obj != null && obj instanceof String) {
				earned_text = (String) obj;
			}
		}
	}

	/**
	 * Returns the ids boxed as Integer, the image as its ps_image object and the rest as text.
	 * Indexes outside 0 to 7 give null.
	 */
	@Override
	public Object getProperty(int arg0) {
		switch (arg0) {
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
		case 5:
			return coupon_key;
		case 6:
			return expire_date;
		case 7:
			return earned_text;
		}
		return null;
	}

	@Override
	public int getPropertyCount() {
		return 8;
	}

	/**
	 * Must list the same names in the same order as getProperty. Index 4 uses the ps_image class
	 * rather than a PropertyInfo constant.
	 */
	@Override
	public void getPropertyInfo(int index, Hashtable arg1, PropertyInfo info) {
		switch (index) {
		case 0:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "coupon_id";
			break;
		case 1:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "place_id";
			break;
		case 2:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "coupon_name";
			break;
		case 3:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "coupon_description";
			break;
		case 4:
			info.type = ps_image.class;
			info.name = "coupon_image";
			break;
		case 5:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "coupon_key";
			break;
		case 6:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "expire_date";
			break;
		case 7:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "earned_text";
			break;
		}

	}

	/**
	 * This call changes no field, since values come only from the constructor or direct
	 * assignment.
	 */
	@Override
	public void setProperty(int arg0, Object arg1) {

	}
}
