/*
 * Removes a stored card image, identified by two ints: the card id and the card type. Both are
 * serialized with the language code into one object inside a caller-named PropertyInfo.
 */
package com.obvevex.vodafonewallet.wclasses.requests;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapObject;

public class DeleteCardImageReq extends BaseRequestEntity
{
    private static final String METHOD_NAME = "DeleteCardImage";
    private static final String CLASS_NAME = "DeleteCardImageReq";
    public int CardId;
    public int CardType;

    public DeleteCardImageReq() {
        super(METHOD_NAME);
    }

    @Override
    public PropertyInfo getPI(final String name) {
        final PropertyInfo pi = new PropertyInfo();
        pi.setName(name);
        pi.setValue(new SoapObject("http://mobilewallet.org/", CLASS_NAME)
                .addProperty("CardId", CardId)
                .addProperty("CardType", CardType)
                .addProperty("LanguageCode", LanguageCode));
        return pi;
    }
}
