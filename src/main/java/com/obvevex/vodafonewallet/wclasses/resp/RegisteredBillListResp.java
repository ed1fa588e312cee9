/*
 * Extends BaseResponse with a list of registered bills: the superclass constructor receives the
 * SoapObject first, then this class wraps the nested "registeredBillInquiryList" element in a
 * VectorRegisteredBillModel.
 */
package com.obvevex.vodafonewallet.wclasses.resp;

import com.obvevex.vodafonewallet.wclasses.VectorRegisteredBillModel;

import java.util.Hashtable;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapObject;

public class RegisteredBillListResp extends BaseResponse {
	
    public VectorRegisteredBillModel registeredBillInquiryList;
	
    public RegisteredBillListResp(SoapObject soapObject){
    	super(soapObject);
    	// Checked after super(soapObject), so the superclass constructor also receives a null.
    	if (soapObject == null)
            return;
        
        
        if (soapObject.hasProperty("registeredBillInquiryList")){
        	SoapObject j =(SoapObject) soapObject.getProperty("registeredBillInquiryList");
           	registeredBillInquiryList = new VectorRegisteredBillModel(j);
        }
        

       
    }
    
    
    /**
     * Only index 0 is mapped here and every other index returns null; getPropertyInfo likewise
     * fills info only for index 0.
     */
    public Object getProperty(int arg0) {
        switch(arg0){
        
        case 0:
        	return registeredBillInquiryList;
      
        }       
        return null;
    }

    public int getPropertyCount() {
        return 4;
    }

    public void getPropertyInfo(int index, Hashtable arg1, PropertyInfo info) {
        switch(index){
        
        case 0:
        	info.type = PropertyInfo.VECTOR_CLASS;
            info.name = "registeredBillInquiryList";
            break;
        
        default:
            break;
        }
    }

    
    public void setProperty(int index, Object arg1) {
       
    }
}
