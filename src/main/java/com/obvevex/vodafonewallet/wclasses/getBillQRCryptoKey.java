/*
 * Builds the SOAP request for getBillQRCryptoKey. It sends the session fields and token together
 * with companyID and keyVersionNumber. Unlike the hashed requests, it does not compute WSmc here.
 */
package com.obvevex.vodafonewallet.wclasses;

import com.obvevex.vodafonewallet.wclasses.requests.RequestBase;

import org.ksoap2clone.serialization.SoapObject;

public class getBillQRCryptoKey extends RequestBase {

    private static final String METHOD_NAME = "getBillQRCryptoKey";

    public String companyID = "";
    public String keyVersionNumber = "";

    @Override
    public SoapObject GetSoapParams() {
        SoapObject request = new SoapObject("http://mobilewallet.org/", METHOD_NAME);
        // WSmc is sent with whatever value the object already holds.
        request.addProperty("WSmc", WSmc);
        request.addProperty("WSmi", WSmi);
        request.addProperty("WSdi", WSdi);
        request.addProperty("WSpt", WSpt);
        request.addProperty("WSsc", WSsc);
        request.addProperty("token", token);
        request.addProperty("companyID", companyID);
        request.addProperty("keyVersionNumber", keyVersionNumber);
        return request;
    }

    @Override
    public String GetSoapAction() {
        return "http://mobilewallet.org/getBillQRCryptoKey";
    }
}
