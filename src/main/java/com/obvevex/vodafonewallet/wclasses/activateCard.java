/*
 * Builds the activateCard request: it digests the request fields into WSmc, then adds that value
 * and the fields as properties of a SoapObject in the service namespace.
 */
package com.obvevex.vodafonewallet.wclasses;

import com.obvevex.vodafonewallet.app.AndroidUtils;
import com.obvevex.vodafonewallet.wclasses.requests.RequestBase;

import java.security.NoSuchAlgorithmException;

import org.ksoap2clone.serialization.SoapObject;

public class activateCard extends RequestBase {
    /**
     * Joined last into the hashed text but never sent as a property.
     */
    private static final String METHOD_CODE = "METHOD_CODE_PLACEHOLDER";

    private static final String METHOD_NAME = "activateCard";
    public String pin = "";
    public String fourDigit = "";

    @Override
    public SoapObject GetSoapParams() {
        SoapObject request = new SoapObject("http://mobilewallet.org/", METHOD_NAME);
        String _temphashValue = "tmob";
        try {
            // The digest covers these values in this order; reordering them or adding a field
            // changes WSmc.
            String sum = WSmi + WSdi + WSpt + WSsc + token + pin + fourDigit + languageID + METHOD_CODE;
            _temphashValue = AndroidUtils.SHAsum(sum.getBytes());
        } catch (NoSuchAlgorithmException e) {

        }
        // The digest is also kept in WSmc on the object, replacing any earlier value, before being
        // sent as the first property.
        WSmc = _temphashValue;
        request.addProperty("WSmc", WSmc);
        request.addProperty("WSmi", WSmi);
        request.addProperty("WSdi", WSdi);
        request.addProperty("WSpt", WSpt);
        request.addProperty("WSsc", WSsc);
        request.addProperty("token", token);
        request.addProperty("pin", pin);
        request.addProperty("fourDigit", fourDigit);
        request.addProperty("languageID", languageID);
        return request;
    }

    @Override
    public String GetSoapAction() {
        return "http://mobilewallet.org/activateCard";
    }
}
