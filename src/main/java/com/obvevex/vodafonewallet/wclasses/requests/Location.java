/*
 * Holds a latitude and a longitude as strings and exposes them in two ways. As a KvmSerializable,
 * it offers properties 0 and 1 to the SOAP serializer. Through getPI, it packs both values into a
 * Location SOAP object under a name the caller chooses, which is how PSPlaceLocations adds its
 * points.
 */
package com.obvevex.vodafonewallet.wclasses.requests;

import java.util.Hashtable;

import org.ksoap2clone.serialization.KvmSerializable;
import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapObject;

public class Location implements KvmSerializable {
    private static final String CLASS_NAME = "Location";
    private static final String NAMESPACE = "http://mobilewallet.example/";

    private String latitude;
    private String longitude;

    public Location() {

    }

    public Location(String latitude, String longitude) {
        setLatitude(latitude);
        setLongitude(longitude);
    }

    @Override
    public Object getProperty(int index) {
        // Index 0 is latitude and index 1 is longitude; any other index yields null.
        switch (index) {
            case 0:
                return getLatitude();
            case 1:
                return getLongitude();
            default:
                return null;
        }
    }

    @Override
    public int getPropertyCount() {
        return 2;
    }

    @Override
    public void getPropertyInfo(int index, Hashtable arg1, PropertyInfo info) {
        // Indexes other than 0 and 1 leave info untouched.
        switch (index) {
            case 0:
                info.name = "latitude";
                info.type = PropertyInfo.STRING_CLASS;
                break;
            case 1:
                info.name = "longitude";
                info.type = PropertyInfo.STRING_CLASS;
                break;
        }
    }

    @Override
    public void setProperty(int index, Object value) {
        // value must not be null, since toString is called on it. Indexes other than 0 and 1 are
        // ignored.
        switch (index) {
            case 0:
                setLatitude(value.toString());
                break;
            case 1:
                setLongitude(value.toString());
                break;
        }
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    /**
     * Reads the fields directly, so a coordinate that was never set goes into the SOAP object as
     * null.
     */
    public PropertyInfo getPI(String name) {
        PropertyInfo pi = new PropertyInfo();
        pi.setName(name);
        pi.setValue(new SoapObject(NAMESPACE, CLASS_NAME)
                .addProperty("latitude", this.latitude)
                .addProperty("longitude", this.longitude)
        );
        return pi;
    }

}
