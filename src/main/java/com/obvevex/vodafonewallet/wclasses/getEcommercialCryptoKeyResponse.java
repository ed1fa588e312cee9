/*
 * Maps the getEcommercialCryptoKeyResponse element to a single property, which is read as a
 * getPeerToPeerQRCryptoKeyResult, the key reply shared with the other QR key calls. getProperty,
 * getPropertyInfo and setProperty all ignore the index, so the envelope sees that one property
 * whatever index it passes.
 */
package com.obvevex.vodafonewallet.wclasses;

import java.util.Hashtable;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapSerializationEnvelope;

public class getEcommercialCryptoKeyResponse extends BaseObject {
    public getPeerToPeerQRCryptoKeyResult getEcommercialCryptoKeyResult = new getPeerToPeerQRCryptoKeyResult();

    @Override
    public Object getProperty(int index) {
        return getEcommercialCryptoKeyResult;
    }

    @Override
    public int getPropertyCount() {
        return 1;
    }

    @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        info.name = "getEcommercialCryptoKeyResult";
        info.type = com.obvevex.vodafonewallet.wclasses.getPeerToPeerQRCryptoKeyResult.class;
    }

    /**
     * A value of any other type throws ClassCastException.
     */
    @Override
    public void setProperty(int index, Object value) {
        getEcommercialCryptoKeyResult = (com.obvevex.vodafonewallet.wclasses.getPeerToPeerQRCryptoKeyResult) value;
    }

    /**
     * Maps this element and then registers the nested result type. Without that second mapping the
     * inner element would arrive as a plain SoapObject, and the cast in setProperty would fail.
     */
    @Override
    public void register(SoapSerializationEnvelope envelope) {
        envelope.addMapping("http://mobilewallet.org/", "getEcommercialCryptoKeyResponse", this.getClass());
        (new com.obvevex.vodafonewallet.wclasses.getPeerToPeerQRCryptoKeyResult()).register(envelope);
    }
}
