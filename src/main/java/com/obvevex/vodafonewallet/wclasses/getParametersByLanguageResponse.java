/*
 * Maps the getParametersByLanguageResponse element to a single getParametersByLanguageResult
 * child. Every method ignores the index, so the envelope always reaches that one field.
 */
package com.obvevex.vodafonewallet.wclasses;

import java.util.Hashtable;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapSerializationEnvelope;

public class getParametersByLanguageResponse extends BaseObject {
    public getParametersByLanguageResult getParametersByLanguageResult = new getParametersByLanguageResult();

    @Override
    public Object getProperty(int index) {
        return getParametersByLanguageResult;
    }

    @Override
    public int getPropertyCount() {
        return 1;
    }

    @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        info.name = "getParametersByLanguageResult";
        info.type = com.obvevex.vodafonewallet.wclasses.getParametersByLanguageResult.class;
    }

    /**
     * A value that is not a getParametersByLanguageResult throws ClassCastException.
     */
    @Override
    public void setProperty(int index, Object value) {
        getParametersByLanguageResult = (com.obvevex.vodafonewallet.wclasses.getParametersByLanguageResult) value;
    }

    /**
     * Registers this element and then the result type. The result type registers
     * ArrayOfParameters, so the nested list is mapped as well.
     */
    @Override
    public void register(SoapSerializationEnvelope envelope) {
        envelope.addMapping("http://mobilewallet.org/", "getParametersByLanguageResponse", this.getClass());
        (new com.obvevex.vodafonewallet.wclasses.getParametersByLanguageResult()).register(envelope);
    }
}
