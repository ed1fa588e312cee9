/*
 * Builds the mainInit request from device and version fields, nests the DeviceInfo parameters,
 * logs the finished request and supplies the SOAP action.
 */
package com.obvevex.vodafonewallet.wclasses;

import com.obvevex.vodafonewallet.WalletApp;
import com.obvevex.vodafonewallet.wclasses.requests.RequestBase;

import org.ksoap2clone.serialization.SoapObject;

public class mainInit extends RequestBase {

    private static final String METHOD_NAME = "mainInit";

    public String WSversionInfo = "";
    public String KAT = "";
    public String KDate = "";
    public String lastUpdateParameterDate = "";
    /**
     * Must be set before GetSoapParams, which dereferences it and throws NullPointerException if
     * it is null.
     */
    public DeviceInfo info;

    public mainInit() {

    }

    @Override
    public SoapObject GetSoapParams() {
        SoapObject request = new SoapObject("http://mobilewallet.org/", METHOD_NAME);
        // Unlike the session requests, this one sends no WSmc, WSmi, WSsc or token.
        request.addProperty("WSdi", WSdi);
        request.addProperty("WSpt", WSpt);
        request.addProperty("WSversionInfo", WSversionInfo);
        request.addProperty("KAT", KAT);
        request.addProperty("KDate", KDate);
        request.addProperty("lastUpdateParameterDate", lastUpdateParameterDate);
        request.addProperty("info", info.GetSoapParams());
        request.addProperty("languageID", languageID);
        // The whole request, including every parameter value, is written to the info log.
        WalletApp.infoLog("mainInit", request.toString());
        return request;
    }

    @Override
    public String GetSoapAction() {
        return "http://mobilewallet.org/mainInit";

    }
}
