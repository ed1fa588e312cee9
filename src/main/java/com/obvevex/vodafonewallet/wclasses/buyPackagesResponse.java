/*
 * Wraps the single buyPackagesResult element of the buyPackages reply for SOAP deserialization. It
 * exposes exactly one property, whose name and type come from getPropertyInfo. register maps this
 * wrapper and the nested result class so the envelope can build both from the reply.
 */
package com.obvevex.vodafonewallet.wclasses;

import java.util.Hashtable;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapSerializationEnvelope;

public class buyPackagesResponse extends BaseObject {
    public buyPackagesResult buyPackagesResult = new buyPackagesResult();

    @Override
    public Object getProperty(int index) {
        // With one property, the index is not checked and the result is always returned.
        return buyPackagesResult;
    }

    @Override
    public int getPropertyCount() {
        return 1;
    }

    @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        info.name = "buyPackagesResult";
        info.type = com.obvevex.vodafonewallet.wclasses.buyPackagesResult.class;
    }

    @Override
    public void setProperty(int index, Object value) {
        buyPackagesResult = (com.obvevex.vodafonewallet.wclasses.buyPackagesResult) value;
    }

    @Override
    public void register(SoapSerializationEnvelope envelope) {
        envelope.addMapping("http://mobilewallet.org/", "buyPackagesResponse", this.getClass());
        (new com.obvevex.vodafonewallet.wclasses.buyPackagesResult()).register(envelope);
    }
}
