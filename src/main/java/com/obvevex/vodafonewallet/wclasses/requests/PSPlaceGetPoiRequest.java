/*
 * Builds the getPoi SOAP call without a base class, so it declares its own languageID.
 * GetSoapParams sends latitude, the longutude field, radius and languageID as strings, logs the
 * request through WalletApp and returns it. GetSoapAction joins the namespace and the method name.
 */
package com.obvevex.vodafonewallet.wclasses.requests;

import com.obvevex.vodafonewallet.WalletApp;

import org.ksoap2clone.serialization.SoapObject;

public class PSPlaceGetPoiRequest {
    private static final String METHOD_NAME = "getPoi";
    private static final String NAMESPACE = "http://mobilewallet.example/";

    public String GetSoapAction() {
        return NAMESPACE + METHOD_NAME;
    }

    public SoapObject GetSoapParams() {
        SoapObject request = new SoapObject("http://mobilewallet.example/", METHOD_NAME);
        request.addProperty("latitude", latitude);
        request.addProperty("longutude", longutude);
        request.addProperty("radius", radius);
        request.addProperty("languageID", languageID);
        WalletApp.infoLog(METHOD_NAME, request.toString());
        return request;
    }

    /**
     * These public fields start null and are read by GetSoapParams, so callers set them before
     * building the request.
     */
    public String latitude;
    public String longutude;
    public String radius;
    public String languageID;

    public static final String WSmi = "";
    public static final String WSdi = "";
    public static final String WSmc = "";
    public static final String WSpt = "";
    public static final String token = "";
}
