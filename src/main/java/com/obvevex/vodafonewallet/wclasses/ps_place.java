/*
 * Holds one place record exchanged with the SOAP service as eleven indexed properties.
 * getPropertyInfo names and types each index, getProperty reads it and setProperty writes it, so
 * the three switches and getPropertyCount must keep the same order and size. Every field starts
 * with a non-null default, and getPropertyInfo depends on that because it takes each type from
 * getClass() on the current value. The nested location arrives as a SoapObject and is rebuilt into
 * a Location. register adds this type's mapping and the nested one to an envelope.
 */
package com.obvevex.vodafonewallet.wclasses;

import com.obvevex.vodafonewallet.wclasses.requests.Location;

import java.io.Serializable;
import java.util.Hashtable;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapObject;
import org.ksoap2clone.serialization.SoapSerializationEnvelope;

public class ps_place extends BaseObject implements Serializable {

	/**
	 * Fixed serial id for Java serialization; changing it makes instances serialized under the old
	 * value fail to deserialize.
	 */
	private static final long serialVersionUID = -2433101570215168461L;
	public Integer place_id = 0;
	public String place_name = "";
	public String distance = "";
	public Integer user_coupon_count = 0;
	public String score = "";
	public Location location = new Location();
	public Boolean logo_image = false;
	public Boolean category = false;
	public Boolean discounts = false;
	public Integer user_earnedcoupon_count = 0;
	public Integer user_earned_discount_count = 0;
	
	@Override
	public Object getProperty(int index) {
		Object ret = null;
		// Indexes 0 to 10 follow field order; any other index matches no case and returns null.
		switch (index) {
		case 0:
			ret = place_id;
			break;
		case 1:
			ret = place_name;
			break;
		case 2:
			ret = distance;
			break;
		case 3:
			ret = user_coupon_count;
			break;
		case 4:
			ret = score;
			break;
		case 5:
			ret = location;
			break;
		case 6:
			ret = logo_image;
			break;
		case 7:
			ret = category;
			break;
		case 8:
			ret = discounts;
			break;
		case 9:
			ret = user_earnedcoupon_count;
			break;
		case 10:
			ret = user_earned_discount_count;
			break;
		}
		return ret;
	}

	@Override
	public int getPropertyCount() {
		// Must equal the highest case index plus one, so 11 covers indexes 0 through 10.
		return 11;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		switch (index) {
		case 0:
			info.name = "place_id";
			// If setProperty has stored null in a field, getClass() on it throws
			// NullPointerException for that index.
			info.type = place_id.getClass();
			break;
		case 1:
			info.name = "place_name";
			info.type = place_name.getClass();
			break;
		case 2:
			info.name = "distance";
			info.type = distance.getClass();
			break;
		case 3:
			info.name = "user_coupon_count";
			info.type = user_coupon_count.getClass();
			break;
		case 4:
			info.name = "score";
			info.type = score.getClass();
			break;
		case 5:
			info.name = "location";
			info.type = location.getClass();
			break;
		case 6:
			info.name = "logo_image";
			info.type = logo_image.getClass();
			break;
		case 7:
			info.name = "category";
			info.type = category.getClass();
			break;
		case 8:
			info.name = "discounts";
			info.type = discounts.getClass();
			break;
		case 9:
			info.name = "user_earnedcoupon_count";
			info.type = user_earnedcoupon_count.getClass();
			break;
		case 10:
			info.name = "user_earned_discount_count";
			info.type = user_earned_discount_count.getClass();
			break;
		}
	}

	@Override
	public void setProperty(int index, Object value) {
		switch (index) {
		case 0:
			// A value of another type throws ClassCastException, and a null value is stored as
			// null.
			place_id = (Integer)value;
			break;
		case 1:
			place_name = (String)value;
			break;
		case 2:
			distance = (String)value;
			break;
		case 3:
			user_coupon_count = (Integer)value;
			break;
		case 4:
			score = (String)value;
			break;
		case 5:
			// the received latitude and longitude are taken over as the location
			if (value != null) {
				SoapObject so = (SoapObject)value;
				// String.valueOf turns whatever objects the SoapObject holds for each coordinate
				// into their text form.
				location = new Location(String.valueOf(so.getProperty("latitude")), String.valueOf(so.getProperty("longitude")));
			}
			break;
		case 6:
			logo_image = (Boolean)value;
			break;
		case 7:
			category = (Boolean)value;
			break;
		case 8:
			discounts = (Boolean)value;
			break;
		case 9:
			user_earnedcoupon_count = (Integer)value;
			break;
		case 10:
			user_earned_discount_count = (Integer)value;
			break;
		}
	}

	@Override
	public void register(SoapSerializationEnvelope envelope) {
		envelope.addMapping("http://mobilewallet.org/", "ps_place", getClass());
		// A fresh location instance registers its own mappings on the same envelope, so the nested
		// element can be resolved too.
		new location().register(envelope);
	}

}
