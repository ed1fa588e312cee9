/*
 * Starts a static QR payment. getPI packs the QR value, amount, card and PIN data, eye-verify flag
 * and LanguageCode into a StaticQRPaymentStartReq element for StaticQRPaymentStart.
 */
package com.obvevex.vodafonewallet.wclasses.requests;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapObject;

public class StaticQRPaymentStartReq extends BaseRequestEntity {

    private static final String CLASS_NAME = "StaticQRPaymentStartReq";
    private static final String METHOD_NAME = "StaticQRPaymentStart";

    public StaticQRPaymentStartReq() {
        super(METHOD_NAME);
    }

    public String QRValue;
    public String Amount;
    public String EcryptedCVV;
    public String CardUUId;
    public String Mpin;
    public boolean IsEyeVerify;
    public Boolean IsCepNakitCard;


    @Override
    public PropertyInfo getPI(String instanceName) {
        PropertyInfo pi = new PropertyInfo();
        pi.setName(instanceName);
        // As in PayDynamicQRReq, the nullable IsCepNakitCard is wrapped in its own PropertyInfo
        // with its type pinned to Boolean, so the type stays set even when the field is null.
        PropertyInfo iscepnakit = new PropertyInfo();
        iscepnakit.name = "IsCepNakitCard";
        iscepnakit.setType(Boolean.class);
        iscepnakit.setValue(IsCepNakitCard);
        // IsCepNakitCard is added last, after IsEyeVerify, because child order follows these
        // calls.
        pi.setValue(new SoapObject("http://mobilewallet.org/", CLASS_NAME)
                .addProperty("LanguageCode", LanguageCode)
                .addProperty("QRValue", QRValue)
                .addProperty("Amount", Amount)
                .addProperty("EcryptedCVV", EcryptedCVV)
                .addProperty("CardUUId", CardUUId)
                .addProperty("Mpin", Mpin)
                .addProperty("IsEyeVerify", IsEyeVerify)
                .addProperty(iscepnakit));

        return pi;
    }


}
