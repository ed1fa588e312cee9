/*
 * Builds the login SOAP call. GetSoapParams first copies the app version into WSversionInfo. It
 * then hashes WSdi, WSpt, WSsc, the version, MPIN, GUID, msisdn token, language and a fixed method
 * code into WSmc. Finally it adds WSmc, each hashed input and two flags as properties. The
 * IsEyeVerify and IsJailBreak flags are sent but not hashed, and WSmi and token take no part.
 */
package com.obvevex.vodafonewallet.wclasses;

import com.obvevex.vodafonewallet.WalletApp;
import com.obvevex.vodafonewallet.app.AndroidUtils;
import com.obvevex.vodafonewallet.wclasses.requests.RequestBase;

import java.security.NoSuchAlgorithmException;

import org.ksoap2clone.serialization.SoapObject;

public class signIn extends RequestBase
{
    private static final String METHOD_NAME = "login";
    public String GUID;
    public String MPIN;
    public String msisdnToken;
    public boolean IsEyeVerify;
    public boolean IsJailBreak;
    private static final String METHOD_CODE = "tjt484820g0TR3CDf";

    public String WSversionInfo;

    /**
     * Empty-string defaults mean that unset inputs add nothing to the hash instead of the text
     * "null".
     */
    public signIn() {
        this.GUID = "";
        this.MPIN = "";
        this.msisdnToken = "";
        this.IsEyeVerify = false;
        this.IsJailBreak = false;
    }

    @Override
    public SoapObject GetSoapParams() {
        final SoapObject request = new SoapObject("http://mobilewallet.org/", METHOD_NAME);
        // This must be set before hashing because the version is one of the hashed inputs.
        this.WSversionInfo = WalletApp.appVersion;
        String mc = "tmob";
        try {
            // Any change to this order or field set changes WSmc. If NoSuchAlgorithmException is
            // thrown, the fallback assigned above is sent.
            mc = AndroidUtils.SHAsum((this.WSdi + this.WSpt + this.WSsc + this.WSversionInfo + this.MPIN + this.GUID + this.msisdnToken + this.languageID + METHOD_CODE).getBytes());
        }
        catch (NoSuchAlgorithmException ex) {}
        this.WSmc = mc;
        request.addProperty("WSmc", this.WSmc);
        request.addProperty("WSversionInfo", this.WSversionInfo);
        request.addProperty("WSdi", this.WSdi);
        request.addProperty("WSpt", this.WSpt);
        request.addProperty("WSsc", this.WSsc);
        // The property is sent as lowercase "mpin", although the field is MPIN.
        request.addProperty("mpin", this.MPIN);
        request.addProperty("GUID", this.GUID);
        request.addProperty("msisdnToken", this.msisdnToken);
        request.addProperty("languageID", this.languageID);
        request.addProperty("IsEyeVerify", this.IsEyeVerify);
        request.addProperty("IsJailBreak", this.IsJailBreak);
        return request;
    }

    @Override
    public String GetSoapAction() {
        return "http://mobilewallet.org/" + METHOD_NAME;
    }
}
