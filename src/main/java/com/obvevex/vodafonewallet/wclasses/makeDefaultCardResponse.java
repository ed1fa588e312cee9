/*
 * Maps the makeDefaultCardResponse element to its single makeDefaultCardResult child and registers
 * that result type too, so the envelope can deserialize the nested element into it.
 */
package com.obvevex.vodafonewallet.wclasses;

import java.util.Hashtable;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapSerializationEnvelope;

public class makeDefaultCardResponse extends BaseObject {
    public makeDefaultCardResult makeDefaultCardResult = new makeDefaultCardResult();

    @Override
    public Object getProperty(int index) {
        // Returns the result for any index, matching a property count of one.
        return makeDefaultCardResult;
    }

    @Override
    public int getPropertyCount() {
        return 1;
    }

    @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        info.name = "makeDefaultCardResult";
        info.type = com.obvevex.vodafonewallet.wclasses.makeDefaultCardResult.class;
    }

    @Override
    public void setProperty(int index, Object value) {
        // Replaces the default instance; a value of another type throws ClassCastException.
        makeDefaultCardResult = (com.obvevex.vodafonewallet.wclasses.makeDefaultCardResult) value;
    }

    @Override
    public void register(SoapSerializationEnvelope envelope) {
        envelope.addMapping("http://mobilewallet.org/", "makeDefaultCardResponse", this.getClass());
        (new com.obvevex.vodafonewallet.wclasses.makeDefaultCardResult()).register(envelope);
    }
}
