/*
 * Maps one transaction record between a SOAP response and plain fields for the ksoap2clone
 * serializer. The SoapObject constructor reads each named property once. It accepts either a
 * SoapPrimitive, whose text is parsed or taken as is, or an already-typed value. An absent or null
 * property leaves its field at the Java default. The KvmSerializable methods expose the same
 * eleven fields by fixed index, 0 for processId through 10 for status, and getPropertyCount,
 * getPropertyInfo and getProperty must keep that order in step.
 */
package com.obvevex.vodafonewallet.wclasses.resp;

import java.util.Hashtable;

import org.ksoap2clone.serialization.KvmSerializable;
import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapObject;
import org.ksoap2clone.serialization.SoapPrimitive;

/**
 * Fields are public and are filled only by the SoapObject constructor or by direct assignment,
 * since setProperty ignores its arguments.
 */
public class Transaction implements KvmSerializable {
	public int processId;
	public String processDate;
	public String processDateString;
	public String refNo;
	public String resource;
	public String currency;
	public String senderMsisdn;
	public String receiverMsisdn;
	public String amount;
	public String processName; 
	public int status;

	/**
	 * Leaves every field at its default: null for the strings, 0 for processId and status.
	 */
	public Transaction(){

	}
	
	public Transaction(SoapObject soap) {
		// A null SOAP object yields the same empty instance as the no-argument constructor.
		if (soap == null)
			return;

		if (soap.hasProperty("processId")) {
			Object valorproperty = soap.getProperty("processId");
			// The exact-class test means a SoapPrimitive subclass skips this branch and falls to
			// the Number test. Text "42" gives processId 42, while text such as "12a" makes
			// Integer.parseInt throw NumberFormatException out of the constructor.
			if (valorproperty != null
					&& valorproperty.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) valorproperty;

				processId = Integer.parseInt(j.toString());

			} else if (valorproperty != null
					&& valorproperty instanceof Number) {
				// Casting an Object to int unboxes through Integer.
				processId = (int) valorproperty;
			}
		}
		if (soap.hasProperty("processDate")) {
			Object valorproperty = soap.getProperty("processDate");
			// processDate keeps the raw text sent by the service; no date parsing happens here.
			if (valorproperty != null
					&& valorproperty.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) valorproperty;

				processDate = j.toString();

			} else if (valorproperty != null
					&& valorproperty instanceof String) {
				processDate = (String) valorproperty;
			}
		}
		
		
		
		if (soap.hasProperty("processDateString")) {
			Object valorproperty = soap.getProperty("processDateString");
			if (valorproperty != null
					&& valorproperty.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) valorproperty;

				processDateString = j.toString();

			} else if (valorproperty != null
					&& valorproperty instanceof String) {
				processDateString = (String) valorproperty;
			}
		}
		
		
		if (soap.hasProperty("refNo")) {
			Object valorproperty = soap.getProperty("refNo");
			if (valorproperty != null
					&& valorproperty.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) valorproperty;

				refNo = j.toString();

			} else if (valorproperty != null && valorproperty instanceof String) {
				refNo = (String) valorproperty;
			}
		}
		if (soap.hasProperty("resource")) {
			Object valorproperty = soap.getProperty("resource");
			if (valorproperty != null
					&& valorproperty.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) valorproperty;

				resource = j.toString();

			} else if (valorproperty != null
					&& valorproperty instanceof String) {
				resource = (String) valorproperty;
			}
		}
		if (soap.hasProperty("currency")) {
			Object valorproperty = soap.getProperty("currency");
			if (valorproperty != null
					&& valorproperty.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) valorproperty;

				currency = j.toString();

			} else if (valorproperty != null
					&& valorproperty instanceof String) {
				currency = (String) valorproperty;
			}
		}
		if (soap.hasProperty("senderMsisdn")) {
			Object valorproperty = soap.getProperty("senderMsisdn");
			if (valorproperty != null
					&& valorproperty.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) valorproperty;

				senderMsisdn = j.toString();

			} else if (valorproperty != null
					&& valorproperty instanceof String) {
				senderMsisdn = (String) valorproperty;
			}
		}
		if (soap.hasProperty("receiverMsisdn")) {
			Object valorproperty = soap.getProperty("receiverMsisdn");
			if (valorproperty != null
					&& valorproperty.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) valorproperty;

				receiverMsisdn = j.toString();

			} else if (valorproperty != null
					&& valorproperty instanceof String) {
				receiverMsisdn = (String) valorproperty;
			}
		}
		if (soap.hasProperty("amount")) {
			Object valorproperty = soap.getProperty("amount");
			if (valorproperty != null
					&& valorproperty.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) valorproperty;

				amount = j.toString();

			} else if (valorproperty != null
					&& valorproperty instanceof String) {
				amount = (String) valorproperty;
			}
		}
		if (soap.hasProperty("processName")) {
			Object valorproperty = soap.getProperty("processName");
			if (valorproperty != null
					&& valorproperty.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) valorproperty;

				processName = j.toString();

			} else if (valorproperty != null
					&& valorproperty instanceof String) {
				processName = (String) valorproperty;
			}
		}
		if (soap.hasProperty("status")) {
			Object valorproperty = soap.getProperty("status");
			if (valorproperty != null
					&& valorproperty.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) valorproperty;

				// Same rule as processId: non-numeric status text throws from the constructor
				// instead of leaving status at 0.
				status = Integer.parseInt(j.toString());

			} else if (valorproperty != null
					&& valorproperty instanceof Number) {
				status = (int) valorproperty;
			}
		}
	}

	@Override
	public Object getProperty(int param) {
		// Index order here must match getPropertyInfo. The int fields come back boxed as Integer,
		// and an index outside 0 to 10 returns null.
		switch (param) {
		case 0:
			return processId;
		case 1:
			return processDate;
		case 2:
			return processDateString;
		case 3:
			return refNo;
		case 4:
			return resource;
		case 5:
			return currency;
		case 6:
			return senderMsisdn;
		case 7:
			return receiverMsisdn;
		case 8:
			return amount;
		case 9:
			return processName;
		case 10:
			return status;

		}
		return null;
	}

	@Override
	public int getPropertyCount() {
		// Must equal the number of cases in getProperty and getPropertyInfo, so adding a field
		// means changing all three.
		return 11;
	}

	@Override
	public void getPropertyInfo(int param, @SuppressWarnings("rawtypes") Hashtable arg1,
			PropertyInfo property_info) {
		// Fills the caller's PropertyInfo with the wire name and type for an index, and leaves it
		// untouched for an unknown index. The arg1 table is not used.
		switch (param) {
		case 0:
			// Only processId and status are declared as integers; every other field, amount
			// included, is declared as a string.
			property_info.type = PropertyInfo.INTEGER_CLASS;
			property_info.name = "processId";
			break;
		case 1:
			property_info.type = PropertyInfo.STRING_CLASS;
			property_info.name = "processDate";
			break;
		case 2:
			property_info.type = PropertyInfo.STRING_CLASS;
			property_info.name = "processDateString";
			break;
		case 3:
			property_info.type = PropertyInfo.STRING_CLASS;
			property_info.name = "refNo";
			break;
		case 4:
			property_info.type = PropertyInfo.STRING_CLASS;
			property_info.name = "resource";
			break;
		case 5:
			property_info.type = PropertyInfo.STRING_CLASS;
			property_info.name = "currency";
			break;
		case 6:
			property_info.type = PropertyInfo.STRING_CLASS;
			property_info.name = "senderMsisdn";
			break;
		case 7:
			property_info.type = PropertyInfo.STRING_CLASS;
			property_info.name = "receiverMsisdn";
			break;
		case 8:
			property_info.type = PropertyInfo.STRING_CLASS;
			property_info.name = "amount";
			break;
		case 9:
			property_info.type = PropertyInfo.STRING_CLASS;
			property_info.name = "processName";
			break;
		case 10:
			property_info.type = PropertyInfo.INTEGER_CLASS;
			property_info.name = "status";
			break;
		}
	}

	/**
	 * Does nothing, so values set through the KvmSerializable interface are dropped.
	 */
	@Override
	public void setProperty(int param1, Object param2) {

	}

}
