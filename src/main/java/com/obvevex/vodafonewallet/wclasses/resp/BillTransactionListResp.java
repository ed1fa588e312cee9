/*
 * Parses a bill-transaction list reply. The billTransactionList child object is handed to
 * VectorBillTransactionModel. Three text fields are read by name, each from a SoapPrimitive's text
 * or a String, and are otherwise left null. The four values sit under indices 0 to 3, in the same
 * order in getProperty and getPropertyInfo.
 */
package com.obvevex.vodafonewallet.wclasses.resp;

import java.util.Hashtable;

import org.ksoap2clone.serialization.KvmSerializable;
import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapObject;
import org.ksoap2clone.serialization.SoapPrimitive;

public class BillTransactionListResp implements KvmSerializable  {

	public VectorBillTransactionModel billTransactionList;
		
	public String errorCode;

	public String errorMessage;

	public String walletClientResponseCode;
	
	
	public BillTransactionListResp() {
		super();
	}
	
	public BillTransactionListResp(SoapObject bo) {
		// With a null reply every field stays null.
		if (bo == null)
			return; 
		if (bo.hasProperty("billTransactionList")) {
			// Unlike the text fields, this value is cast straight to SoapObject, so a primitive
			// under this name throws ClassCastException.
			SoapObject so  = (SoapObject) bo.getProperty("billTransactionList");
			billTransactionList = new VectorBillTransactionModel(so);
		}
		if (bo.hasProperty("ErrorCode")) {
			Object obj = bo.getProperty("ErrorCode");
			if (obj!=null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) obj;
				errorCode = j.toString();
			}
			else if (obj!=null && obj instanceof String){
				errorCode = (String) obj;
			}
		}
		if (bo.hasProperty("ErrorMessage")) {
			Object obj = bo.getProperty("ErrorMessage");
			if (obj!=null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) obj;
				errorMessage = j.toString();
			}
			else if (obj!=null && obj instanceof String){
				errorMessage = (String) obj;
			}
		}
		if (bo.hasProperty("WalletClientResponseCode")) {
			Object obj = bo.getProperty("WalletClientResponseCode");
			if (obj!=null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) obj;
				walletClientResponseCode = j.toString();
			}
			else if (obj!=null && obj instanceof String){
				walletClientResponseCode = (String) obj;
			}
		}			
	}
	@Override
	public Object getProperty(int arg0) {
		switch(arg0){
		case 0: return this.billTransactionList;
		case 1: return this.errorCode;
		case 2:	return this.errorMessage;
		case 3: return this.walletClientResponseCode;
		}
		return null;
	}

	@Override
	public int getPropertyCount() {
		// Four slots, 0 to 3; a new field needs its own case in both switch methods and a higher
		// count here.
		return 4;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable arg1, PropertyInfo info) {
		switch(index){
		case 0: 
			// Declared as a vector type to the serializer, while the field holds the
			// VectorBillTransactionModel built in the constructor.
			info.type = PropertyInfo.VECTOR_CLASS;
			info.name = "billTransactionList";
			break;
		case 1:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "ErrorCode";
			break;	
		case 2:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "ErrorMessage";
			break;	
		case 3:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "WalletClientResponseCode";
			break;	
		}
			
	}
	@Override
	public void setProperty(int arg0, Object arg1) {
		
	}

}
