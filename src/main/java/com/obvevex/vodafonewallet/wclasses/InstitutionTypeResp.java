/*
 * Carries an institution type read from a SOAP reply: the constructor pulls Id and Name out of a
 * parsed SoapObject, and the KvmSerializable methods expose the same two values at indexes 0 and
 * 1.
 */
package com.obvevex.vodafonewallet.wclasses;

import java.io.Serializable;
import java.util.Hashtable;

import org.ksoap2clone.serialization.KvmSerializable;
import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapObject;
import org.ksoap2clone.serialization.SoapPrimitive;

/**
 * An institution type of the bill payment screens: its id and display name. Serializable so a
 * screen can pass it on in a Bundle.
 */
public class InstitutionTypeResp implements KvmSerializable, Serializable {

    public int Id;
    public String Name;

    /**
     * An entry that only shows a text, such as the spinner's hint; its Id stays 0.
     */
    public InstitutionTypeResp(String name) {
        this.Name = name;
    }

    /**
     * Null input leaves Id 0 and Name null.
     */
    public InstitutionTypeResp(SoapObject soapObject) {
        if (soapObject == null)
            return;
        // A missing Id element leaves Id at 0, the same as the text-only entry.
        if (soapObject.hasProperty("Id")) {
            Object obj = soapObject.getProperty("Id");
            // The exact class is compared, so a subclass of SoapPrimitive is not taken by this
            // branch; a text of "42" becomes Id 42.
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j = (SoapPrimitive) obj;
                // Empty or non-numeric text throws NumberFormatException.
                Id = Integer.parseInt(j.toString());
            } else if (obj != null && obj instanceof Number) {
                Id = (Integer) obj;
            }
        }
        if (soapObject.hasProperty("Name")) {
            Object obj = soapObject.getProperty("Name");
            // Name keeps the element's text; a missing or null Name element leaves it null.
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j = (SoapPrimitive) obj;
                Name = j.toString();
            } else if (obj != null && obj instanceof String) {
                Name = (String) obj;
            }
        }
    }

    public Object getProperty(int arg0) {
        switch (arg0) {
            case 0:
                return Id;
            case 1:
                return Name;
        }
        // Any index other than 0 or 1 yields null.
        return null;
    }

    public int getPropertyCount() {
        return 2;
    }

    public void getPropertyInfo(int index, Hashtable arg1, PropertyInfo info) {
        switch (index) {
            case 0:
                // Id is declared as an integer and Name as a string, matching the values
                // getProperty returns; other indexes leave info untouched.
                info.type = PropertyInfo.INTEGER_CLASS;
                info.name = "Id";
                break;
            case 1:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "Name";
                break;
            default:
                break;
        }
    }

    public void setProperty(int index, Object value) {
    }
}
