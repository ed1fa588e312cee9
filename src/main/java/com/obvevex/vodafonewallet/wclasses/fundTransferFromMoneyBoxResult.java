/*
 * Binds the fundTransferFromMoneyBoxResult element to this class, which has only the
 * AbstractResponse fields.
 */
package com.obvevex.vodafonewallet.wclasses;

import org.ksoap2clone.serialization.SoapSerializationEnvelope;

public class fundTransferFromMoneyBoxResult extends AbstractResponse {
    @Override
    public void register(SoapSerializationEnvelope envelope) {
        envelope.addMapping("http://mobilewallet.org/", "fundTransferFromMoneyBoxResult", this.getClass());
    }
}
