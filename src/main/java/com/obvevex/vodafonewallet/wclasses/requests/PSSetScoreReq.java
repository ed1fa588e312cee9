/*
 * Sends a place rating to the PSSetScore operation. getPI nests the int PlaceId and Score with the
 * inherited LanguageCode in a PSSetScoreReq object under the caller's name. Any int left unset is
 * sent as 0.
 */
package com.obvevex.vodafonewallet.wclasses.requests;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapObject;

public class PSSetScoreReq extends BaseRequestEntity {
    public int PlaceId;
    public int Score;
    private static final String METHOD_NAME = "PSSetScore";
    private static final String CLASS_NAME = "PSSetScoreReq";

    public PSSetScoreReq() {
        super(METHOD_NAME);
    }

    @Override
    public PropertyInfo getPI(String name) {
        PropertyInfo pi = new PropertyInfo();
        pi.setName(name);
        pi.setValue(new SoapObject("http://mobilewallet.example/", CLASS_NAME)
                .addProperty("PlaceId", this.PlaceId)
                .addProperty("Score", this.Score)
                .addProperty("LanguageCode", this.LanguageCode)
        );
        return pi;
    }
}
