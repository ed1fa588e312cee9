/*
 * Extends BaseResponse with one nested BillPaymentResp, read from the "BillPaymentResp" property
 * and exposed at serializer index 3, while all other indices go to the base class.
 */
package com.obvevex.vodafonewallet.wclasses.resp;

import java.util.Hashtable;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapObject;

public class UtilityBillPaymentResp extends BaseResponse {
	public BillPaymentResp billPaymentResp;

	public UtilityBillPaymentResp(SoapObject soap) {
		// The base constructor runs before the null check, so it receives null too.
		super(soap);
		if (soap == null)
			return;
		if (soap.hasProperty("BillPaymentResp")) {
			// The value is cast to SoapObject, so any other runtime type throws
			// ClassCastException.
			SoapObject s_billPaymentResp = (SoapObject) soap
					.getProperty("BillPaymentResp");
			billPaymentResp = new BillPaymentResp(s_billPaymentResp);
		}

	}

	public Object getProperty(int param) {

		switch (param) {

		case 3:
			return billPaymentResp;

		}
		return super.getProperty(param);
	}

	public int getPropertyCount() {
		// Adds one slot, for billPaymentResp, to the base count.
		return (super.getPropertyCount() + 1);
	}

	public void getPropertyInfo(int propertyIndex,
			@SuppressWarnings("rawtypes") Hashtable arg1, PropertyInfo info) {

		switch (propertyIndex) {

		case 3:
			info.type = BillPaymentResp.class;
			info.name = "BillPaymentResp";
			break;
		default:
			super.getPropertyInfo(propertyIndex, arg1, info);
			break;
		}
	}

	public void setProperty(int arg0, Object arg1) {

	}

}
