/*
 * Maps the getPackagesResponse element to one getPackagesResult child. The index passed by the
 * envelope is ignored in every method, so property 0 and any other index refer to the same field.
 */
package com.obvevex.vodafonewallet.wclasses;

import java.util.Hashtable;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapSerializationEnvelope;

public class getPackagesResponse extends BaseObject {
    public getPackagesResult getPackagesResult = new getPackagesResult();

    @Override
    public Object getProperty(int index) {
        return getPackagesResult;
    }

    @Override
    public int getPropertyCount() {
        return 1;
    }

    @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        info.name = "getPackagesResult";
        info.type = com.obvevex.vodafonewallet.wclasses.getPackagesResult.class;
    }

    /**
     * A value that is not a getPackagesResult throws ClassCastException.
     */
    @Override
    public void setProperty(int index, Object value) {
        getPackagesResult = (com.obvevex.vodafonewallet.wclasses.getPackagesResult) value;
    }

    /**
     * Registers this element and then the result type. The result type registers ArrayOfPackage,
     * which completes the mapping chain for the reply.
     */
    @Override
    public void register(SoapSerializationEnvelope envelope) {
        envelope.addMapping("http://mobilewallet.org/", "getPackagesResponse", this.getClass());
        (new com.obvevex.vodafonewallet.wclasses.getPackagesResult()).register(envelope);
    }
}
