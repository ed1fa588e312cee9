/*
 * Wraps the single getBillQRCryptoKeyResult element of the reply for SOAP deserialization. The
 * property is typed as getPeerToPeerQRCryptoKeyResult, so this reply and that key reply share one
 * result class. register maps this wrapper and that result class so the nested element parses into
 * it.
 */
package com.obvevex.vodafonewallet.wclasses;

import java.util.Hashtable;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapSerializationEnvelope;

public class getBillQRCryptoKeyResponse extends BaseObject {
    /**
     * Starts as an empty instance so register and reads never meet a null before a reply is
     * parsed.
     */
    public getPeerToPeerQRCryptoKeyResult getBillQRCryptoKeyResult = new getPeerToPeerQRCryptoKeyResult();

    @Override
    public Object getProperty(int index) {
        return getBillQRCryptoKeyResult;
    }

    @Override
    public int getPropertyCount() {
        return 1;
    }

    @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        info.name = "getBillQRCryptoKeyResult";
        info.type = com.obvevex.vodafonewallet.wclasses.getPeerToPeerQRCryptoKeyResult.class;
    }

    @Override
    public void setProperty(int index, Object value) {
        getBillQRCryptoKeyResult = (com.obvevex.vodafonewallet.wclasses.getPeerToPeerQRCryptoKeyResult) value;
    }

    @Override
    public void register(SoapSerializationEnvelope envelope) {
        envelope.addMapping("http://mobilewallet.org/", "getBillQRCryptoKeyResponse", this.getClass());
        (new com.obvevex.vodafonewallet.wclasses.getPeerToPeerQRCryptoKeyResult()).register(envelope);
    }
}
