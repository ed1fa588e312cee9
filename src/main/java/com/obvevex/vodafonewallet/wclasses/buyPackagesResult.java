/*
 * Binds the buyPackagesResult element to this class, which carries only the AbstractResponse
 * fields.
 */
package com.obvevex.vodafonewallet.wclasses;

import org.ksoap2clone.serialization.SoapSerializationEnvelope;

public class buyPackagesResult extends AbstractResponse {
    @Override
    public void register(SoapSerializationEnvelope envelope) {
        envelope.addMapping("http://mobilewallet.org/", "buyPackagesResult", this.getClass());
    }
}
