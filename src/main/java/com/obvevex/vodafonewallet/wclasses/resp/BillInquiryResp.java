package com.obvevex.vodafonewallet.wclasses.resp;

import com.obvevex.vodafonewallet.wclasses.ArrayOfBillInqueryListModel;
import com.obvevex.vodafonewallet.wclasses.BaseObject;

import java.util.Hashtable;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapObject;
import org.ksoap2clone.serialization.SoapSerializationEnvelope;

/**
 * Bill inquiry response with a single property, BillList.
 */
public class BillInquiryResp extends BaseObject {
	
	public ArrayOfBillInqueryListModel BillList;
	public BillInquiryResp(SoapObject bo){
		// When the key is absent, BillList stays null. The cast requires the value to be a
		// SoapObject.
		if (bo.hasProperty("BillList")){
			SoapObject so = (SoapObject) bo.getProperty("BillList");
			BillList = new ArrayOfBillInqueryListModel(so);
		}
	}
	
	@Override
	public Object getProperty(int arg0) {
		switch(arg0){
		case 0: return BillList;
		}
		return null;
	}

	@Override
	public int getPropertyCount() {
		return 1;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable arg1, PropertyInfo info) {
		switch (index){
		case 0:
			info.name = "BillList";
			// The type is the declared list model class, so BillList may be null when this is
			// called.
			info.type = ArrayOfBillInqueryListModel.class;
			break;
		}
	}

	@Override
	public void setProperty(int index, Object val) {
		switch(index){
		case 0: this.BillList = (ArrayOfBillInqueryListModel)val; break;
		}
	}
	@Override
	public void register(SoapSerializationEnvelope arg0) {
		// Maps the BillList element in this namespace to the list model class it is read into.
		arg0.addMapping("http://mobilewallet.org/", "BillList", ArrayOfBillInqueryListModel.class); 
	}
	
	
}
