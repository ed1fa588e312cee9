/*
 * Builds a response that adds two nested objects to the fields BaseResponse reads. Each nested
 * element is handed whole to its own type's constructor. getProperty and getPropertyInfo answer
 * indices 3 and 4 themselves and pass every other index to BaseResponse, and the fixed count of 5
 * covers both ranges.
 */
package com.obvevex.vodafonewallet.wclasses.resp;

import java.util.Hashtable;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapObject;

public class PSPlaceDetailResp extends BaseResponse {
	public PlaceDetailResp detail;
	public ps_place baseInfo;

	public PSPlaceDetailResp(SoapObject soapObject){
		super(soapObject);

		if (soapObject==null)
			return;

		if (soapObject.hasProperty("detail")){
			// The cast expects a nested complex element; a plain primitive under "detail" would
			// throw ClassCastException.
			SoapObject obj = (SoapObject) soapObject.getProperty("detail");
			this.detail = new PlaceDetailResp(obj);
		}
		if (soapObject.hasProperty("baseInfo")){
			SoapObject obj = (SoapObject) soapObject.getProperty("baseInfo");
			this.baseInfo = new ps_place(obj);
		}
		
	}

	@Override
	public Object getProperty(int index) {
		// Only 3 and 4 are handled here, so indices 0 to 2 resolve in BaseResponse.
		switch (index) {
		case 3:
			return this.detail;
		case 4:
			return this.baseInfo;
		}
		return super.getProperty(index);
	}

	@Override
	public int getPropertyCount() {
		// Fixed at 5, so this relies on BaseResponse occupying exactly the three indices below 3.
		return 5;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		switch (index) {
		case 3:
			info.type = PlaceDetailResp.class;
			info.name = "detail";
			break;
		case 4:
			info.type = ps_place.class;
			info.name = "baseInfo";
			break;
		default:
			super.getPropertyInfo(index, properties, info);
			break;
		}
	}
}
