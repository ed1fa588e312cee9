/*
 * Holds a place record (numeric id, name, nested location and address text) and moves it between
 * ksoap2clone SOAP objects and Java fields. The SoapObject constructor fills the fields from a
 * response. The KvmSerializable methods expose the same four fields by index, so getProperty,
 * getPropertyCount and getPropertyInfo must keep the order 0 place_id, 1 place_name, 2 location, 3
 * adress in step.
 */
package com.obvevex.vodafonewallet.wclasses.resp;

import java.util.Hashtable;

import org.ksoap2clone.serialization.KvmSerializable;
import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapObject;
import org.ksoap2clone.serialization.SoapPrimitive;

public class ps_place_location implements KvmSerializable {

    public int place_id;
    public String place_name;
    public ps_location location;
    public String adress;

    public ps_place_location() {}

    /**
     * A null input or a missing property leaves the field at its default (0 or null). Each scalar
     * accepts either a SoapPrimitive, read through its text form, or an already-typed Java value.
     */
    public ps_place_location(SoapObject soapObj) {
        if (soapObj == null)
            return;
        if (soapObj.hasProperty("place_id")) {
            Object obj = soapObj.getProperty("place_id");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j = (SoapPrimitive) obj;
                // Non-numeric text such as "12a" makes parseInt throw NumberFormatException, which
                // escapes the constructor.
                place_id = Integer.parseInt(j.toString());
            } else if (obj != null && obj instanceof Number) {
                place_id = (Integer) obj;
            }
        }
        if (soapObj.hasProperty("place_name")) {
            Object obj = soapObj.getProperty("place_name");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j = (SoapPrimitive) obj;
                place_name = j.toString();
            } else if (obj != null && obj instanceof String) {
                place_name = (String) obj;
            }
        }
        if (soapObj.hasProperty("location")) {
            // The nested value is cast to SoapObject and parsed by ps_location; a present but null
            // property passes null to that constructor.
            SoapObject j = (SoapObject) soapObj.getProperty("location");
            location = new ps_location(j);
        }
        if (soapObj.hasProperty("adress")) {
            Object obj = soapObj.getProperty("adress");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j = (SoapPrimitive) obj;
                adress = j.toString();
            } else if (obj != null && obj instanceof String) {
                adress = (String) obj;
            }
        }
    }

    @Override
    public Object getProperty(int arg0) {
        switch (arg0) {
        case 0:
            return place_id;
        case 1:
            return place_name;
        case 2:
            return location;
        case 3:
            return adress;
        }
        return null;
    }

    @Override
    public int getPropertyCount() {
        return 4;
    }

    @Override
    public void getPropertyInfo(int index, Hashtable arg1, PropertyInfo info) {
        // Indices outside 0 to 3 leave info unchanged, matching getProperty, which returns null
        // for them.
        switch (index) {
        case 0:
            info.type = PropertyInfo.INTEGER_CLASS;
            info.name = "place_id";
            break;
        case 1:
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "place_name";
            break;
        case 2:
            info.type = ps_location.class;
            info.name = "location";
            break;
        case 3:
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "adress";
            break;
        }
    }

    @Override
    public void setProperty(int arg0, Object arg1) {}
}
