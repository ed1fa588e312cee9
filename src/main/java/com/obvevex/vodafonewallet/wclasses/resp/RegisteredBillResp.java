/*
 * Reads one registered bill entry (an int id, a name and two query fields) from a SOAP reply and
 * exposes it through the KvmSerializable index protocol. The only constructor takes a SoapObject,
 * so every instance is built from one; a null SoapObject or missing property leaves the field at
 * its default. getProperty and getPropertyInfo share the order 0 Id through 3 SecondQueryField,
 * bounded by the 4 from getPropertyCount, and setProperty stores nothing.
 */
package com.obvevex.vodafonewallet.wclasses.resp;

import java.util.Hashtable;

import org.ksoap2clone.serialization.KvmSerializable;
import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapObject;
import org.ksoap2clone.serialization.SoapPrimitive;

public class RegisteredBillResp implements KvmSerializable {
	
    /**
     * Stays 0 when "Id" is missing, null or of an unhandled type.
     */
    public int id;
    public String billInquiryName;
    public String firstQueryField;
    public String secondQueryField;
   


	
    public RegisteredBillResp(SoapObject soapObject){
        if (soapObject == null)
            return;
        // The lookup keys are the capitalized element names, which getPropertyInfo repeats, so
        // renaming one means changing both.
        if (soapObject.hasProperty("Id")){
            Object obj = soapObject.getProperty("Id");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;
                // Text "15" gives id 15; non-numeric text throws NumberFormatException from the
                // constructor.
                id = Integer.parseInt(j.toString());
                    }else if (obj != null && obj instanceof Number){
                    	id = (Integer) obj;
             
            }
        }
        if (soapObject.hasProperty("BillInquiryName")){
            Object obj = soapObject.getProperty("BillInquiryName");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;
                billInquiryName = j.toString();
                    }else if (obj != null && obj instanceof String){
                    	billInquiryName = (String) obj;
            }
        }
        if (soapObject.hasProperty("FirstQueryField")){
            Object obj = soapObject.getProperty("FirstQueryField");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;
                firstQueryField = j.toString();
                    }else if (obj != null && obj instanceof String){
                    	firstQueryField = (String) obj ;
            }
        }
        
        if (soapObject.hasProperty("SecondQueryField")){
            Object obj = soapObject.getProperty("SecondQueryField");
            if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;
                secondQueryField = j.toString();
                    }else if (obj != null && obj instanceof String){
                    	secondQueryField = (String) obj;
            }
        }
       
    }
    
    
    /**
     * Index 0 returns id boxed as an Integer; anything outside 0 to 3 returns null.
     */
    public Object getProperty(int arg0) {
        switch(arg0){
        case 0:
            return id;
        case 1:
            return billInquiryName;
        case 2:
            return firstQueryField;
        case 3:
        	return secondQueryField;
       
      
        }       
        return null;
    }

    public int getPropertyCount() {
        return 4;
    }

    public void getPropertyInfo(int index, Hashtable arg1, PropertyInfo info) {
        switch(index){
        case 0:
        	info.type = PropertyInfo.INTEGER_CLASS;
            info.name = "Id";
            break;
        case 1:
        	info.type = PropertyInfo.STRING_CLASS;
            info.name = "BillInquiryName";
            break;
        case 2:
        	info.type = PropertyInfo.STRING_CLASS;
            info.name = "FirstQueryField";
            break;
        case 3:
        	info.type = PropertyInfo.STRING_CLASS;
            info.name = "SecondQueryField";
            break;
      
        default:
            break;
        }
    }

    
    /**
     * Ignores every index and value; besides direct assignment, only the SoapObject constructor
     * fills the fields.
     */
    public void setProperty(int index, Object arg1) {
       
    }
}
