/*
 * Turns the raw body from call(RequestBasic) into a MsisdnTokenResponse. Unlike the BaseObject
 * wrappers, it is filled by its constructor, not by the envelope through setProperty.
 */
package com.obvevex.vodafonewallet.wclasses;

import org.ksoap2clone.serialization.SoapObject;

/**
 * Wraps the raw body returned by call(RequestBasic). Its only property, index 0, is the
 * MsisdnTokenResponse read from the getMsisdnTokenV2Result child.
 */
public class getMsisdnTokenV2Response {
    public MsisdnTokenResponse getMsisdnTokenV2Result;

    /**
     * A null body (no answer) throws NullPointerException here, so the task reports an error.
     */
    public getMsisdnTokenV2Response(SoapObject body) {
        this.getMsisdnTokenV2Result = new MsisdnTokenResponse((SoapObject) body.getPropertySafely("getMsisdnTokenV2Result"));
    }

    /**
     * Ignores index, so every index returns the same result object.
     */
    public Object getProperty(int index) {
        return getMsisdnTokenV2Result;
    }
}
