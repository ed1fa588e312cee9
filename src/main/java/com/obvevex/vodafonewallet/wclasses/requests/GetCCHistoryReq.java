/*
 * Carries the filter and paging values for the GetCCHistory operation: card id and type, order
 * type, a date window held as strings, and take and skip counts. getPI copies all of these, plus
 * the inherited LanguageCode, into a GetCCHistoryReq SOAP object named by the caller.
 */
package com.obvevex.vodafonewallet.wclasses.requests;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapObject;

public class GetCCHistoryReq extends BaseRequestEntity {
    public int CardId;
    public int CardType;
    public int OrderType;
    public String MaxDate;
    public String MinDate;
    public int TakeCount;
    public int SkipCount;
    private static final String METHOD_NAME = "GetCCHistory";
    private static final String CLASS_NAME = "GetCCHistoryReq";


    public GetCCHistoryReq() {
        super(METHOD_NAME);
    }

    @Override
    public PropertyInfo getPI(String name) {
        PropertyInfo pi = new PropertyInfo();
        pi.setName(name);
        // The int fields are added as boxed Integers, so any count or id left unset is sent as 0
        // rather than omitted. A date string that was never assigned stays null.
        pi.setValue(new SoapObject("http://mobilewallet.example/", CLASS_NAME)
                .addProperty("CardId", this.CardId)
                .addProperty("CardType", this.CardType)
                .addProperty("OrderType", this.OrderType)
                .addProperty("MaxDate", this.MaxDate)
                .addProperty("MinDate", this.MinDate)
                .addProperty("TakeCount", this.TakeCount)
                .addProperty("SkipCount", this.SkipCount)
                .addProperty("LanguageCode", this.LanguageCode)
        );
        return pi;
    }
}
