/*
 * Requests the RegisteredBillList operation. The RegisteredBillReq element carries only the
 * inherited LanguageCode, so the request has no fields of its own to fill before getPI serializes
 * it.
 */
package com.obvevex.vodafonewallet.wclasses.requests;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapObject;

public class RegisteredBillReq extends BaseRequestEntity {

    private static final String CLASS_NAME = "RegisteredBillReq";
    private static final String METHOD_NAME = "RegisteredBillList";

    public RegisteredBillReq() {
        super(METHOD_NAME);
    }


    @Override
    public PropertyInfo getPI(String instanceName) {
        PropertyInfo pi = new PropertyInfo();
        pi.setName(instanceName);
        pi.setValue(new SoapObject("http://mobilewallet.org/", CLASS_NAME)
                .addProperty("LanguageCode", LanguageCode));
        return pi;
    }


}
