/*
 * Requests payment cards for the GetPaymentCards operation. getPI puts ActiveCCList, the inherited
 * LanguageCode and the int RequestType, in that order, into a GetPaymentCardsReq object under the
 * caller's name. The nested CardSelectionType class groups five int constants numbered 1 to 5.
 */
package com.obvevex.vodafonewallet.wclasses.requests;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapObject;

public class GetPaymentCardsReq extends BaseRequestEntity {
    public String ActiveCCList;
    public int RequestType;
    private static final String METHOD_NAME = "GetPaymentCards";
    private static final String CLASS_NAME = "GetPaymentCardsReq";

    public GetPaymentCardsReq() {
        super(METHOD_NAME);
    }

    @Override
    public PropertyInfo getPI(String name) {
        PropertyInfo pi = new PropertyInfo();
        pi.setName(name);
        pi.setValue(new SoapObject("http://mobilewallet.example/", CLASS_NAME).addProperty("ActiveCCList", this.ActiveCCList).addProperty("LanguageCode", this.LanguageCode).addProperty("RequestType", this.RequestType));
        return pi;
    }

    /**
     * Holds only constants, and its instances carry no state.
     */
    public static class CardSelectionType {
        public static final int CSTypeEasyPay = 1;
        public static final int CSTypeTopUp = 2;
        public static final int CSTypeHistoryCepNakit = 3;
        public static final int CSTypeHistoryCreditCard = 4;
        public static final int CSTypeActiveCepNakit = 5;

        public CardSelectionType() {
        }
    }
}
