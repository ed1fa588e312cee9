/*
 * Pairs an institution with its registered bills, reading each from a nested SoapObject into its
 * own wrapper type. A null SoapObject or a missing property leaves the matching field null. In
 * both getProperty and getPropertyInfo, index 0 is the institution and index 1 is the bill list,
 * and the 2 from getPropertyCount bounds them.
 */
package com.obvevex.vodafonewallet.wclasses.resp;

import com.obvevex.vodafonewallet.wclasses.BaseObject;
import com.obvevex.vodafonewallet.wclasses.InstitutionListModel;
import com.obvevex.vodafonewallet.wclasses.VectorRegisteredBillResp;

import java.util.Hashtable;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapObject;
import org.ksoap2clone.serialization.SoapSerializationEnvelope;

public class RegisteredBillModel extends BaseObject {


	public InstitutionListModel institutionModel;

	public VectorRegisteredBillResp registeredBillInquiryList;

	
	public RegisteredBillModel (SoapObject soapObject){
		
		if (soapObject != null){
			
			if (soapObject.hasProperty("institutionModel")){
				// The nested value is cast to SoapObject unchecked, so a value of another type
				// throws ClassCastException.
				SoapObject j =(SoapObject) soapObject.getProperty("institutionModel");
				institutionModel = new InstitutionListModel(j);
			}

			if (soapObject.hasProperty("registeredBillInquiryList")){
				SoapObject j =(SoapObject) soapObject.getProperty("registeredBillInquiryList");
				registeredBillInquiryList = new VectorRegisteredBillResp(j);
			}

		}
		
	}

	
	@Override
	public Object getProperty(int index) {
		
		
		
		switch (index) {
		case 0:
			return institutionModel;
		case 1:
			return registeredBillInquiryList;
		}
		return null;
	}

	@Override
	public int getPropertyCount() {
		return 2;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable arg1, PropertyInfo info) {

		
		switch(index){
		case 0:
			info.type = InstitutionListModel.class;
			info.name = "institutionModel";
			break;
		case 1:
			info.type = PropertyInfo.VECTOR_CLASS;
			info.name = "registeredBillInquiryList";
			break;
		
		}
	}

	/**
	 * Registers nothing with the envelope, and setProperty below stores nothing.
	 */
	@Override
	public void register(SoapSerializationEnvelope envelope) {
	}

	@Override
	public void setProperty(int index, Object arg1) {
	}
	
}
