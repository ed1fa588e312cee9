/*
 * Adds a reference number and a success message to the fields BaseResponse reads from a payment
 * response. Both values are copied as text when present and otherwise stay null. Indices 3 and 4
 * are answered here and every other index goes to BaseResponse, while the count is the base count
 * plus 2.
 */
package com.obvevex.vodafonewallet.wclasses.resp;

import java.util.Hashtable;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapObject;
import org.ksoap2clone.serialization.SoapPrimitive;

public class PayDynamicQRResp extends BaseResponse {
	
	public String fPosRefno;
	public String SuccessMessage; 

	public PayDynamicQRResp(SoapObject resp) {
		super(resp);
		
		// With a null response both added fields stay null and no exception is raised.
		if (resp==null)
			return;
		
		if(resp.hasProperty("FPosRefno")){
			Object obj = resp.getProperty("FPosRefno");
			// An exact SoapPrimitive is turned into its text, and a String is kept as it is; any
			// other value leaves the field null.
			if (obj!=null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) obj;
				fPosRefno = j.toString();
			}else if (obj!=null && obj instanceof String){
				fPosRefno = (String)obj;
			}
			
		}
		if(resp.hasProperty("SuccessMessage")){
			Object obj = resp.getProperty("SuccessMessage");
			if (obj!=null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) obj;
				SuccessMessage = j.toString();
			}else if (obj!=null && obj instanceof String){
				SuccessMessage = (String)obj;
			}
		}
	}

	@Override
	public Object getProperty(int index) {
		
		// Indices 3 and 4 are hard-coded, so they line up with the count only while BaseResponse
		// reports exactly 3 properties.
		switch (index) {
		case 3:
			return this.fPosRefno;
		case 4:
			return this.SuccessMessage;
		}
		return super.getProperty(index);
	}
	
	@Override
	public int getPropertyCount() {
		// Derived from the base count; for example, a base of 3 gives 5, which covers indices 0 to
		// 4.
		return super.getPropertyCount() + 2;
	}
	
	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		switch (index) {
		case 3:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "FPosRefno";
			break;
		case 4:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "SuccessMessage";
			break;
		default:
			super.getPropertyInfo(index, properties, info);
			break;
		}
		
	}

}
