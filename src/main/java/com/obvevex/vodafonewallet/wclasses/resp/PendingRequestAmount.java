/*
 * Holds a pending money request read from a SOAP reply and lets the KvmSerializable protocol read
 * and write it by index. The constructor looks up seven lower-camel-case properties by name,
 * parsing requestID and currencyID from text to int and copying the rest as strings. getProperty,
 * getPropertyInfo and setProperty all use one index order, 0 requestID through 6
 * requestDateString, and getPropertyCount returns 7 to bound it. Adding a field means extending
 * all four at the same index.
 */
package com.obvevex.vodafonewallet.wclasses.resp;

import java.util.Hashtable;

import org.ksoap2clone.serialization.KvmSerializable;
import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapObject;
import org.ksoap2clone.serialization.SoapPrimitive;

public class PendingRequestAmount implements KvmSerializable {
	
 
    /**
     * Stays 0 when the property is absent, null or of an unhandled type, which reads the same as a
     * server value of 0.
     */
    public int requestID;
    public int currencyID;
    public String referenceNumber;
    /**
     * Kept as the text received; nothing in this class parses it into a number.
     */
    public String amountStr;
    public String requesterMSISDN;
    public String senderMSISDN;
    /**
     * Kept as the text received; no date parsing happens in this class.
     */
    public String requestDateString;
   
	


	
    public PendingRequestAmount(){}
    
    public PendingRequestAmount(SoapObject soapObject){
        // With no SoapObject every field keeps its default: 0 for the two ids and null for the
        // five strings.
        if (soapObject == null)
            return;
        if (soapObject.hasProperty("requestID")){
            Object obj = soapObject.getProperty("requestID");
            // Exact class match: a SoapPrimitive's text is parsed, so "57" gives requestID 57,
            // while non-numeric text throws NumberFormatException from the constructor.
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;
                requestID = Integer.parseInt(j.toString());
                    }else if (obj != null && obj instanceof Number){
                    	// A value that is already numeric is unboxed into the field without
                    	// parsing.
                    	requestID = (Integer) obj;
             
            }
        }
        
        if (soapObject.hasProperty("currencyID")){
            Object obj = soapObject.getProperty("currencyID");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;
                currencyID = Integer.parseInt(j.toString());
                    }else if (obj != null && obj instanceof Number){
                    	currencyID = (Integer) obj ;
            }
        }
        // Each string property follows one pattern: a SoapPrimitive's text via toString, a String
        // as is, and anything else leaves the field null.
        if (soapObject.hasProperty("referenceNumber")){
            Object obj = soapObject.getProperty("referenceNumber");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;
                referenceNumber = j.toString();
                    }else if (obj != null && obj instanceof String){
                    	referenceNumber = (String) obj;
            }
        }
        if (soapObject.hasProperty("amountStr")){
            Object obj = soapObject.getProperty("amountStr");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;
                amountStr = j.toString();
                    }else if (obj != null && obj instanceof String){
                    	amountStr = (String) obj;
             
            }
        }
        if (soapObject.hasProperty("requesterMSISDN")){
            Object obj = soapObject.getProperty("requesterMSISDN");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;
                requesterMSISDN = j.toString();
                    }else if (obj != null && obj instanceof String){
                        requesterMSISDN = (String) obj ;
            }
        }
        if (soapObject.hasProperty("senderMSISDN")){
            Object obj = soapObject.getProperty("senderMSISDN");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;
                senderMSISDN = j.toString();
                    }else if (obj != null && obj instanceof String){
                    	senderMSISDN = (String) obj;
            }
        }
        if (soapObject.hasProperty("requestDateString")){
            Object obj = soapObject.getProperty("requestDateString");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;
                requestDateString = j.toString();
                    }else if (obj != null && obj instanceof String){
                    	requestDateString = (String) obj;
            }
        }
       
    }
    
    
    /**
     * The two int fields come back boxed as Integer; an index outside 0 to 6 returns null.
     */
    public Object getProperty(int arg0) {
        switch(arg0){
        case 0:
            return requestID;
        case 1:
            return currencyID;
        case 2:
            return referenceNumber;
        case 3:
        	return amountStr;
        case 4:
        	return requesterMSISDN;
        case 5:
        	return senderMSISDN;
        case 6:
        	return requestDateString;
      
        }       
        return null;
    }

    public int getPropertyCount() {
        return 7;
    }

    /**
     * These declared types match setProperty's casts: indices 0 and 1 are INTEGER_CLASS, so
     * setProperty expects an Integer there and a String for 2 to 6.
     */
    public void getPropertyInfo(int index, Hashtable arg1, PropertyInfo info) {
        switch(index){
        case 0:
        	info.type = PropertyInfo.INTEGER_CLASS;
            info.name = "requestID";
            break;
        case 1:
        	info.type = PropertyInfo.INTEGER_CLASS;
            info.name = "currencyID";
            break;
        case 2:
        	info.type = PropertyInfo.STRING_CLASS;
            info.name = "referenceNumber";
            break;
        case 3:
        	info.type = PropertyInfo.STRING_CLASS;
            info.name = "amountStr";
            break;
        case 4:
        	info.type = PropertyInfo.STRING_CLASS;
            info.name = "requesterMSISDN";
            break;
        case 5:
        	info.type = PropertyInfo.STRING_CLASS;
            info.name = "senderMSISDN";
            break;
        case 6:
        	info.type = PropertyInfo.STRING_CLASS;
            info.name = "requestDateString";
            break;
        default:
            break;
        }
    }

    
    /**
     * Sets the field at the given index, in the order of getPropertyInfo.
     */
    public void setProperty(int index, Object arg1) {
        // Values arrive typed as getPropertyInfo declares them. A null value leaves the field at
        // its default, as in the SoapObject constructor.
        if (arg1 == null)
            return;
        // Example: setProperty(3, "12.50") stores "12.50" in amountStr, while setProperty(9, x)
        // matches no case and changes nothing.
        switch(index){
        case 0:
            requestID = (Integer) arg1;
            break;
        case 1:
            currencyID = (Integer) arg1;
            break;
        case 2:
            referenceNumber = (String) arg1;
            break;
        case 3:
        	amountStr = (String) arg1;
        	break;
        case 4:
        	requesterMSISDN = (String) arg1;
        	break;
        case 5:
        	senderMSISDN = (String) arg1;
        	break;
        case 6:
        	requestDateString = (String) arg1;
        	break;
        default:
            break;
        }
    }
}
