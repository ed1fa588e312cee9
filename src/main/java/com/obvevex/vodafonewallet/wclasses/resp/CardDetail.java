/*
 * Copies a card's details from a SOAP object into public fields. Three integers are parsed from
 * text or taken from a Number, and four strings come from a SoapPrimitive's text or a String. Each
 * element is optional, and a missing or differently typed one leaves its field at 0 or null. The
 * KVM methods report no properties, so serialization through them sees none of these fields;
 * CardImage builds one of these from its nested cardDetail element.
 */
package com.obvevex.vodafonewallet.wclasses.resp;

import java.util.Hashtable;

import org.ksoap2clone.serialization.KvmSerializable;
import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapObject;
import org.ksoap2clone.serialization.SoapPrimitive;

public class CardDetail implements KvmSerializable {
	 
	public int CardId;
	public String Number;
 	public String Cvv;
 	public int ExpYear;
 	public int ExpMonth;
 	public String Owner;
 	public String CardName;
	
 	
 	public CardDetail (SoapObject bo){
 		if (bo == null)
			return; 
		
		if (bo.hasProperty("CardId")) {
			Object obj = bo.getProperty("CardId");
			if (obj!=null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) obj;
				// Integer.parseInt accepts only a plain integer such as "42"; text such as "" or
				// "4 2" throws NumberFormatException and ends the constructor.
				CardId = Integer.parseInt(j.toString());
			}
			else if (obj!=null && obj instanceof java.lang.Number){
				CardId = (Integer) obj;
			}
		}
		
		if (bo.hasProperty("Number")) {
			Object obj = bo.getProperty("Number");
			if (obj!=null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) obj;
				Number = j.toString();
			}
			else if (obj!=null && obj instanceof String){
				Number = (String) obj;
			}
		}		
		
		if (bo.hasProperty("Cvv")) {
			Object obj = bo.getProperty("Cvv");
			if (obj!=null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) obj;
				// Kept as text, so a leading zero stays: "012" is not 12.
				Cvv = j.toString();
			}
			else if (obj!=null && obj instanceof String){
				Cvv = (String) obj;
			}
		}
		if (bo.hasProperty("ExpYear")) {
			Object obj = bo.getProperty("ExpYear");
			if (obj!=null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) obj;
				// The year is stored as sent, with no range check.
				ExpYear = Integer.parseInt(j.toString());
			}
			else if (obj!=null && obj instanceof java.lang.Number){
				ExpYear = (Integer) obj;
			}
		}
		if (bo.hasProperty("ExpMonth")) {
			Object obj = bo.getProperty("ExpMonth");
			if (obj!=null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) obj;
				// The month is stored as sent, with no range check, so a month of 13 is kept as
				// 13.
				ExpMonth = Integer.parseInt(j.toString());
			}
			else if (obj!=null && obj instanceof java.lang.Number){
				ExpMonth = (Integer) obj;
			}
		}		
		
		if (bo.hasProperty("Owner")) {
			Object obj = bo.getProperty("Owner");
			if (obj!=null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) obj;
				Owner = j.toString();
			}
			else if (obj!=null && obj instanceof String){
				Owner = (String) obj;
			}
		}
		if (bo.hasProperty("CardName")) {
			Object obj = bo.getProperty("CardName");
			if (obj!=null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) obj;
				CardName = j.toString();
			}
			else if (obj!=null && obj instanceof String){
				CardName = (String) obj;
			}
		}			
		
	}
	
	@Override
	public Object getProperty(int index) {
		// Returns null for every index, and the count below is 0, so a serializer walking this
		// object finds no fields.
		return null;
	}

	@Override
	public int getPropertyCount() {
		return 0;
	}

	@Override
	public void setProperty(int index, Object value) {
		
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties,
			PropertyInfo info) {
		
	}
}
