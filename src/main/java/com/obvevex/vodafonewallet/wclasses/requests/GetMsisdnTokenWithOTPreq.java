/*
 * Builds the GetMsisdnTokenWithOTP request. getPI wraps the HashValue, the SMSReply text and the
 * inherited LanguageCode in a GetMsisdnTokenWithOTPReq SOAP object under the caller's parameter
 * name. The constructor hands the operation name to the base class.
 */
package com.obvevex.vodafonewallet.wclasses.requests;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapObject;

public class GetMsisdnTokenWithOTPreq extends BaseRequestEntity {
    public String HashValue;
    public String SMSReply;
    private static final String METHOD_NAME = "GetMsisdnTokenWithOTP";
    private static final String CLASS_NAME = "GetMsisdnTokenWithOTPReq";

    public GetMsisdnTokenWithOTPreq() {
        super(METHOD_NAME);
    }

    @Override
    public PropertyInfo getPI(String name) {
        PropertyInfo pi = new PropertyInfo();
        pi.setName(name);
        pi.setValue(new SoapObject("http://mobilewallet.example/", CLASS_NAME)
                .addProperty("HashValue", this.HashValue)
                .addProperty("SMSReply", this.SMSReply)
                .addProperty("LanguageCode", this.LanguageCode)
        );
        return pi;
    }
}
