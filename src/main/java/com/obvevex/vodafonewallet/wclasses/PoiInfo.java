/*
 * Carries one point of interest as five text values that the serializer reads and writes by index
 * 0 to 4. getProperty, setProperty and getPropertyInfo must keep the same order so that each value
 * lands in its field.
 */
package com.obvevex.vodafonewallet.wclasses;

import java.util.Hashtable;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapSerializationEnvelope;

/**
 * One point of interest of the getPoi reply. The wire names are kept as the service spells them:
 * "lotitude" holds the latitude and "latitude" the longitude, as the map screen reads them.
 */
@SuppressWarnings({ "rawtypes", "unused" })
public class PoiInfo extends BaseObject {

	public String telNo = "";
	public String address = "";
	public String lotitude = "";
	public String latitude = "";
	public String placeName = "";

	@Override
	public void register(SoapSerializationEnvelope envelope) {
		// Maps the element name PoiInfo to this class so that parsed items are built as PoiInfo.
		envelope.addMapping("http://mobilewallet.org/", "PoiInfo", this.getClass());
	}

	@SuppressWarnings("unchecked")
	public Object getProperty(int propertyId) {
		switch (propertyId) {
		case 0:
			return telNo;
		case 1:
			return address;
		case 2:
			return lotitude;
		case 3:
			return latitude;
		case 4:
			return placeName;

		default:
			break;
		}
		// Indexes outside 0 to 4 give null.
		return null;
	}

	@Override
	public int getPropertyCount() {
		return 5;
	}

	@Override
	public void setProperty(int index, Object value) {
		switch (index) {
		case 0:
			// Each value is cast to String: a parsed value of another type throws
			// ClassCastException, and a stored null later makes getPropertyInfo throw on getClass.
			telNo = (String) value;
			break;
		case 1:
			address = (String) value;
			break;
		case 2:
			lotitude = (String) value;
			break;
		case 3:
			latitude = (String) value;
			break;
		case 4:
			placeName = (String) value;
			break;

		default:
			break;
		}
	}

	@Override
	public void getPropertyInfo(int propertyId, Hashtable properties, PropertyInfo info) {

		switch (propertyId) {
		case 0:
			info.name = "telNo";
			// Types come from the current values, which start as empty strings.
			info.type = telNo.getClass();
			break;
		case 1:
			info.name = "address";
			info.type = address.getClass();
			break;
		case 2:
			info.name = "lotitude";
			info.type = lotitude.getClass();
			break;
		case 3:
			info.name = "latitude";
			info.type = latitude.getClass();
			break;
		case 4:
			info.name = "placeName";
			info.type = placeName.getClass();
			break;

		default:
			break;
		}

	}
}
