/*
 * Wraps the first-login SOAP response, which holds a single FirstLoginResult child. Every accessor
 * ignores the property index, so any index refers to that one child. register maps
 * firstLoginResponse to this class and then registers FirstLoginResult through a fresh instance,
 * so the envelope can build both types when a response is parsed.
 */
package com.obvevex.vodafonewallet.wclasses;

import java.util.Hashtable;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapSerializationEnvelope;

public class FirstLoginResponse extends BaseObject {
    public FirstLoginResult firstLoginResult;

    public FirstLoginResponse() {
        // Starts with an empty result, so firstLoginResult is non-null before any response fills
        // it.
        this.firstLoginResult = new FirstLoginResult();
    }

    @Override
    public Object getProperty(int index) {
        return this.firstLoginResult;
    }

    @Override
    public int getPropertyCount() {
        return 1;
    }

    @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        info.name = "firstLoginResult";
        info.type = FirstLoginResult.class;
    }

    @Override
    public void setProperty(int index, Object value) {
        // The value must be a FirstLoginResult; the nested mapping added in register is what lets
        // the envelope produce one.
        this.firstLoginResult = (FirstLoginResult) value;
    }

    @Override
    public void register(SoapSerializationEnvelope envelope) {
        envelope.addMapping("http://mobilewallet.org/", "firstLoginResponse", getClass());
        new FirstLoginResult().register(envelope);
    }
}
