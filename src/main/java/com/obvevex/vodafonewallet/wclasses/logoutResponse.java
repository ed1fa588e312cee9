/*
 * Wraps the logoutResponse element's single logoutResult child. register maps this element and
 * lets logoutResult register itself, so the envelope can build the nested object.
 */
package com.obvevex.vodafonewallet.wclasses;

import java.util.Hashtable;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapSerializationEnvelope;

public class logoutResponse extends BaseObject {

    public logoutResult logoutResult = new logoutResult();

    @Override
    public Object getProperty(int index) {
        // Every index returns the result, matching a property count of one.
        return logoutResult;
    }

    @Override
    public int getPropertyCount() {
        return 1;
    }

    @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        info.name = "logoutResult";
        info.type = com.obvevex.vodafonewallet.wclasses.logoutResult.class;

    }

    @Override
    public void setProperty(int index, Object value) {
        // A value that is not a logoutResult throws ClassCastException.
        logoutResult = (com.obvevex.vodafonewallet.wclasses.logoutResult) value;
    }

    @Override
    public void register(SoapSerializationEnvelope envelope) {
        envelope.addMapping("http://mobilewallet.org/", "logoutResponse", this.getClass());
        (new com.obvevex.vodafonewallet.wclasses.logoutResult()).register(envelope);
    }
}
