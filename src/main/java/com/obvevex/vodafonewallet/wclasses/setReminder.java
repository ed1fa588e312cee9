/*
 * Builds the setReminder SOAP call. It hashes the WS fields, token, duration, language and a fixed
 * method code into a check value and stores the result in WSmc. It then adds that value and every
 * hashed field as properties. Because the properties sent are exactly the hashed inputs, adding a
 * field means changing both the hash input and the property list. The built request is logged
 * before it is returned.
 */
package com.obvevex.vodafonewallet.wclasses;

import com.obvevex.vodafonewallet.WalletApp;
import com.obvevex.vodafonewallet.app.AndroidUtils;
import com.obvevex.vodafonewallet.wclasses.requests.RequestBase;

import java.security.NoSuchAlgorithmException;

import org.ksoap2clone.serialization.SoapObject;

public class setReminder extends RequestBase {
    private static final String METHOD_NAME = "setReminder";
    public String duration = "";
    private static final String METHOD_CODE = "tjt484820g0TR3CDf";

    @Override
    public SoapObject GetSoapParams() {
        SoapObject request = new SoapObject("http://mobilewallet.org/", METHOD_NAME);
        String mc = "tmob";
        try {
            // Fields are joined in this order with no separators, and any null field adds the text
            // "null". If NoSuchAlgorithmException is thrown, the fallback assigned above is what
            // goes into WSmc.
            mc = AndroidUtils.SHAsum((this.WSmi + this.WSdi + this.WSpt + this.WSsc + this.token + this.duration + this.languageID + METHOD_CODE).getBytes());
        } catch (NoSuchAlgorithmException e) {
        }
        this.WSmc = mc;
        request.addProperty("WSmc", this.WSmc);
        request.addProperty("WSmi", this.WSmi);
        request.addProperty("WSdi", this.WSdi);
        request.addProperty("WSpt", this.WSpt);
        request.addProperty("WSsc", this.WSsc);
        request.addProperty("token", this.token);
        request.addProperty("duration", this.duration);
        request.addProperty("languageID", this.languageID);
        WalletApp.infoLog(METHOD_NAME, request.toString());
        return request;
    }

    @Override
    public String GetSoapAction() {
        return "http://mobilewallet.org/" + METHOD_NAME;
    }
}
