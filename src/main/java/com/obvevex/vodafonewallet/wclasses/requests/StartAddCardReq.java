/*
 * Collects card details, including front and back card images as Base64 strings, for the
 * StartAddCreditCard call. getPI serializes them into a StartAddCreditCardReq element together
 * with the inherited LanguageCode.
 */
package com.obvevex.vodafonewallet.wclasses.requests;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapObject;

public class StartAddCardReq extends BaseRequestEntity {

    private static final String CLASS_NAME = "StartAddCreditCardReq";
    private static final String METHOD_NAME = "StartAddCreditCard";

    public StartAddCardReq() {
        super(METHOD_NAME);
    }

    public String ParametricCode;
    public String OwnerName;
    public String LM;
    public String LY;
    /**
     * The images travel as Base64 text inside the element, so their size adds directly to the
     * request body.
     */
    public String FrontBase64Data;
    public String BackBase64Data;
    public String CardName;
    public static final String DELIMETER = "|*|";
    public String mPin;
    public String CardNameSurname;

    @Override
    public PropertyInfo getPI(String instanceName) {
        PropertyInfo pi = new PropertyInfo();
        pi.setName(instanceName);
        // Nine children go out in this order, and the lower-case mPin is also the element name.
        pi.setValue(new SoapObject("http://mobilewallet.org/", CLASS_NAME)
                .addProperty("LanguageCode", LanguageCode)
                .addProperty("ParametricCode", ParametricCode)
                .addProperty("OwnerName", OwnerName)
                .addProperty("LM", LM)
                .addProperty("LY", LY)
                .addProperty("FrontBase64Data", FrontBase64Data)
                .addProperty("BackBase64Data", BackBase64Data)
                .addProperty("CardName", CardName)
                .addProperty("mPin", mPin));
        return pi;
    }


}
