/*
 * Builds a card-image record from a SOAP object, reading the card ID, front and back data, card
 * name, a nested CardDetail and a name flag when each is present. Primitives come from a
 * SoapPrimitive's text or from a value that is already typed. cardDetail is built only when its
 * element is exactly a SoapObject. getProperty and getPropertyInfo expose the first five of these
 * under indices 0 to 4 in matching order, and the flag is read but given no index.
 */
package com.obvevex.vodafonewallet.wclasses.resp;

import java.util.Hashtable;

import org.ksoap2clone.serialization.KvmSerializable;
import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapObject;
import org.ksoap2clone.serialization.SoapPrimitive;

public class CardImage implements KvmSerializable {
	 
	public int cardID;  
	public String frontData;
 	public String backData;
 	public String cardName;
 	public CardDetail cardDetail;
 	/**
 	 * Stays false unless the element's text is "true" in any letter case, or it arrives as a
 	 * Boolean true.
 	 */
 	public boolean IsCardNameUpdatedAsNameSurname;
 	
 	public CardImage (SoapObject bo){
 		if (bo == null)
			return; 
		
		if (bo.hasProperty("CardID")) {
			Object obj = bo.getProperty("CardID");
			if (obj!=null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) obj;
				// A value such as "7" becomes 7, while non-numeric text throws
				// NumberFormatException out of the constructor.
				cardID = Integer.parseInt(j.toString());
			}
			else if (obj!=null && obj instanceof Number){
				cardID = (Integer) obj;
			}
		}
		
		if (bo.hasProperty("FrontData")) {
			Object obj = bo.getProperty("FrontData");
			if (obj!=null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) obj;
				frontData = j.toString();
			}
			else if (obj!=null && obj instanceof String){
				frontData = (String) obj;
			}
		}		
		
		if (bo.hasProperty("BackData")) {
			Object obj = bo.getProperty("BackData");
			if (obj!=null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) obj;
				backData = j.toString();
			}
			else if (obj!=null && obj instanceof String){
				backData = (String) obj;
			}
		}
		if (bo.hasProperty("CardName")) {
			Object obj = bo.getProperty("CardName");
			if (obj!=null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) obj;
				cardName = j.toString();
			}
			else if (obj!=null && obj instanceof String){
				cardName = (String) obj;
			}
		}
		
		if (bo.hasProperty("cardDetail")) {
			Object obj = bo.getProperty("cardDetail");
			// A missing or non-object cardDetail leaves the field null, so readers must check it
			// before use.
			if (obj!=null && obj.getClass().equals(SoapObject.class)){
				cardDetail = new CardDetail((SoapObject)obj) ;
			}
		}
					
		if (bo.hasProperty("IsCardNameUpdatedAsNameSurname")) {
			Object obj = bo.getProperty("IsCardNameUpdatedAsNameSurname");
			if (obj!=null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) obj;
				IsCardNameUpdatedAsNameSurname = Boolean.parseBoolean(j.toString());
			}
			else if (obj!=null && obj instanceof Boolean){
				IsCardNameUpdatedAsNameSurname = (boolean) obj;
			}
		}			

	}
	
	@Override
	public Object getProperty(int index) {
		switch(index)
		{
		case 0:
			return cardID;
		case 1:
			return frontData;
		case 2:
			return backData;
		case 3:
			return cardName;
		case 4:
			return cardDetail;
		}
		return null;
	}

	@Override
	public int getPropertyCount() {
		// Five slots, 0 to 4, matching the cases in both switches; indices outside that range give
		// null and leave info untouched.
		return 5;
	}

	@Override
	public void setProperty(int index, Object value) {
		
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties,
			PropertyInfo info) {
		switch(index)
		{
		case 0:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "CardID";
			break;
		case 1:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "FrontData";
			break;
		case 2:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "BackData";
			break;
		case 3:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "CardName";
			break;
		case 4:
			// Declared as the CardDetail class, matching the object the constructor builds from
			// the nested element.
			info.type = CardDetail.class;
			info.name = "cardDetail";
			break;
		}
	} 
}
