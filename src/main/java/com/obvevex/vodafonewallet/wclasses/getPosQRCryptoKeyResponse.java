/*
 * Maps the getPosQRCryptoKeyResponse element to a single child property, getPosQRCryptoKeyResult,
 * whose type is getPeerToPeerQRCryptoKeyResult. register adds both mappings so the envelope can
 * build the nested object.
 */
package com.obvevex.vodafonewallet.wclasses;

import java.util.Hashtable;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapSerializationEnvelope;

public class getPosQRCryptoKeyResponse extends BaseObject {

    public getPeerToPeerQRCryptoKeyResult getPosQRCryptoKeyResult = new getPeerToPeerQRCryptoKeyResult();

    @Override
    public Object getProperty(int index) {
        // The index is ignored because there is only one property, so every index returns the
        // result.
        return getPosQRCryptoKeyResult;
    }

    @Override
    public int getPropertyCount() {
        return 1;
    }

    @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        info.name = "getPosQRCryptoKeyResult";
        info.type = getPeerToPeerQRCryptoKeyResult.class;

    }

    @Override
    public void setProperty(int index, Object value) {
        // A value of any other type throws ClassCastException here.
        getPosQRCryptoKeyResult = (getPeerToPeerQRCryptoKeyResult) value;
    }

    @Override
    public void register(SoapSerializationEnvelope envelope) {
        envelope.addMapping("http://mobilewallet.org/", "getPosQRCryptoKeyResponse", this.getClass());
        (new getPeerToPeerQRCryptoKeyResult()).register(envelope);
    }
}
