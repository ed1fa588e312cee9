/*
 * Holds the getVirtualCardInfoResponse element's single child, getVirtualCardInfoResult. register
 * maps this element and then has the result register its own mapping, so both need to run before
 * parsing.
 */
package com.obvevex.vodafonewallet.wclasses;

import java.util.Hashtable;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapSerializationEnvelope;

public class getVirtualCardInfoResponse extends BaseObject {

    public getVirtualCardInfoResult getVirtualCardInfoResult = new getVirtualCardInfoResult();

    @Override
    public Object getProperty(int index) {
        // Returns the same object for every index, since getPropertyCount reports one.
        return getVirtualCardInfoResult;
    }

    @Override
    public int getPropertyCount() {
        return 1;
    }

    @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        info.name = "getVirtualCardInfoResult";
        info.type = com.obvevex.vodafonewallet.wclasses.getVirtualCardInfoResult.class;

    }

    @Override
    public void setProperty(int index, Object value) {
        // Replaces the default instance created at construction with the parsed one; a value of
        // another type throws ClassCastException.
        getVirtualCardInfoResult = (com.obvevex.vodafonewallet.wclasses.getVirtualCardInfoResult) value;
    }

    @Override
    public void register(SoapSerializationEnvelope envelope) {
        envelope.addMapping("http://mobilewallet.org/", "getVirtualCardInfoResponse", this.getClass());
        (new com.obvevex.vodafonewallet.wclasses.getVirtualCardInfoResult()).register(envelope);
    }
}
