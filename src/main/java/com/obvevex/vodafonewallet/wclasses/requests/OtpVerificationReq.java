/*
 * Sends the user's SMS reply for OTP verification. getPI wraps SmsReply and the inherited
 * LanguageCode in an OtpVerificationReq SOAP object, and the constructor registers the
 * OtpVerificationServise method name with the base class.
 */
package com.obvevex.vodafonewallet.wclasses.requests;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapObject;

public class OtpVerificationReq extends BaseRequestEntity {
    public String SmsReply;
    private static final String METHOD_NAME = "OtpVerificationServise";
    private static final String CLASS_NAME = "OtpVerificationReq";

    public OtpVerificationReq() {
        super(METHOD_NAME);
    }

    @Override
    public PropertyInfo getPI(String name) {
        PropertyInfo pi = new PropertyInfo();
        pi.setName(name);
        pi.setValue(new SoapObject("http://mobilewallet.example/", CLASS_NAME)
                .addProperty("SmsReply", this.SmsReply)
                .addProperty("LanguageCode", this.LanguageCode)
        );
        return pi;
    }
}
