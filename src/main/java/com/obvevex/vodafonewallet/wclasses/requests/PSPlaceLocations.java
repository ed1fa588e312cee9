/*
 * Builds the PSPlaceLocations SOAP call. GetSoapParams nests the current location and two further
 * points as Location objects through their getPI, then adds the category, the reset flag and the
 * language. It logs the request through WalletApp and returns it.
 */
package com.obvevex.vodafonewallet.wclasses.requests;

import com.obvevex.vodafonewallet.WalletApp;

import org.ksoap2clone.serialization.SoapObject;

public class PSPlaceLocations {
    private static final String METHOD_NAME = "PSPlaceLocations";
    private static final String NAMESPACE = "http://mobilewallet.example/";

    public SoapObject GetSoapParams() {
        SoapObject request = new SoapObject(NAMESPACE, "PSPlaceLocations");
        // All three Location fields must be set before this call, because getPI is invoked on each
        // of them.
        request.addProperty(this.currentLocation.getPI("currentLocation"));
        request.addProperty(this.firstPoint.getPI("firstPoint"));
        request.addProperty(this.secondPoint.getPI("secondPoint"));
        request.addProperty("categoryId", this.categoryId);
        request.addProperty("resetSendedList", this.resetSendedList);
        request.addProperty("languageId", languageId);
        WalletApp.infoLog(METHOD_NAME, request.toString());
        return request;
    }

    public String GetSoapAction() {
        return NAMESPACE + METHOD_NAME;
    }

    public Location currentLocation;
    public Location firstPoint;
    public Location secondPoint;
    /**
     * The category starts at 1 unless a caller assigns another value.
     */
    public int categoryId = 1;
    public boolean resetSendedList;
    public String languageId;
}
