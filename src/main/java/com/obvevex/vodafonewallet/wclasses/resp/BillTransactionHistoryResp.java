/*
 * Wraps a bill-history SOAP reply. BaseResponse reads the shared fields first, then the
 * billHistory child object is parsed into a BillTransactionListResp. That object is served as
 * property 3, and every other index goes to the base class.
 */
package com.obvevex.vodafonewallet.wclasses.resp;

import java.util.Hashtable;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapObject;

public class BillTransactionHistoryResp extends BaseResponse {
 
	public BillTransactionListResp billHistory;
	
	public BillTransactionHistoryResp(SoapObject bo) {
		super(bo);
		if (bo == null)
			return; 
		if (bo.hasProperty("billHistory")) {
			// The value is cast straight to SoapObject, so a primitive under this name throws
			// ClassCastException.
			SoapObject so = (SoapObject) bo.getProperty("billHistory");
			billHistory = new BillTransactionListResp(so);
		}
	}
	
	
	@Override
	public Object getProperty(int arg0) {
		
		switch(arg0){
			case 3: return billHistory;
		}
		return super.getProperty(arg0);
	}
	
	@Override
	public int getPropertyCount() {
		// Adds one slot, for billHistory, to whatever count the base class reports.
		return super.getPropertyCount() +1;
	}
	@Override
	public void getPropertyInfo(int index, Hashtable arg1, PropertyInfo info) {
		switch(index){
		default:
			super.getPropertyInfo(index, arg1, info);
			break;
		case 3:
			info.type = BillTransactionListResp.class;
			info.name = "billHistory";
			break;
		}
	}
	@Override
	public void setProperty(int arg0, Object arg1) {
		
	}

}
