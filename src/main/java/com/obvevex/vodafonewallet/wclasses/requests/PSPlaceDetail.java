/*
 * Builds the PSPlaceDetail SOAP call for one place. GetSoapParams adds the place id, the caller's
 * coordinates and the languageID inherited from RequestBase, logs the request text through
 * WalletApp, and returns it. The coordinates start as empty strings rather than null.
 */
package com.obvevex.vodafonewallet.wclasses.requests;

import com.obvevex.vodafonewallet.WalletApp;

import org.ksoap2clone.serialization.SoapObject;

public class PSPlaceDetail extends RequestBase {
    private static final String METHOD_NAME = "PSPlaceDetail";
    public int placeId;
    public String latitude = "";
    public String longtitude = "";

    @Override
    public String GetSoapAction() {
        return "http://mobilewallet.example/" + METHOD_NAME;
    }

    @Override
    public SoapObject GetSoapParams() {
        SoapObject request = new SoapObject("http://mobilewallet.example/", METHOD_NAME);
        request.addProperty("placeId", placeId);
        request.addProperty("latitude", latitude);
        request.addProperty("longtitude", longtitude);
        request.addProperty("languageID", languageID);
        WalletApp.infoLog(METHOD_NAME, request.toString());
        return request;
    }

}
