/*
 * Wraps the single feeeCheckMoneyBoxResult element of the feeeCheckMoneyBox reply for SOAP
 * deserialization. It exposes one property through getProperty, getPropertyInfo and setProperty.
 * register maps both this wrapper and the nested result type so the envelope can build the whole
 * reply.
 */
package com.obvevex.vodafonewallet.wclasses;

import java.util.Hashtable;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapSerializationEnvelope;

public class feeeCheckMoneyBoxResponse extends BaseObject {
    public feeeCheckMoneyBoxResult feeeCheckMoneyBoxResult = new feeeCheckMoneyBoxResult();

    @Override
    public Object getProperty(int index) {
        // The index is not checked, because getPropertyCount reports one property.
        return feeeCheckMoneyBoxResult;
    }

    @Override
    public int getPropertyCount() {
        return 1;
    }

    @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        info.name = "feeeCheckMoneyBoxResult";
        info.type = com.obvevex.vodafonewallet.wclasses.feeeCheckMoneyBoxResult.class;
    }

    @Override
    public void setProperty(int index, Object value) {
        feeeCheckMoneyBoxResult = (com.obvevex.vodafonewallet.wclasses.feeeCheckMoneyBoxResult) value;
    }

    @Override
    public void register(SoapSerializationEnvelope envelope) {
        envelope.addMapping("http://mobilewallet.org/", "feeeCheckMoneyBoxResponse", this.getClass());
        (new com.obvevex.vodafonewallet.wclasses.feeeCheckMoneyBoxResult()).register(envelope);
    }
}
