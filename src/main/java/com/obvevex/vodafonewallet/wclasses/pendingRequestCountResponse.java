/*
 * Holds the pendingRequestCountResponse element's single pendingRequestCountResult child. register
 * maps this element and then the result, whose own register adds its element name.
 */
package com.obvevex.vodafonewallet.wclasses;

import java.util.Hashtable;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapSerializationEnvelope;

public class pendingRequestCountResponse extends BaseObject {
    public pendingRequestCountResult pendingRequestCountResult = new pendingRequestCountResult();

    @Override
    public Object getProperty(int index) {
        // Every index returns the result, matching a property count of one.
        return pendingRequestCountResult;
    }

    @Override
    public int getPropertyCount() {
        return 1;
    }

    @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        info.name = "pendingRequestCountResult";
        info.type = com.obvevex.vodafonewallet.wclasses.pendingRequestCountResult.class;
    }

    @Override
    public void setProperty(int index, Object value) {
        // Replaces the default result; a value of another type throws ClassCastException.
        pendingRequestCountResult = (com.obvevex.vodafonewallet.wclasses.pendingRequestCountResult) value;
    }

    @Override
    public void register(SoapSerializationEnvelope envelope) {
        envelope.addMapping("http://mobilewallet.org/", "pendingRequestCountResponse", this.getClass());
        (new com.obvevex.vodafonewallet.wclasses.pendingRequestCountResult()).register(envelope);
    }
}
