/*
 * Wraps the reply to a Jetonmatik QR payment; BaseResponse reads all of it.
 */
package com.obvevex.vodafonewallet.wclasses.resp;

import org.ksoap2clone.serialization.SoapObject;

/**
 * Carries only what BaseResponse reads; this reply adds no fields of its own.
 */
public class PayJetonmatikQRResp extends BaseResponse {
    public PayJetonmatikQRResp(SoapObject obj) {
        super(obj);
    }
}
