/*
 * Packs a Jetonmatik QR payment into a PayJetonmatikQRReq SOAP element for the JetonmatikQRPayment
 * call, using the public fields the caller sets plus the inherited LanguageCode.
 */
package com.obvevex.vodafonewallet.wclasses.requests;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapObject;

public class PayJetonmatikQRReq extends BaseRequestEntity {

    private static final String CLASS_NAME = "PayJetonmatikQRReq";
    private static final String METHOD_NAME = "JetonmatikQRPayment";

    public PayJetonmatikQRReq() {
        super(METHOD_NAME);
    }

    public String QRValue;
    public String EncryptedCVV;
    public String Mpin;
    public String CardUUId;
    /**
     * Primitive, so false is sent when the caller never sets it.
     */
    public boolean IsEyeVerify;
    public Boolean IsCepNakitCard;


    @Override
    public PropertyInfo getPI(String instanceName) {
        PropertyInfo pi = new PropertyInfo();
        pi.setName(instanceName);
        pi.setValue(new SoapObject("http://mobilewallet.org/", CLASS_NAME)
                .addProperty("QRValue", QRValue)
                .addProperty("EncryptedCVV", EncryptedCVV)
                .addProperty("CardUUId", CardUUId)
                .addProperty("IsCepNakitCard",IsCepNakitCard)
                .addProperty("Mpin", Mpin)
                .addProperty("IsEyeVerify", IsEyeVerify)
                .addProperty("LanguageCode", LanguageCode));
        return pi;
    }


}
