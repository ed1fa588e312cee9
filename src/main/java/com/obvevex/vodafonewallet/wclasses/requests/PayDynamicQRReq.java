/*
 * Builds the SOAP body for a dynamic QR payment. The caller fills the public fields, then getPI
 * packs them and the inherited LanguageCode into a PayDynamicQRreq element, named with the
 * instance name it is given.
 */
package com.obvevex.vodafonewallet.wclasses.requests;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapObject;

public class PayDynamicQRReq extends BaseRequestEntity {

    private static final String CLASS_NAME = "PayDynamicQRreq";
    private static final String METHOD_NAME = "PayDynamicQR";

    public PayDynamicQRReq() {
        super(METHOD_NAME);
    }

    public String QRValue;
    public String EcryptedCVV;
    public String Amount;
    public String Mpin;
    public String CardUUId;
    /**
     * Primitive, so it is always sent, as false when the caller never sets it.
     */
    public boolean IsEyeVerify;
    public Boolean IsCepNakitCard;


    @Override
    public PropertyInfo getPI(String instanceName) {
        PropertyInfo pi = new PropertyInfo();
        // The nullable IsCepNakitCard goes in through its own PropertyInfo with its type pinned to
        // Boolean, so the element keeps a Boolean type even when the field is null.
        PropertyInfo IsCepNakitCardPI=new PropertyInfo();
        IsCepNakitCardPI.name="IsCepNakitCard";
        IsCepNakitCardPI.setType(Boolean.class);
        IsCepNakitCardPI.setValue(IsCepNakitCard);

        pi.setName(instanceName);
        pi.setValue(new SoapObject("http://mobilewallet.org/", CLASS_NAME)
                .addProperty("QRValue", QRValue)
                .addProperty("EcryptedCVV", EcryptedCVV)
                .addProperty("CardUUId", CardUUId)
                .addProperty(IsCepNakitCardPI)
                .addProperty("Mpin", Mpin)
                .addProperty("Amount", Amount)
                .addProperty("IsEyeVerify", IsEyeVerify)
                .addProperty("LanguageCode", LanguageCode));
        return pi;
    }


}
