/*
 * Carries Guid, Msisdn and HashedValue, plus the inherited LanguageCode, into a SendWifiOtpReq
 * element for the SendWifiOtp call. Callers set the public fields before getPI serializes the
 * request.
 */
package com.obvevex.vodafonewallet.wclasses.requests;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapObject;

public class SendWifiOtpReq extends BaseRequestEntity {

    private static final String CLASS_NAME = "SendWifiOtpReq";
    private static final String METHOD_NAME = "SendWifiOtp";

    public SendWifiOtpReq() {
        super(METHOD_NAME);
    }

    public String Guid;
    public String Msisdn;
    public String HashedValue;

    @Override
    public PropertyInfo getPI(String instanceName) {
        PropertyInfo pi = new PropertyInfo();
        pi.setName(instanceName);
        // The four children are added in this order and keep that order in the serialized element.
        pi.setValue(new SoapObject("http://mobilewallet.org/", CLASS_NAME)
                .addProperty("Guid", Guid)
                .addProperty("Msisdn", Msisdn)
                .addProperty("HashedValue", HashedValue)
                .addProperty("LanguageCode", LanguageCode));
        return pi;
    }


}
