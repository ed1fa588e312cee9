/*
 * Builds the one request here that carries only languageId, under the same namespace as the
 * session requests.
 */
package com.obvevex.vodafonewallet.wclasses;

import com.obvevex.vodafonewallet.wclasses.requests.RequestBasic;

import org.ksoap2clone.serialization.SoapObject;

/**
 * Asks for a token of the phone's own number. It runs before sign-in and carries no session
 * fields, so it implements RequestBasic and is sent with call(RequestBasic).
 */
public class getMsisdnTokenV2 implements RequestBasic {

    private static final String METHOD_NAME = "getMsisdnTokenV2";

    public String languageId = "";

    /**
     * languageId defaults to "", so unless it is set the request sends an empty languageId. The
     * action is the namespace plus METHOD_NAME, the same form the other requests spell out as a
     * literal.
     */
    @Override
    public SoapObject GetSoapParams() {
        SoapObject request = new SoapObject("http://mobilewallet.org/", METHOD_NAME);
        request.addProperty("languageId", languageId);
        return request;
    }

    @Override
    public String GetSoapAction() {
        return "http://mobilewallet.org/" + METHOD_NAME;
    }
}
