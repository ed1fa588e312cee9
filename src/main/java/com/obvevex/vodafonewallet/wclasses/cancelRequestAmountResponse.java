/*
 * Wraps the single cancelRequestAmountResult element of the cancelRequestAmount reply so the SOAP
 * envelope can deserialize it. It reports one property, names and types that property through
 * getPropertyInfo, and stores it in setProperty. register maps both the wrapper and the nested
 * result class.
 */
package com.obvevex.vodafonewallet.wclasses;

import java.util.Hashtable;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapSerializationEnvelope;

public class cancelRequestAmountResponse extends BaseObject {
    public cancelRequestAmountResult cancelRequestAmountResult = new cancelRequestAmountResult();

    @Override
    public Object getProperty(int index) {
        // The index is ignored because only one property exists, so any index returns the result.
        return cancelRequestAmountResult;
    }

    @Override
    public int getPropertyCount() {
        return 1;
    }

    @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        info.name = "cancelRequestAmountResult";
        info.type = com.obvevex.vodafonewallet.wclasses.cancelRequestAmountResult.class;
    }

    @Override
    public void setProperty(int index, Object value) {
        cancelRequestAmountResult = (com.obvevex.vodafonewallet.wclasses.cancelRequestAmountResult) value;
    }

    @Override
    public void register(SoapSerializationEnvelope envelope) {
        envelope.addMapping("http://mobilewallet.org/", "cancelRequestAmountResponse", this.getClass());
        (new com.obvevex.vodafonewallet.wclasses.cancelRequestAmountResult()).register(envelope);
    }
}
