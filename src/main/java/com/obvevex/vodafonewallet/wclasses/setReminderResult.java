/*
 * Response payload for setReminder. It adds a reminder list at property index 3 to the common
 * response fields, handling that index itself and sending every other index to the inherited
 * handling. register maps this class and then the list type on the envelope.
 */
package com.obvevex.vodafonewallet.wclasses;

import java.util.Hashtable;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapSerializationEnvelope;

public class setReminderResult extends AbstractResponse {
    public ArrayOfReminderInfo reminderList = new ArrayOfReminderInfo();

    @Override
    public Object getProperty(int index) {
        // Index 3 is the extra slot from the +1 in getPropertyCount, so it stays the last index
        // only while the inherited count is 3.
        switch (index) {
            case 3:
                return reminderList;
            default:
                return super.getProperty(index);
        }
    }

    @Override
    public int getPropertyCount() {
        return super.getPropertyCount() + 1;
    }

    @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        switch (index) {
            case 3:
                info.name = "reminderList";
                info.type = reminderList.getClass();
                break;
        }
        // This runs for every index, including 3, after the local name and type have been set.
        super.getPropertyInfo(index, properties, info);
    }

    @Override
    public void setProperty(int index, Object value) {
        switch (index) {
            case 3:
                this.reminderList = (ArrayOfReminderInfo) value;
                break;
            default:
                super.setProperty(index, value);
                break;
        }
    }

    @Override
    public void register(SoapSerializationEnvelope envelope) {
        envelope.addMapping("http://mobilewallet.org/", "setReminderResult", getClass());
        // Registering through the list instance adds the list's own mappings alongside this
        // class's mapping.
        reminderList.register(envelope);
    }
}
