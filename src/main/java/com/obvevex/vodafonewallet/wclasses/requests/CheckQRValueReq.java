/*
 * Submits a QR value for checking, together with the registered-cards string and a boolean flag.
 * All of these are packed with the language code into one object, returned in a caller-named
 * PropertyInfo.
 */
package com.obvevex.vodafonewallet.wclasses.requests;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapObject;

public class CheckQRValueReq extends BaseRequestEntity
{
    private static final String METHOD_NAME = "CheckQRValue";
    private static final String CLASS_NAME = "CheckQRValueReq";
    public String QRValue;
    public String RegisteredCards;
    public boolean UseLastCardChecked;

    public CheckQRValueReq() {
        super(METHOD_NAME);
        // The flag starts false, so it is sent as true only when a caller sets it.
        this.UseLastCardChecked = false;
    }

    @Override
    public PropertyInfo getPI(final String name) {
        final PropertyInfo pi = new PropertyInfo();
        pi.setName(name);
        pi.setValue(new SoapObject("http://mobilewallet.org/", CLASS_NAME)
                .addProperty("LanguageCode", LanguageCode)
                .addProperty("QRValue", QRValue)
                .addProperty("RegisteredCards", RegisteredCards)
                .addProperty("UseLastCardChecked", UseLastCardChecked));
        return pi;
    }
}
