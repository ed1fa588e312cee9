/*
 * Binds the cancelRequestAmountResult element to this class, which adds nothing to
 * AbstractResponse.
 */
package com.obvevex.vodafonewallet.wclasses;

import org.ksoap2clone.serialization.SoapSerializationEnvelope;

public class cancelRequestAmountResult extends AbstractResponse {
    @Override
    public void register(SoapSerializationEnvelope envelope) {
        envelope.addMapping("http://mobilewallet.org/", "cancelRequestAmountResult", this.getClass());
    }
}
