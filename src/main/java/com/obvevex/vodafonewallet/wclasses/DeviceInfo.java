/*
 * Builds the SOAP request that reports the device's model, name, OS version and wsPID.
 * GetSoapParams wraps the four fields in a DeviceInfo element in the mobilewallet namespace and
 * logs the result. GetSoapAction returns the namespace joined to the method name, so callers set
 * the fields before calling either method.
 */
package com.obvevex.vodafonewallet.wclasses;

import com.obvevex.vodafonewallet.WalletApp;

import org.ksoap2clone.serialization.SoapObject;

public class DeviceInfo {
    public static final String METHOD_NAME = "DeviceInfo";
    public static final String NAMESPACE = "http://mobilewallet.org/";
    public String ModelName;
    public String deviceName;
    public String osVersion;
    public String wsPID;

    public SoapObject GetSoapParams() {
        SoapObject soapParams = new SoapObject(NAMESPACE, METHOD_NAME);
        // Properties are added in this order, which becomes their order inside the request
        // element.
        soapParams.addProperty("deviceName", deviceName);
        soapParams.addProperty("ModelName", ModelName);
        soapParams.addProperty("osVersion", osVersion);
        soapParams.addProperty("wsPID", wsPID);
        WalletApp.infoLog("DeviceInfo", soapParams.toString());
        return soapParams;
    }

    public String GetSoapAction() {
        // Joined with no separator, so this depends on NAMESPACE ending in a slash.
        return NAMESPACE + METHOD_NAME;
    }
}
