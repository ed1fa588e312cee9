/*
 * Maps a virtual card's number, expiry date and CVV2 onto the index-based SOAP property interface.
 * getProperty, getPropertyInfo and setProperty share the order 0 cardNo, 1 expireDate, 2 CVV2, and
 * getPropertyCount bounds it. register binds the "AddedVirtualCard" element name in the shared
 * namespace to this class.
 */
package com.obvevex.vodafonewallet.wclasses;

import java.util.Hashtable;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapSerializationEnvelope;

public class AddedVirtualCard extends BaseObject {

	public String cardNo = "";
	public String expireDate = "";
	public String CVV2 = "";

	@Override
	public Object getProperty(int index) {
		switch (index) {
		case 0:
			return cardNo;
		case 1:
			return expireDate;
		case 2:
			return CVV2;
		}
		// Any index outside 0..2 returns null instead of failing.
		return null;

	}

	public int getPropertyCount() {
		return 3;
	}

	/**
	 * Fields start as "", so their runtime class can be read before any value is set.
	 */
	public void getPropertyInfo(int index, @SuppressWarnings("rawtypes") Hashtable arg1, PropertyInfo info) {

		switch (index) {
		case 0:
			info.name = "cardNo";
			info.type = cardNo.getClass();
			break;
		case 1:
			info.name = "expireDate";
			info.type = expireDate.getClass();
			break;
		case 2:
			info.name = "CVV2";
			info.type = CVV2.getClass();
			break;
		}
	}

	public void setProperty(int index, Object obj) {
		switch (index) {
		case 0:
			cardNo = (String) obj;
			break;
		case 1:
			expireDate = (String) obj;
			break;
		case 2:
			CVV2 = (String) obj;
			break;
		}
	}

	public void register(SoapSerializationEnvelope envelope) {
		envelope.addMapping(NAMESPACE, "AddedVirtualCard", getClass());
	}
}
