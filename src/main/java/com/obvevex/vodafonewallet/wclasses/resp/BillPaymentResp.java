/*
 * Turns a bill-payment SOAP reply into one boolean result and four text fields, then lists them
 * back as five indexed KVM properties. The constructor looks up each element by name. It takes the
 * element's text when the value is exactly a SoapPrimitive, or casts it when it is already a
 * Boolean or String; otherwise the field keeps its default. getProperty and getPropertyInfo share
 * one index order, 0 to 4, so a new field needs a case in both and a higher count.
 */
package com.obvevex.vodafonewallet.wclasses.resp;

import java.util.Hashtable;

import org.ksoap2clone.serialization.KvmSerializable;
import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapObject;
import org.ksoap2clone.serialization.SoapPrimitive;

public class BillPaymentResp implements KvmSerializable {

public boolean billPaymentResult = false;

public String pErr;

public String errorCode;

public String errorMessage;

public String walletClientResponseCode;

/**
 * Leaves every field at its default: false for the result and null for the texts.
 */
public BillPaymentResp() {
	super();
}
public BillPaymentResp(SoapObject bo) {
	// A null reply gives the same all-default object as the no-argument constructor.
	if (bo == null)
		return;
	if (bo.hasProperty("BillPaymentResult")) {
		Object obj = bo.getProperty("BillPaymentResult");
		// The class test matches SoapPrimitive itself only, so a subclass of it falls through to
		// the instanceof branch.
		if (obj!=null && obj.getClass().equals(SoapPrimitive.class)){
			SoapPrimitive j =(SoapPrimitive) obj;
			// parseBoolean gives true only for "true" in any letter case, so "True" gives true
			// while "1" or "yes" gives false.
			billPaymentResult = Boolean.parseBoolean(j.toString());
		}
		else if (obj!=null && obj instanceof Boolean){
			billPaymentResult = (boolean) obj;
		}
	}
	if (bo.hasProperty("pErr")) {
		Object obj = bo.getProperty("pErr");
		if (obj!=null && obj.getClass().equals(SoapPrimitive.class)){
			SoapPrimitive j =(SoapPrimitive) obj;
			pErr = j.toString();
		}
		else if (obj!=null && obj instanceof String){
			pErr = (String) obj;
		}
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
	if (bo.hasProperty("walletClientResponseCode")) {
		Object obj = bo.getProperty("walletClientResponseCode");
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
	case 0: return this.billPaymentResult;
	case 1: return  this.pErr;
	case 2:	return  this.errorCode;
	case 3: return this.errorMessage;
	case 4: return  this.walletClientResponseCode;
	}
	return null;
}

@Override
public int getPropertyCount() {
	// Equals the highest case index plus one; indices outside 0 to 4 return null and leave info
	// untouched.
	return 5;
}

@Override
public void getPropertyInfo(int index, Hashtable arg1, PropertyInfo info) {
	switch(index){
	case 0: 
		info.type = PropertyInfo.BOOLEAN_CLASS;
		info.name = "BillPaymentResult";
		break;
	case 1:
		info.type = PropertyInfo.STRING_CLASS;
		info.name = "pErr";
		break;	
	case 2:
		info.type = PropertyInfo.STRING_CLASS;
		info.name = "ErrorCode";
		break;	
	case 3:
		info.type = PropertyInfo.STRING_CLASS;
		info.name = "ErrorMessage";
		break;	
	case 4:
		info.type = PropertyInfo.STRING_CLASS;
		info.name = "WalletClientResponseCode";
		break;	
	}
		
}
@Override
public void setProperty(int arg0, Object arg1) {
	
}

}
