/*
 * Builds the request that uploads a card's front and back images. The two image strings, the card
 * type, the card name and the inherited language code are packed into one object under the service
 * namespace. That object is returned in a PropertyInfo named by the caller, and the base
 * constructor fixes the action name.
 */
package com.obvevex.vodafonewallet.wclasses.requests;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapObject;

public class AddCardImageReq extends BaseRequestEntity {
    private static final String METHOD_NAME = "AddCardImage";
    private static final String CLASS_NAME = "AddCardImageReq";
    public String FrontData;
    public String BackData;
    public int CardType;
    public String CardName;

    public AddCardImageReq() {
        super(METHOD_NAME);
    }

    @Override
    public PropertyInfo getPI(final String name) {
        final PropertyInfo pi = new PropertyInfo();
        pi.setName(name);
        // Properties are added in this order, so they are serialized as FrontData, BackData,
        // CardType, CardName, LanguageCode.
        pi.setValue(new SoapObject("http://mobilewallet.org/", CLASS_NAME)
                .addProperty("FrontData", FrontData)
                .addProperty("BackData", BackData)
                .addProperty("CardType", CardType)
                .addProperty("CardName", CardName)
                .addProperty("LanguageCode", LanguageCode));
        return pi;
    }
}
