/*
 * Wraps the single addVirtualCardResult element of the addVirtualCard reply so the SOAP envelope
 * can deserialize it. It exposes one property, and the serializer reads that property's name and
 * type through getPropertyInfo. register maps both this wrapper and the nested result type, so
 * parsing the reply yields a typed addVirtualCardResult.
 */
package com.obvevex.vodafonewallet.wclasses;

import java.util.Hashtable;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapSerializationEnvelope;

public class addVirtualCardResponse extends BaseObject {
    public addVirtualCardResult addVirtualCardResult = new addVirtualCardResult();

    @Override
    public Object getProperty(int index) {
        // The index is ignored because getPropertyCount reports one property, so every index
        // returns the same result.
        return addVirtualCardResult;
    }

    @Override
    public int getPropertyCount() {
        return 1;
    }

    @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        info.name = "addVirtualCardResult";
        info.type = com.obvevex.vodafonewallet.wclasses.addVirtualCardResult.class;
    }

    @Override
    public void setProperty(int index, Object value) {
        addVirtualCardResult = (com.obvevex.vodafonewallet.wclasses.addVirtualCardResult) value;
    }

    @Override
    public void register(SoapSerializationEnvelope envelope) {
        envelope.addMapping("http://mobilewallet.org/", "addVirtualCardResponse", this.getClass());
        (new com.obvevex.vodafonewallet.wclasses.addVirtualCardResult()).register(envelope);
    }
}
