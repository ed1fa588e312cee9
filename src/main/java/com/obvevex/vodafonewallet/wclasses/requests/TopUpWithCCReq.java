/*
 * Sends a credit-card top-up through the TopUpWithCC call. It wraps the amount, last four digits,
 * card id, encrypted CVV, MPin, eye-verify flag and LanguageCode into a TopUpWithCCReq element.
 */
package com.obvevex.vodafonewallet.wclasses.requests;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapObject;

public class TopUpWithCCReq extends BaseRequestEntity {

    private static final String CLASS_NAME = "TopUpWithCCReq";
    private static final String METHOD_NAME = "TopUpWithCC";

    public TopUpWithCCReq() {
        super(METHOD_NAME);
    }

    public String Amount;
    public String Last4Digit;
    /**
     * CardId is a String here, unlike the int in StartTopUpWithThreeDReq, so it is sent as the
     * caller's text.
     */
    public String CardId;
    public String EncrytepCVV;
    public String MPin;
    /**
     * Primitive, so false is sent when it is unset.
     */
    public boolean IsEyeVerify;


    @Override
    public PropertyInfo getPI(String instanceName) {
        PropertyInfo pi = new PropertyInfo();
        pi.setName(instanceName);
        pi.setValue(new SoapObject("http://mobilewallet.org/", CLASS_NAME)
                .addProperty("Amount", Amount)
                .addProperty("Last4Digit", Last4Digit)
                .addProperty("CardId", CardId)
                .addProperty("EncrytepCVV", EncrytepCVV)
                .addProperty("MPin", MPin)
                .addProperty("IsEyeVerify", IsEyeVerify)
                .addProperty("LanguageCode", LanguageCode));

        return pi;
    }


}
