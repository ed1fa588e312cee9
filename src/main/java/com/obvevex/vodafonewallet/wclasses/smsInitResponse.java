/*
 * Envelope wrapper for the SMSInit response, holding one result object. Every property index maps
 * to SMSInitResult. register maps the "SMSInitResponse" element, whose capitalisation differs from
 * this class name, to this class and then registers the result type.
 */
package com.obvevex.vodafonewallet.wclasses;

import java.util.Hashtable;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapSerializationEnvelope;

public class smsInitResponse extends BaseObject {
    public smsInitResult SMSInitResult;

    public smsInitResponse() {
        // Creating the result here means getProperty does not return null before the envelope sets
        // a value.
        this.SMSInitResult = new smsInitResult();
    }

    @Override
    public Object getProperty(int index) {
        return this.SMSInitResult;
    }

    @Override
    public int getPropertyCount() {
        return 1;
    }

    @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        info.name = "SMSInitResult";
        info.type = smsInitResult.class;
    }

    @Override
    public void setProperty(int index, Object value) {
        this.SMSInitResult = (smsInitResult)value;
    }

    @Override
    public void register(SoapSerializationEnvelope envelope) {
        envelope.addMapping("http://mobilewallet.org/", "SMSInitResponse", getClass());
        new smsInitResult().register(envelope);
    }
}
