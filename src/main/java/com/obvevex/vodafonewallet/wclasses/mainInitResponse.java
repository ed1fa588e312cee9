/*
 * Holds the mainInitResponse element's single mainInitResult child, which is parsed as
 * InitializeInfo. register maps this element and then InitializeInfo so the nested fields can be
 * read.
 */
package com.obvevex.vodafonewallet.wclasses;

import java.util.Hashtable;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapSerializationEnvelope;

public class mainInitResponse extends BaseObject {
    public InitializeInfo mainInitResult = new InitializeInfo();

    @Override
    public Object getProperty(int index) {
        // The index is ignored because the property count is one.
        return mainInitResult;
    }

    @Override
    public int getPropertyCount() {
        return 1;
    }

    @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        info.name = "mainInitResult";
        info.type = InitializeInfo.class;

    }

    @Override
    public void setProperty(int index, Object value) {
        // Replaces the default InitializeInfo; a value of another type throws ClassCastException.
        mainInitResult = (InitializeInfo) value;
    }

    @Override
    public void register(SoapSerializationEnvelope envelope) {
        envelope.addMapping("http://mobilewallet.org/", "mainInitResponse", this.getClass());
        (new com.obvevex.vodafonewallet.wclasses.InitializeInfo()).register(envelope);
    }
}
