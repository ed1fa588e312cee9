/*
 * Builds the StartActivateCreditCard request. getPI wraps LanguageCode, CardName, CardUID and
 * ParametricCode into a StartActivateCreditCardReq element named with the caller's instance name.
 */
package com.obvevex.vodafonewallet.wclasses.requests;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapObject;

public class StartActivateCreditCardReq extends BaseRequestEntity {

    private static final String CLASS_NAME = "StartActivateCreditCardReq";
    private static final String METHOD_NAME = "StartActivateCreditCard";

    public StartActivateCreditCardReq() {
        super(METHOD_NAME);
    }

    /**
     * Sent as CardUID, which is spelled differently from the CardUUId field of the payment
     * requests.
     */
    public String CardUID;
    public String ParametricCode;
    public String CardName;

    @Override
    public PropertyInfo getPI(String instanceName) {
        PropertyInfo pi = new PropertyInfo();
        pi.setName(instanceName);
        // Nothing is checked here, and the fields are passed to the SoapObject as they are.
        pi.setValue(new SoapObject("http://mobilewallet.org/", CLASS_NAME)
                .addProperty("LanguageCode", LanguageCode)
                .addProperty("CardName", CardName)
                .addProperty("CardUID", CardUID)
                .addProperty("ParametricCode", ParametricCode));
        return pi;
    }


}
