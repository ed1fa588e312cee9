/*
 * Reads the CardID of an add-card-image reply into cardID once BaseResponse has taken the shared
 * fields from the same SOAP object. It exposes cardID as property 3 and passes every other index
 * to the base class.
 */
package com.obvevex.vodafonewallet.wclasses.resp;

import java.util.Hashtable;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapObject;
import org.ksoap2clone.serialization.SoapPrimitive;

public class AddCardImageResp extends BaseResponse {

	/**
	 * Stays 0 when the reply has no CardID, or when the value is neither exactly a SoapPrimitive
	 * nor a Number.
	 */
	public int cardID=0;
	public AddCardImageResp(SoapObject bo) {
		super(bo);
		if (bo == null)
			return; 
		if (bo.hasProperty("CardID")) {
			Object obj = bo.getProperty("CardID");
			if (obj!=null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) obj;
				// Text "15" gives 15, while non-numeric text throws NumberFormatException out of
				// the constructor.
				cardID = Integer.parseInt(j.toString());
			}
			else if (obj!=null && obj instanceof Number){
				cardID = (Integer) obj;
			}
		}			
		
	}
	
	
	@Override
	public Object getProperty(int arg0) {
		
		switch(arg0){
			case 3: return cardID;
		}
		return super.getProperty(arg0);
	}
	
	@Override
	public int getPropertyCount() {
		return 4;
	}
	@Override
	public void getPropertyInfo(int index, Hashtable arg1, PropertyInfo info) {
		switch(index){
		default:
			super.getPropertyInfo(index, arg1, info);
			break;
		case 3:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "CardID";
			break;
		}
	}

}
