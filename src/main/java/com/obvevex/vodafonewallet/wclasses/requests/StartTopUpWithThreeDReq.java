/*
 * Serializes a top-up for the StartTopUpWithThreeD call into a StartTopUpWithThreeDReq element. It
 * holds the amount, the last four card digits, the card id, the encrypted CVV, MPin and the
 * inherited LanguageCode.
 */
package com.obvevex.vodafonewallet.wclasses.requests;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapObject;

public class StartTopUpWithThreeDReq extends BaseRequestEntity {

    private static final String CLASS_NAME = "StartTopUpWithThreeDReq";
    private static final String METHOD_NAME = "StartTopUpWithThreeD";

    public StartTopUpWithThreeDReq() {
        super(METHOD_NAME);
    }

    public String Amount;
    public String Last4Digit;
    /**
     * CardId is an int here, while TopUpWithCCReq sends it as a String. Because it is primitive, 0
     * goes out when it is unset.
     */
    public int CardId;
    public String EncrytepCVV;
    public String MPin;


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
                .addProperty("LanguageCode", LanguageCode));
        return pi;
    }


}
