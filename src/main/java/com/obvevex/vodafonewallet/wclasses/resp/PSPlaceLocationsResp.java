/*
 * Adds a list of place locations and a flag for clearing earlier pins to the fields BaseResponse
 * reads. The list is built from the nested element by Vectorps_place_location, and the flag is
 * parsed from text. getProperty and getPropertyInfo answer indices 3 and 4 and pass every other
 * index to BaseResponse.
 */
package com.obvevex.vodafonewallet.wclasses.resp;

import java.util.Hashtable;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapObject;
import org.ksoap2clone.serialization.SoapPrimitive;

public class PSPlaceLocationsResp extends BaseResponse {
	public Vectorps_place_location placeLocations;
	public boolean clearOldPins;

	public PSPlaceLocationsResp(SoapObject soapObject){
		super(soapObject);

		if (soapObject==null)
			return;

		if (soapObject.hasProperty("PlaceLocations")){
			SoapObject obj = (SoapObject) soapObject.getProperty("PlaceLocations");
			// The cast expects a complex element; a primitive here would throw ClassCastException.
			this.placeLocations = new Vectorps_place_location(obj);
		}
		if (soapObject.hasProperty("ClearOldPins")) {
			Object obj = soapObject.getProperty("ClearOldPins");
			if (obj!=null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) obj;
				// Boolean.parseBoolean ignores case, so "True" gives true, while "1", "yes" or
				// blank text all give false rather than failing.
				this.clearOldPins = Boolean.parseBoolean(j.toString());
			}else if (obj!=null && obj instanceof Boolean){
				this.clearOldPins = (Boolean)obj;
			}
		}

	}

	@Override
	public Object getProperty(int index) {
		switch (index) {
		case 3:
			return this.placeLocations;
		case 4:
			return this.clearOldPins;
		}
		return super.getProperty(index);
	}

	@Override
	public int getPropertyCount() {
		// Hard-coded to 5, so it assumes BaseResponse fills exactly indices 0 to 2.
		return 5;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		switch (index) {
		case 3:
			info.type = PropertyInfo.VECTOR_CLASS;
			info.name = "PlaceLocations";
			break;
		case 4:
			info.type = PropertyInfo.BOOLEAN_CLASS;
			info.name = "ClearOldPins";
			break;
		default:
			super.getPropertyInfo(index, properties, info);
			break;
		}
	}
}
