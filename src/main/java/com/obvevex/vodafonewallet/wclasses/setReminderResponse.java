/*
 * Wrapper for the setReminder response envelope, exposing a single property, setReminderResult,
 * for every index. register maps the response element to this class and then has a fresh result
 * object register its own mappings, so the envelope can deserialize both levels.
 */
package com.obvevex.vodafonewallet.wclasses;

import java.util.Hashtable;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapSerializationEnvelope;

public class setReminderResponse extends BaseObject {
    public setReminderResult setReminderResult = new setReminderResult();

    @Override
    public Object getProperty(int index) {
        return setReminderResult;
    }

    @Override
    public int getPropertyCount() {
        return 1;
    }

    @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        info.name = "setReminderResult";
        info.type = setReminderResult.class;
    }

    @Override
    public void setProperty(int index, Object value) {
        this.setReminderResult = (setReminderResult) value;
    }

    @Override
    public void register(SoapSerializationEnvelope envelope) {
        envelope.addMapping("http://mobilewallet.org/", "setReminderResponse", getClass());
        new setReminderResult().register(envelope);
    }
}
