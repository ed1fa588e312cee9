/*
 * Reads the reply to a request for an eye-verify token out of a parsed SOAP object and serves it
 * back through the getProperty and getPropertyInfo accessors. BaseResponse reads the shared fields
 * first, then the constructor fills hashValue, and the accessors add that one property after the
 * base class's own.
 */
package com.obvevex.vodafonewallet.wclasses.resp;

import java.util.Hashtable;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapObject;
import org.ksoap2clone.serialization.SoapPrimitive;

/**
 * Carries the eye-verify token read from "hashValue". It stays null when the element is missing.
 */
public class EyeVerifyGetTokenResp extends BaseResponse {

    public String hashValue;

    public EyeVerifyGetTokenResp(SoapObject soapObject) {
        super(soapObject);

        if (soapObject != null) {
            // When the reply has no hashValue element, nothing below runs and the field keeps its
            // null.
            if (soapObject.hasProperty("hashValue")) {
                Object obj = soapObject.getProperty("hashValue");
                // The class must be exactly SoapPrimitive, not a subclass, and its text becomes
                // the token. A plain String is taken as it is, and any other value leaves the
                // field null.
                if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive primitive = (SoapPrimitive) obj;
                    hashValue = primitive.toString();
                } else if (obj != null && obj instanceof String) {
                    hashValue = (String) obj;
                }
            }
        }
    }

    @Override
    public Object getProperty(int index) {
        switch (index) {
            case 3:
                return hashValue;
            default:
                return super.getProperty(index);
        }
    }

    @Override
    public int getPropertyCount() {
        // One more property than BaseResponse has, answered at index 3 by getProperty and
        // getPropertyInfo; every other index goes to the base class.
        return super.getPropertyCount() + 1;
    }

    @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        switch (index) {
            case 3:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "hashValue";
                break;
            default:
                super.getPropertyInfo(index, properties, info);
                break;
        }
    }
}
