/*
 * Adds no fields and leaves all decoding to the BaseResponse constructor.
 */
package com.obvevex.vodafonewallet.wclasses.resp;

import org.ksoap2clone.serialization.SoapObject;

public class EyeVerifyCheckAuthResp extends BaseResponse {
    public EyeVerifyCheckAuthResp(SoapObject obj) {
        super(obj);
    }
}
