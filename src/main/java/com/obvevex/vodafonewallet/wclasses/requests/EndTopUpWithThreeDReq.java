/*
 * Standalone request for the EndTopUpWithThreeD call. It does not use the shared base, so the
 * language code is not filled in automatically and must be set on languageCode before
 * GetSoapParams builds the object.
 */
package com.obvevex.vodafonewallet.wclasses.requests;

import org.ksoap2clone.serialization.SoapObject;

public class EndTopUpWithThreeDReq
{
    private static final String METHOD_NAME = "EndTopUpWithThreeD";
    private static final String NAMESPACE = "http://mobilewallet.org/";
    public String languageCode;

    public String GetSoapAction() {
        return NAMESPACE + METHOD_NAME;
    }

    public SoapObject GetSoapParams() {
        final SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
        request.addProperty("languageCode", languageCode);
        return request;
    }
}
