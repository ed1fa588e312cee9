/*
 * Envelope wrapper for the toUpTl response, with one property, toUpTlResult, that is read and
 * replaced for any index. register maps the response element to this class and then has a fresh
 * result instance register itself, so both levels are known to the envelope before parsing.
 */
package com.obvevex.vodafonewallet.wclasses;

import java.util.Hashtable;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapSerializationEnvelope;

public class toUpTlResponse extends BaseObject {
    public toUpTlResult toUpTlResult;

    public toUpTlResponse() {
        this.toUpTlResult = new toUpTlResult();
    }

    @Override
    public Object getProperty(int index) {
        return this.toUpTlResult;
    }

    @Override
    public int getPropertyCount() {
        return 1;
    }

    @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        info.name = "toUpTlResult";
        info.type = toUpTlResult.class;
    }

    /**
     * The cast throws ClassCastException if the envelope supplies a value of another type.
     */
    @Override
    public void setProperty(int index, Object value) {
        this.toUpTlResult = (toUpTlResult)value;
    }

    @Override
    public void register(SoapSerializationEnvelope envelope) {
        envelope.addMapping("http://mobilewallet.org/", "toUpTlResponse", getClass());
        new toUpTlResult().register(envelope);
    }
}
