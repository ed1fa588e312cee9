/*
 * Builds the SOAP request for firstLogin. Unlike the other requests it sends neither WSmi nor
 * token. The digest hashes WSdi, WSpt, WSsc, mpin, SMSReply, hasValue, languageID and the fixed
 * METHOD_CODE with AndroidUtils.SHAsum. That digest becomes WSmc, which is sent with the plain
 * fields and IsJailBreak.
 */
package com.obvevex.vodafonewallet.wclasses;

import com.obvevex.vodafonewallet.app.AndroidUtils;
import com.obvevex.vodafonewallet.wclasses.requests.RequestBase;

import java.security.NoSuchAlgorithmException;

import org.ksoap2clone.serialization.SoapObject;

public class firstLogin extends RequestBase {

    private static final String METHOD_NAME = "firstLogin";
    public String mpin;
    public String SMSReply;
    public String hasValue;
    public boolean IsJailBreak;
    private static final String METHOD_CODE = "tjt484820g0TR3CDf";

    public firstLogin() {
        this.mpin = "";
        this.SMSReply = "";
        this.hasValue = "";
        this.IsJailBreak = false;
    }

    @Override
    public SoapObject GetSoapParams() {
        final SoapObject request = new SoapObject("http://mobilewallet.org/", METHOD_NAME);
        String mc = "tmob";
        try {
            // IsJailBreak is sent but not hashed, and METHOD_CODE is hashed but not sent. Only the
            // listed fields, in this order, determine WSmc.
            mc = AndroidUtils.SHAsum((this.WSdi + this.WSpt + this.WSsc + this.mpin + this.SMSReply + this.hasValue + this.languageID + METHOD_CODE).getBytes());
        }
        catch (NoSuchAlgorithmException ex) {}
        // If SHA hashing throws, mc keeps the fallback tmob, and that value is sent as WSmc.
        this.WSmc = mc;
        request.addProperty("WSmc", this.WSmc);
        request.addProperty("WSdi", this.WSdi);
        request.addProperty("WSpt", this.WSpt);
        request.addProperty("WSsc", this.WSsc);
        request.addProperty("mpin", this.mpin);
        request.addProperty("SMSReply", this.SMSReply);
        request.addProperty("hasValue", this.hasValue);
        request.addProperty("languageID", this.languageID);
        request.addProperty("IsJailBreak", this.IsJailBreak);
        return request;
    }

    @Override
    public String GetSoapAction() {
        return "http://mobilewallet.org/" + METHOD_NAME;
    }
}
