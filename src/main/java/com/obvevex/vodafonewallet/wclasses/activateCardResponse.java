/*
 * Wraps the activateCard reply, whose one child activateCardResult is read through setProperty and
 * handed back by getProperty whatever index is passed.
 */
package com.obvevex.vodafonewallet.wclasses;

import java.util.Hashtable;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapSerializationEnvelope;

public class activateCardResponse extends BaseObject {
    public activateCardResult activateCardResult = new activateCardResult();

    @Override
    public Object getProperty(int index) {
        return activateCardResult;
    }

    @Override
    public int getPropertyCount() {
        return 1;
    }

    @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        info.name = "activateCardResult";
        // Gives the parser the class to build for the nested element.
        info.type = com.obvevex.vodafonewallet.wclasses.activateCardResult.class;
    }

    @Override
    public void setProperty(int index, Object value) {
        activateCardResult = (com.obvevex.vodafonewallet.wclasses.activateCardResult) value;
    }

    @Override
    public void register(SoapSerializationEnvelope envelope) {
        // Maps the outer element and then, through a fresh activateCardResult, the nested type, so
        // both are known before parsing.
        envelope.addMapping("http://mobilewallet.org/", "activateCardResponse", this.getClass());
        (new com.obvevex.vodafonewallet.wclasses.activateCardResult()).register(envelope);
    }
}
