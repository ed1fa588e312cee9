/*
 * Serializable pair of latitude and longitude strings, exposed to the SOAP envelope as properties
 * 0 and 1. getProperty, getPropertyInfo and setProperty share that index order, so they must
 * change together.
 */
package com.obvevex.vodafonewallet.wclasses;

import java.util.Hashtable;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapSerializationEnvelope;

public class location extends BaseObject {
    public String latitude = "";
    public String longitude = "";

    @Override
    public Object getProperty(int index) {
        // Indexes other than 0 and 1 fall through the switch and return null.
        String temp = null;
        switch (index) {
            case 0:
                temp = latitude;
                break;
            case 1:
                temp = longitude;
                break;
        }
        return temp;
    }

    @Override
    public int getPropertyCount() {
        return 2;
    }

    @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        switch (index) {
            case 0:
                info.name = "latitude";
                // The type is read from the current value, so latitude must be non-null here; the
                // default empty string keeps it a String.
                info.type = latitude.getClass();
                break;
            case 1:
                info.name = "longitude";
                info.type = longitude.getClass();
                break;

        }
    }

    @Override
    public void setProperty(int index, Object value) {
        // Indexes other than 0 and 1 are ignored without any error.
        switch (index) {
            case 0:
                latitude = (String) value;
                break;
            case 1:
                longitude = (String) value;
                break;
        }
    }

    @Override
    public void register(SoapSerializationEnvelope envelope) {
        envelope.addMapping("http://mobilewallet.org/", "location", this.getClass());
    }
}
