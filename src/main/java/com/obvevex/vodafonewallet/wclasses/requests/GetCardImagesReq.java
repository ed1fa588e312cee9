/*
 * Builds the nested GetCardImagesReq SOAP object from the card type, the RegistredCards string and
 * the inherited LanguageCode. Unlike its siblings, it takes the operation name from the
 * constructor argument, so one class can serve whichever method name the caller passes.
 */
package com.obvevex.vodafonewallet.wclasses.requests;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapObject;

public class GetCardImagesReq extends BaseRequestEntity {
    public String RegistredCards;
    public int CardType;

    private static final String CLASS_NAME = "GetCardImagesReq";

    public GetCardImagesReq(String methodName) {
        super(methodName);
    }

    @Override
    public PropertyInfo getPI(String name) {
        PropertyInfo pi = new PropertyInfo();
        pi.setName(name);
        pi.setValue(new SoapObject("http://mobilewallet.example/", CLASS_NAME)
                .addProperty("CardType", this.CardType)
                .addProperty("RegistredCards", this.RegistredCards)
                .addProperty("LanguageCode", this.LanguageCode)
        );
        return pi;
    }
}
