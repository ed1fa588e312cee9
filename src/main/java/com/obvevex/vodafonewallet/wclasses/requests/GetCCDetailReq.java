/*
 * Describes the GetCCDetail request for one card. The constructor hands the method name to the
 * base class, and getPI nests CardId, EncryptedCVV and the inherited LanguageCode inside a
 * GetCCDetailReq SOAP object under the caller's parameter name, in that order.
 */
package com.obvevex.vodafonewallet.wclasses.requests;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapObject;

public class GetCCDetailReq extends BaseRequestEntity {
    public String CardId;
    public String EncryptedCVV;
    private static final String METHOD_NAME = "GetCCDetail";
    private static final String CLASS_NAME = "GetCCDetailReq";

    public GetCCDetailReq() {
        super(METHOD_NAME);
    }

    @Override
    public PropertyInfo getPI(String name) {
        PropertyInfo pi = new PropertyInfo();
        pi.setName(name);
        pi.setValue(new SoapObject("http://mobilewallet.example/", CLASS_NAME)
                .addProperty("CardId", this.CardId)
                .addProperty("EncryptedCVV", this.EncryptedCVV)
                .addProperty("LanguageCode", this.LanguageCode)
        );
        return pi;
    }
}
