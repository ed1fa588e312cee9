/*
 * Renames a stored card. The int card id and the new name are serialized together with the
 * language code into one object, returned inside a PropertyInfo named by the caller. An unset id
 * stays 0 and an unset name stays null.
 */
package com.obvevex.vodafonewallet.wclasses.requests;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapObject;

public class ChangeCCNameReq extends BaseRequestEntity
{
    private static final String METHOD_NAME = "ChangeCCName";
    private static final String CLASS_NAME = "ChangeCCNameReq";
    public int CardId;
    public String CardName;

    public ChangeCCNameReq() {
        super(METHOD_NAME);
    }

    @Override
    public PropertyInfo getPI(final String name) {
        final PropertyInfo pi = new PropertyInfo();
        pi.setName(name);
        pi.setValue(new SoapObject("http://mobilewallet.org/", CLASS_NAME)
                .addProperty("CardId", CardId)
                .addProperty("CardName", CardName)
                .addProperty("LanguageCode", LanguageCode));
        return pi;
    }
}
