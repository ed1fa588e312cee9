/*
 * Prepares the GetCepNakitHistory request. getPI nests the card number, a LastDate string, a
 * FinishKey string and the inherited LanguageCode inside a GetCepNakitHistoryReq object, under the
 * parameter name the caller gives. The constructor fixes the method name in the base class.
 */
package com.obvevex.vodafonewallet.wclasses.requests;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapObject;

public class GetCepNakitHistoryReq extends BaseRequestEntity {
    public String CardNumber;
    public String LastDate;
    public String FinishKey;
    private static final String METHOD_NAME = "GetCepNakitHistory";
    private static final String CLASS_NAME = "GetCepNakitHistoryReq";

    public GetCepNakitHistoryReq() {
        super(METHOD_NAME);
    }

    @Override
    public PropertyInfo getPI(String name) {
        PropertyInfo pi = new PropertyInfo();
        pi.setName(name);
        pi.setValue(new SoapObject("http://mobilewallet.example/", CLASS_NAME)
                .addProperty("CardNumber", this.CardNumber)
                .addProperty("LastDate", this.LastDate)
                .addProperty("FinishKey", this.FinishKey)
                .addProperty("LanguageCode", this.LanguageCode)
        );
        return pi;
    }
}
