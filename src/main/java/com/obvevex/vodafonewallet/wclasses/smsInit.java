/*
 * Builds the SMSInit SOAP call. GetSoapParams hashes WSdi, WSpt, WSsc, the MPIN, the language and
 * a fixed method code into WSmc, then sends WSmc alongside each of those inputs. WSmi and token
 * take no part, so only the device fields, mpin and languageID need to be set.
 */
package com.obvevex.vodafonewallet.wclasses;

import com.obvevex.vodafonewallet.app.AndroidUtils;
import com.obvevex.vodafonewallet.wclasses.requests.RequestBase;

import java.security.NoSuchAlgorithmException;

import org.ksoap2clone.serialization.SoapObject;

public class smsInit extends RequestBase {

    private static final String METHOD_NAME = "SMSInit";
    public String mpin;
    private static final String METHOD_CODE = "tjt484820g0TR3CDf";

    public smsInit() {
        // An empty default keeps the text "null" out of the hashed input when no MPIN is set.
        this.mpin = "";
    }

    @Override
    public SoapObject GetSoapParams() {
        final SoapObject request = new SoapObject("http://mobilewallet.org/", METHOD_NAME);
        String mc = "tmob";
        try {
            // The hash input order matches the property order below, and the hash result replaces
            // the fallback only when hashing does not throw.
            mc = AndroidUtils.SHAsum((this.WSdi + this.WSpt + this.WSsc + this.mpin + this.languageID + METHOD_CODE).getBytes());
        }
        catch (NoSuchAlgorithmException ex) {}
        this.WSmc = mc;
        request.addProperty("WSmc", this.WSmc);
        request.addProperty("WSdi", this.WSdi);
        request.addProperty("WSpt", this.WSpt);
        request.addProperty("WSsc", this.WSsc);
        request.addProperty("mpin", this.mpin);
        request.addProperty("languageID", this.languageID);
        return request;
    }

    @Override
    public String GetSoapAction() {
        return "http://mobilewallet.org/" + METHOD_NAME;
    }
}
