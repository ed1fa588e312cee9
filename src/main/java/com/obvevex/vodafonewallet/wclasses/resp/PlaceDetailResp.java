/*
 * Builds a place's detail from a SOAP reply: an int id, five nested structures, and an error code
 * and description. Scalar properties pass the same SoapPrimitive-or-plain-value checks as the
 * other response classes. Each nested property is cast to SoapObject and handed to the constructor
 * of its own wrapper type. getProperty and getPropertyInfo share the index order 0 place_id
 * through 7 errorDescription, bounded by the 8 from getPropertyCount, and setProperty stores
 * nothing.
 */
package com.obvevex.vodafonewallet.wclasses.resp;

import java.util.Hashtable;

import org.ksoap2clone.serialization.KvmSerializable;
import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapObject;
import org.ksoap2clone.serialization.SoapPrimitive;

public class PlaceDetailResp implements KvmSerializable {
	
    /**
     * Stays 0 when "place_id" is absent, null or of an unhandled type.
     */
    public int place_id;
    public Vectorps_coupon coupons;
    public Vectorps_earned_coupon earned_coupons;
    public ps_address address;
    public Vectorps_image images;
    public Vectorps_fb_friends fb_friends;
    /**
     * Read independently of the other fields, so a reply may fill both place data and an error
     * code; the constructor does not choose between them.
     */
    public String errorCode;
    public String errorDescription;
	


	
    public PlaceDetailResp(){}
    
    public PlaceDetailResp(SoapObject soapObject){
        if (soapObject == null)
            return;
        if (soapObject.hasProperty("place_id")){
            Object obj = soapObject.getProperty("place_id");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;
                // Text "42" gives 42; non-numeric text throws NumberFormatException from the
                // constructor.
                place_id = Integer.parseInt(j.toString());
                    }else if (obj != null && obj instanceof Number){
                    	place_id = (Integer) obj;
             
            }
        }
        
        // A present property is cast straight to SoapObject with no type check, so a value of
        // another type throws ClassCastException; an absent property leaves the field null.
        if (soapObject.hasProperty("coupons")){
        	SoapObject j =(SoapObject) soapObject.getProperty("coupons");
           	coupons = new Vectorps_coupon(j);
        }
        
        if (soapObject.hasProperty("earned_coupons")){
        	SoapObject j =(SoapObject) soapObject.getProperty("earned_coupons");
           	earned_coupons = new Vectorps_earned_coupon(j);
        }
        
        if (soapObject.hasProperty("address")){
        	SoapObject j =(SoapObject) soapObject.getProperty("address");
           	address = new ps_address(j);
        }
        
        if (soapObject.hasProperty("images")){
        	SoapObject j =(SoapObject) soapObject.getProperty("images");
           	images = new Vectorps_image(j);
        }
        
        if (soapObject.hasProperty("fb_friends")){
        	SoapObject j =(SoapObject) soapObject.getProperty("fb_friends");
           	fb_friends = new Vectorps_fb_friends(j);
        }

        
        if (soapObject.hasProperty("errorCode")){
            Object obj = soapObject.getProperty("errorCode");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;
                errorCode = j.toString();
                    }else if (obj != null && obj instanceof String){
                    	errorCode = (String) obj;
             
            }
        }
        
        if (soapObject.hasProperty("errorDescription")){
            Object obj = soapObject.getProperty("errorDescription");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;
                errorDescription = j.toString();
                    }else if (obj != null && obj instanceof String){
                    	errorDescription = (String) obj;
             
            }
        }
       
    }
    
    
    /**
     * Nested wrappers come back as the objects built in the constructor; unknown indices return
     * null.
     */
    public Object getProperty(int arg0) {
        switch(arg0){
        case 0:
            return place_id;
        case 1:
            return coupons;
        case 2:
            return earned_coupons;
        case 3:
        	return address;
        case 4:
        	return images;
        case 5:
        	return fb_friends;
        case 6:
        	return errorCode;
        case 7:
        	return errorDescription;
      
        }       
        return null;
    }

    public int getPropertyCount() {
        return 8;
    }

    /**
     * The four lists are declared VECTOR_CLASS, while address is declared by its own class
     * ps_address as a single element.
     */
    public void getPropertyInfo(int index, Hashtable arg1, PropertyInfo info) {
        switch(index){
        case 0:
        	info.type = PropertyInfo.INTEGER_CLASS;
            info.name = "place_id";
            break;
        case 1:
        	info.type = PropertyInfo.VECTOR_CLASS;
            info.name = "coupons";
            break;
        case 2:
        	info.type = PropertyInfo.VECTOR_CLASS;
            info.name = "earned_coupons";
            break;
        case 3:
        	info.type = ps_address.class;
            info.name = "address";
            break;
        case 4:
        	info.type = PropertyInfo.VECTOR_CLASS;
            info.name = "images";
            break;
        case 5:
        	info.type = PropertyInfo.VECTOR_CLASS;
            info.name = "fb_friends";
            break;
        case 6:
        	info.type = PropertyInfo.STRING_CLASS;
            info.name = "errorCode";
            break;
        case 7:
        	info.type = PropertyInfo.STRING_CLASS;
            info.name = "errorDescription";
            break;
        default:
            break;
        }
    }

    
    /**
     * Ignores every call; the object is filled only by the SoapObject constructor or by assigning
     * the public fields.
     */
    public void setProperty(int index, Object arg1) {
       
    }
}
