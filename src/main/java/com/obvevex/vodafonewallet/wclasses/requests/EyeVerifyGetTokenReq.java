/*
 * Builds the SOAP call for the GetTokenForEyeVerify operation: GetSoapAction joins the service
 * namespace and the method name, and GetSoapParams wraps the single hashCode field in a request
 * object of that same name.
 */
package com.obvevex.vodafonewallet.wclasses.requests;

import org.ksoap2clone.serialization.SoapObject;

public class EyeVerifyGetTokenReq extends RequestBase {
    public String hashCode;
    private static final String METHOD_NAME = "GetTokenForEyeVerify";

    @Override
    public String GetSoapAction() {
        return "http://mobilewallet.example/" + METHOD_NAME;
    }

    @Override
    public SoapObject GetSoapParams() {
        SoapObject request = new SoapObject("http://mobilewallet.example/", METHOD_NAME);
        request.addProperty("hashCode", hashCode);
        return request;
    }

}
