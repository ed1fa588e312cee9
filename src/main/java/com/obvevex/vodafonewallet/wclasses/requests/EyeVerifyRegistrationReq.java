/*
 * Wraps a language code for the EyeVerifyRegistration operation. The constructor passes that
 * method name to the base class, and getPI nests the class's own lowercase languageCode field in
 * an EyeVerifyRegistrationReq SOAP object under whatever parameter name the caller supplies.
 */
package com.obvevex.vodafonewallet.wclasses.requests;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapObject;

public class EyeVerifyRegistrationReq extends BaseRequestEntity {
    public String languageCode;

    public EyeVerifyRegistrationReq() {
        super(METHOD_NAME);
    }

    private static final String METHOD_NAME = "EyeVerifyRegistration";
    private static final String CLASS_NAME = "EyeVerifyRegistrationReq";

    @Override
    public PropertyInfo getPI(String name) {
        PropertyInfo pi = new PropertyInfo();
        pi.setName(name);
        pi.setValue(new SoapObject("http://mobilewallet.example/", CLASS_NAME).addProperty("languageCode", languageCode));
        return pi;
    }
}
