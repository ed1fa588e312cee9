/*
 * Reads a page of places plus a total count, the current location and a status code, message and
 * message id from one SOAP element. The place list is built by Vectorps_place from the nested
 * element. The scalar fields follow the same pattern as the other response records: text is
 * copied, and the count is parsed from a primitive. Indices 0 to 5 are shared by getProperty and
 * getPropertyInfo, and getPropertyCount returns 6 to match.
 */
package com.obvevex.vodafonewallet.wclasses.resp;

import java.util.Hashtable;

import org.ksoap2clone.serialization.KvmSerializable;
import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapObject;
import org.ksoap2clone.serialization.SoapPrimitive;

/**
 * Implements KvmSerializable directly rather than extending BaseResponse, so it reads code,
 * message and messageID itself.
 */
public class PSPlaceListResp implements KvmSerializable {

	/**
	 * Null when the response has no "places" element, so callers must check it before iterating.
	 */
	public Vectorps_place places;
	/**
	 * Parsed from text, so "25" gives 25. It is stored separately from places and is never checked
	 * against that list's size.
	 */
	public int totalCount;
	public String currentLocation;
	public String code;
	public String message;
	public String messageID;

	/**
	 * Leaves places and every String null and totalCount at 0.
	 */
	public PSPlaceListResp(){}

	public PSPlaceListResp(SoapObject soapObject){


		// A null element gives an empty response instead of an exception.
		if (soapObject==null)
			return;

		if (soapObject.hasProperty("places")){
			// The cast requires a complex element; a primitive value here would throw
			// ClassCastException.
			SoapObject obj = (SoapObject) soapObject.getProperty("places");
			this.places = new Vectorps_place(obj);
		}
		if (soapObject.hasProperty("totalCount")) {
			Object obj = soapObject.getProperty("totalCount");
			if (obj!=null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) obj;
				// Whole-number text only; a blank or decimal value throws NumberFormatException,
				// and the fields read after it stay unset.
				this.totalCount = Integer.parseInt(j.toString());
			}else if (obj!=null && obj instanceof Number){
				this.totalCount = (Integer)obj;
			}
		}
		if (soapObject.hasProperty("currentLocation")) {
			Object obj = soapObject.getProperty("currentLocation");
			if (obj!=null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) obj;
				this.currentLocation = j.toString();
			}else if (obj!=null && obj instanceof String){
				this.currentLocation = (String)obj;
			}
		}
		if (soapObject.hasProperty("code")) {
			Object obj = soapObject.getProperty("code");
			if (obj!=null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) obj;
				this.code = j.toString();
			}else if (obj!=null && obj instanceof String){
				this.code = (String)obj;
			}
		}
		if (soapObject.hasProperty("message")) {
			Object obj = soapObject.getProperty("message");
			if (obj!=null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) obj;
				this.message = j.toString();
			}else if (obj!=null && obj instanceof String){
				this.message = (String)obj;
			}
		}
		if (soapObject.hasProperty("messageID")) {
			Object obj = soapObject.getProperty("messageID");
			if (obj!=null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) obj;
				this.messageID = j.toString();
			}else if (obj!=null && obj instanceof String){
				this.messageID = (String)obj;
			}
		}

		
		
		
	}

	@Override
	public Object getProperty(int index) {
		// Index order matches getPropertyInfo; totalCount is autoboxed, and any index outside 0 to
		// 5 gives null.
		switch(index){
		case 0:
			return this.places;
		case 1:
			return this.totalCount;
		case 2:
			return this.currentLocation;
		case 3:
			return this.code;
		case 4:
			return this.message;
		case 5:
			return this.messageID;
		}
		return null;
	}

	@Override
	public int getPropertyCount() {
		// Must stay equal to the number of indexed cases, 0 to 5.
		return 6;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		switch (index) {
		
		case 0:
			// The place list is described to the serializer only as a generic vector, with no
			// element type given here.
			info.type = PropertyInfo.VECTOR_CLASS;
			info.name = "places";
			break;
		case 1:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "totalCount";
			break;
		case 2:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "currentLocation";
			break;
		case 3:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "code";
			break;
		case 4:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "message";
			break;
		case 5:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "messageID";
			break;
		}

	}

	@Override
	public void setProperty(int index, Object value) {

	}
}
