/*
 * Builds the toUpTl SOAP call, carrying receiverMsisdn, last4digit, mpin and amount. GetSoapParams
 * hashes WSmi, WSdi, WSpt, WSsc, token, those four fields, the language and a fixed method code
 * into WSmc. It then sends WSmc, every hashed field and the IsEyeVerify flag, which is not part of
 * the hash.
 */
package com.obvevex.vodafonewallet.wclasses;

import com.obvevex.vodafonewallet.app.AndroidUtils;
import com.obvevex.vodafonewallet.wclasses.requests.RequestBase;

import java.security.NoSuchAlgorithmException;

import org.ksoap2clone.serialization.SoapObject;

public class toUpTl extends RequestBase {
    private static final String METHOD_NAME = "toUpTl";
    private static final String METHOD_CODE = "tjt484820g0TR3CDf";
    public String receiverMsisdn;
    public String last4digit;
    public String mpin;
    public String amount;
    public boolean IsEyeVerify;

    /**
     * Empty-string defaults stop unset fields from adding the text "null" to the hash input.
     */
    public toUpTl() {
        this.receiverMsisdn = "";
        this.last4digit = "";
        this.mpin = "";
        // Because amount is a String, it is hashed and sent exactly as the caller formatted it, so
        // "10.0" and "10" produce different WSmc values.
        this.amount = "";
        this.IsEyeVerify = false;
    }

    @Override
    public SoapObject GetSoapParams() {
        final SoapObject request = new SoapObject("http://mobilewallet.org/", METHOD_NAME);
        String mc = "tmob";
        try {
            // Any change to this concatenation order or field set changes WSmc. If
            // NoSuchAlgorithmException is thrown, the fallback assigned above is what gets sent.
            mc = AndroidUtils.SHAsum((this.WSmi + this.WSdi + this.WSpt + this.WSsc + this.token + this.receiverMsisdn + this.last4digit + this.mpin + this.amount + this.languageID + METHOD_CODE).getBytes());
        }
        catch (NoSuchAlgorithmException ex) {}
        this.WSmc = mc;
        request.addProperty("WSmc", this.WSmc);
        request.addProperty("WSmi", this.WSmi);
        request.addProperty("WSdi", this.WSdi);
        request.addProperty("WSpt", this.WSpt);
        request.addProperty("WSsc", this.WSsc);
        request.addProperty("token", this.token);
        request.addProperty("receiverMsisdn", this.receiverMsisdn);
        request.addProperty("last4digit", this.last4digit);
        request.addProperty("mpin", this.mpin);
        request.addProperty("amount", this.amount);
        request.addProperty("languageID", this.languageID);
        request.addProperty("IsEyeVerify", this.IsEyeVerify);
        return request;
    }

    @Override
    public String GetSoapAction() {
        return "http://mobilewallet.org/" + METHOD_NAME;
    }
}
