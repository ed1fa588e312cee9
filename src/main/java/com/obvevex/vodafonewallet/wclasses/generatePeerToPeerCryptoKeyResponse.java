/*
 * Wraps the single generatePeerToPeerCryptoKeyResult element of the reply for SOAP
 * deserialization. Its one property is typed as PeerToPeerKeyResponse rather than a dedicated
 * result class. register maps this wrapper and PeerToPeerKeyResponse so the nested element is
 * parsed into that type.
 */
package com.obvevex.vodafonewallet.wclasses;

import java.util.Hashtable;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapSerializationEnvelope;

public class generatePeerToPeerCryptoKeyResponse extends BaseObject {
    /**
     * Starts as an empty instance so register can be called before a reply arrives.
     */
    public PeerToPeerKeyResponse generatePeerToPeerCryptoKeyResult = new PeerToPeerKeyResponse();

    @Override
    public Object getProperty(int index) {
        return generatePeerToPeerCryptoKeyResult;
    }

    @Override
    public int getPropertyCount() {
        return 1;
    }

    @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        info.name = "generatePeerToPeerCryptoKeyResult";
        info.type = com.obvevex.vodafonewallet.wclasses.PeerToPeerKeyResponse.class;
    }

    @Override
    public void setProperty(int index, Object value) {
        generatePeerToPeerCryptoKeyResult = (com.obvevex.vodafonewallet.wclasses.PeerToPeerKeyResponse) value;
    }

    @Override
    public void register(SoapSerializationEnvelope envelope) {
        envelope.addMapping("http://mobilewallet.org/", "generatePeerToPeerCryptoKeyResponse", this.getClass());
        (new com.obvevex.vodafonewallet.wclasses.PeerToPeerKeyResponse()).register(envelope);
    }
}
