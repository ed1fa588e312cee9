/*
 * Sends an MPIN to the EyeVerifyCheckAuth call, packed with a language code into one object inside
 * a caller-named PropertyInfo.
 */
package com.obvevex.vodafonewallet.wclasses.requests;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapObject;

public class EyeVerifyCheckAuthReq extends BaseRequestEntity
{
    private static final String METHOD_NAME = "EyeVerifyCheckAuth";
    private static final String CLASS_NAME = "EyeVerifyCheckAuthReq";
    /**
     * getPI sends this field, not the inherited LanguageCode filled from app settings, so a caller
     * must assign it.
     */
    public String languageCode;
    public String mPin;

    public EyeVerifyCheckAuthReq() {
        super(METHOD_NAME);
    }

    @Override
    public PropertyInfo getPI(final String name) {
        final PropertyInfo pi = new PropertyInfo();
        pi.setName(name);
        pi.setValue(new SoapObject("http://mobilewallet.org/", CLASS_NAME)
                .addProperty("MPin", mPin)
                .addProperty("LanguageCode", languageCode));
        return pi;
    }
}
