/*
 * Maps a SOAP payment-card record onto public fields and exposes part of them back through the
 * KvmSerializable index protocol. The SoapObject constructor reads each named property on its own,
 * so a missing or null property leaves that field at its Java default: null for the strings and
 * IsDefault, 0 for cardType. getProperty and getPropertyInfo share one index order, 0 to 3, which
 * must stay aligned so each value is paired with its element name and type. getPropertyCount
 * bounds that range, and setProperty stores nothing.
 */
package com.obvevex.vodafonewallet.wclasses.resp;

import java.util.Hashtable;

import org.ksoap2clone.serialization.KvmSerializable;
import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapObject;
import org.ksoap2clone.serialization.SoapPrimitive;

public class PaymentCards implements KvmSerializable {
	
    
  
    public String maskedNumber;
    public String cardName;
    public int cardType;
    public String cardID;
    public String balance;
    public Boolean IsDefault;
	


	
    /**
     * Leaves every field at its default: null strings and IsDefault, and cardType 0.
     */
    public PaymentCards(){}
    
    public PaymentCards(SoapObject soapObject){
    	
        // A null SoapObject gives the same all-default object as the no-argument constructor.
        if (soapObject == null)
            return;
        if (soapObject.hasProperty("MaskedNumber")){
            Object obj = soapObject.getProperty("MaskedNumber");
            // The class test is exact, so only a SoapPrimitive itself (not a subclass) takes the
            // toString branch; a plain String is copied as is, and any other type leaves the field
            // unset.
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;
                maskedNumber = j.toString();
                    }else if (obj != null && obj instanceof String){
                    	maskedNumber = (String) obj;
             
            }
        }
        if (soapObject.hasProperty("CardName")){
            Object obj = soapObject.getProperty("CardName");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;
                cardName = j.toString();
                    }else if (obj != null && obj instanceof String){
                        cardName = (String) obj ;
            }
        }
        if (soapObject.hasProperty("CardType")){
            Object obj = soapObject.getProperty("CardType");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;
                // Text such as "2" becomes 2; non-numeric text makes parseInt throw
                // NumberFormatException out of the constructor, so no partly built object is
                // returned.
                cardType = Integer.parseInt(j.toString());
                    }else if (obj != null && obj instanceof Number){
                        cardType = (Integer) obj;
                    }
        }
        if (soapObject.hasProperty("CardID")){
            Object obj = soapObject.getProperty("CardID");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;
                cardID = j.toString();
                    }else if (obj != null && obj instanceof String){
                        cardID = (String) obj;
            }
        }
        if (soapObject.hasProperty("Balance")){
            Object obj = soapObject.getProperty("Balance");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;
                balance = j.toString();
                    }else if (obj != null && obj instanceof String){
                    	balance = (String) obj;
            }
        }
        if (soapObject.hasProperty("IsDefault")){
            Object obj = soapObject.getProperty("IsDefault");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;
                // parseBoolean gives true only for "true" in any letter case; "1", "yes" or an
                // empty value all give false, so a SoapPrimitive or String value never leaves
                // IsDefault null.
                IsDefault = Boolean.parseBoolean(j.toString());
                    }else if (obj != null && obj instanceof String){
                    	IsDefault = Boolean.parseBoolean((String) obj);
            }
        }
    
    }
    
    
    /**
     * Index 2 returns cardType boxed as an Integer; any index outside 0 to 3 returns null.
     */
    public Object getProperty(int arg0) {
        switch(arg0){
        case 0:
            return maskedNumber;
        case 1:
            return cardName;
        case 2:
            return cardType;
        case 3:
        	return cardID;
      
        }       
        return null;
    }

  
    /**
     * Bounds the indices that are walked by position; balance and IsDefault lie outside this range
     * and are reachable only through their fields.
     */
    public int getPropertyCount() {
        return 4;
    }

   
    /**
     * Fills the caller's PropertyInfo with the element name and type for each index; the names
     * match the keys the constructor reads, and an unknown index leaves info untouched.
     */
    public void getPropertyInfo(int index, Hashtable arg1, PropertyInfo info) {
        switch(index){
        case 0:
        	info.type = PropertyInfo.STRING_CLASS;
            info.name = "MaskedNumber";
            break;
        case 1:
        	info.type = PropertyInfo.STRING_CLASS;
            info.name = "CardName";
            break;
        case 2:
        	info.type = PropertyInfo.INTEGER_CLASS;
            info.name = "CardType";
            break;
        case 3:
        	info.type = PropertyInfo.STRING_CLASS;
            info.name = "CardID";
            break;
       
        default:
            break;
        }
    }

    
    /**
     * Ignores every index and value, so setting through this interface leaves the object
     * unchanged; the SoapObject constructor is what populates it.
     */
    public void setProperty(int index, Object arg1) {
       
    }
}
