/*
 * Maps the getPoiResponse element to one getPoiResult child. The index is ignored in every method,
 * so whichever index the envelope passes, it reads or writes that single field.
 */
package com.obvevex.vodafonewallet.wclasses;

import java.util.Hashtable;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapSerializationEnvelope;

public class getPoiResponse extends BaseObject {
    public getPoiResult getPoiResult = new getPoiResult();

    @Override
    public Object getProperty(int index) {
        return getPoiResult;
    }

    @Override
    public int getPropertyCount() {
        return 1;
    }

    @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        info.name = "getPoiResult";
        info.type = com.obvevex.vodafonewallet.wclasses.getPoiResult.class;
    }

    /**
     * A value that is not a getPoiResult throws ClassCastException.
     */
    @Override
    public void setProperty(int index, Object value) {
        getPoiResult = (com.obvevex.vodafonewallet.wclasses.getPoiResult) value;
    }

    /**
     * Registers this element and then the result type. The result type registers ArrayOfPoiInfo,
     * so the nested list is mapped too.
     */
    @Override
    public void register(SoapSerializationEnvelope envelope) {
        envelope.addMapping("http://mobilewallet.org/", "getPoiResponse", this.getClass());
        (new com.obvevex.vodafonewallet.wclasses.getPoiResult()).register(envelope);
    }
}
