/*
 * Maps one place record from a SOAP response. The record holds text details, counts, distance and
 * score, plus a nested location, logo image, category list and discount list, each built by its
 * own SoapObject constructor. The constructor reads every child it knows by name, in any
 * combination, and leaves absent ones at their defaults. For serialization, getPropertyCount,
 * getProperty and getPropertyInfo share one order of eleven indexes. description and tel are read
 * in but have no index, so only the other eleven fields are exposed.
 */
package com.obvevex.vodafonewallet.wclasses.resp;

import java.util.Hashtable;

import org.ksoap2clone.serialization.KvmSerializable;
import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapObject;
import org.ksoap2clone.serialization.SoapPrimitive;

public class ps_place implements KvmSerializable {
	public String description, tel, place_name;
	public int place_id,user_coupon_count,user_earnedcoupon_count,user_earned_discount_count;
	/**
	 * Both are doubles parsed from the response text, and both stay 0.0 when the child is absent.
	 */
	public double distance,score;
	/**
	 * The nested objects stay null unless the matching child is present.
	 */
	public ps_location location;
	public ps_image logo_image;
	public Vectorps_category category;
	public Vectorps_discount discounts;

	public ps_place() {
	}

	/**
	 * Scalar children accept either a SoapPrimitive, whose text is parsed, or a typed value. For
	 * example, "12" for user_coupon_count becomes 12, and text that is not a number makes parseInt
	 * or parseDouble throw NumberFormatException out of the constructor. A null argument returns
	 * an object with every field at its default.
	 */
	public ps_place(SoapObject os) {
		if (os == null)
			return;
		Object obj, j;
		if (os.hasProperty("description")) {
			obj = os.getProperty("description");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j2 = (SoapPrimitive) obj;
				description = j2.toString();
			} else if (obj != null && obj instanceof String) {
				description = (String) obj;
			}
		}
		if (os.hasProperty("tel")) {
			obj = os.getProperty("tel");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j2 = (SoapPrimitive) obj;
				tel = j2.toString();
			} else if (obj != null && obj instanceof String) {
				tel = (String) obj;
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
		if (os.hasProperty("place_id")) {
			obj = os.getProperty("place_id");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j2 = (SoapPrimitive) obj;
				place_id = Integer.parseInt(j2.toString());
			} else if (obj != null && obj instanceof Number) {
				place_id = (int) ((Integer) obj);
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
		if (os.hasProperty("distance")) {
			obj = os.getProperty("distance");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j2 = (SoapPrimitive) obj;
				distance = Double.parseDouble(j2.toString());
			} else if (obj != null && obj instanceof Number) {
				distance = (double) ((Double) obj);
			}
		}
		if (os.hasProperty("user_coupon_count")) {
			obj = os.getProperty("user_coupon_count");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j2 = (SoapPrimitive) obj;
				user_coupon_count = Integer.parseInt(j2.toString());
			} else if (obj != null && obj instanceof Number) {
				user_coupon_count = (int) ((Integer) obj);
			}
		}
		if (os.hasProperty("score")) {
			obj = os.getProperty("score");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j2 = (SoapPrimitive) obj;
				score = Double.parseDouble(j2.toString());
			} else if (obj != null && obj instanceof Number) {
				score = (double) ((Double) obj);
			}
		}
		// Each nested child is cast to SoapObject and passed to its type's constructor. For
		// ps_image, a null value yields an object whose fields are null.
		if (os.hasProperty("location")) {
			 j = (SoapObject) os.getProperty("location");
			 location = new ps_location((SoapObject) j);
		}
		if (os.hasProperty("logo_image")) {
			 j = (SoapObject) os.getProperty("logo_image");
			 logo_image = new ps_image((SoapObject) j);
		}
		// category and discounts are built by the Vectorps_category and Vectorps_discount
		// constructors from the nested SoapObject, and those constructors do the list parsing.
		if (os.hasProperty("category")) {
			 j = (SoapObject) os.getProperty("category");
			 category = new Vectorps_category((SoapObject) j);
		}
		if (os.hasProperty("discounts")) {
			 j = (SoapObject) os.getProperty("discounts");
			 discounts = new Vectorps_discount((SoapObject) j);
		}
		if (os.hasProperty("user_earnedcoupon_count")) {
			obj = os.getProperty("user_earnedcoupon_count");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j2 = (SoapPrimitive) obj;
				user_earnedcoupon_count = Integer.parseInt(j2.toString());
			} else if (obj != null && obj instanceof Number) {
				user_earnedcoupon_count = (int) ((Integer) obj);
			}
			
		}
		if (os.hasProperty("user_earned_discount_count")) {
			obj = os.getProperty("user_earned_discount_count");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j2 = (SoapPrimitive) obj;
				user_earned_discount_count = Integer.parseInt(j2.toString());
			} else if (obj != null && obj instanceof Number) {
				user_earned_discount_count = (int) ((Integer) obj);
			}
			
		}
	}

	/**
	 * Returns the eleven exposed fields by index, with ints and doubles boxed. Indexes outside 0
	 * to 10 return null, and the order must match getPropertyInfo.
	 */
	@Override
	public Object getProperty(int arg0) {
		switch (arg0) {
		case 0:
			return place_id;
		case 1:
			return place_name;
		case 2:
			return distance;
		case 3:
			return user_coupon_count;
		case 4:
			return score;
		case 5:
			return location;
		case 6:
			return logo_image;
		case 7:
			return category;
		case 8:
			return discounts;
		case 9:
			return user_earnedcoupon_count;
		case 10:
			return user_earned_discount_count;
		}
		return null;
	}

	@Override
	public int getPropertyCount() {
		// Adding a field to the serialized form means raising this count and adding a matching
		// case to both switches.
		return 11;
	}

	/**
	 * Scalars use PropertyInfo constants or Double.class, the nested objects use their own class,
	 * and the two lists use PropertyInfo.VECTOR_CLASS.
	 */
	@Override
	public void getPropertyInfo(int index, Hashtable arg1, PropertyInfo info) {
		switch (index) {

		case 0:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "place_id";
			break;
		case 1:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "place_name";
			break;
		case 2:
			info.type = Double.class;
			info.name = "distance";
			break;
		case 3:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "user_coupon_count";
			break;
		case 4:
			info.type = Double.class;
			info.name = "score";
			break;
		case 5:
			info.type = ps_location.class;
			info.name = "location";
			break;
		case 6:
			info.type = ps_image.class;
			info.name = "logo_image";
			break;
		case 7:
			info.type = PropertyInfo.VECTOR_CLASS;
			info.name = "category";
			break;
		case 8:
			info.type = PropertyInfo.VECTOR_CLASS;
			info.name = "discounts";
			break;
		case 9:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "user_earnedcoupon_count";
			break;
		case 10:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "user_earned_discount_count";
			break;
		}

	}

	/**
	 * This call leaves fields unchanged, since the constructor and direct assignment are the only
	 * writers.
	 */
	@Override
	public void setProperty(int arg0, Object arg1) {

	}
}
