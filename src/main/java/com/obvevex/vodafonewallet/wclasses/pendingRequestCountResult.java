/*
 * Adds incomingCount and outgoingCount to the properties inherited from AbstractResponse, placing
 * them at indexes 3 and 4 and passing every other index to the superclass. getProperty,
 * getPropertyInfo and setProperty use the same numbering, and getPropertyCount adds two to the
 * base count.
 */
package com.obvevex.vodafonewallet.wclasses;

import java.util.Hashtable;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapSerializationEnvelope;

public class pendingRequestCountResult extends AbstractResponse {
    public String incomingCount = "";
    public String outgoingCount = "";

    @Override
    public Object getProperty(int index) {
        String temp;

        switch (index) {
            // Indexes 3 and 4 follow the base properties only while the base class reports three;
            // if that count changes, these cases must move too.
            case 3:
                temp = incomingCount;
                break;
            case 4:
                temp = outgoingCount;
                break;
            default:
                return super.getProperty(index);
        }
        return temp;
    }

    @Override
    public int getPropertyCount() {
        // With a base count of three this gives five, so the envelope asks for indexes 0 through
        // 4.
        return super.getPropertyCount() + 2;
    }

    @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        switch (index) {
            case 3:
                info.name = "incomingCount";
                // The type comes from the current value, so incomingCount must be non-null when
                // this runs.
                info.type = incomingCount.getClass();
                break;
            case 4:
                info.name = "outgoingCount";
                info.type = outgoingCount.getClass();
                break;

            default:
                super.getPropertyInfo(index, properties, info);
                break;
        }
    }

    @Override
    public void setProperty(int index, Object value) {
        switch (index) {

            case 3:
                incomingCount = (String) value;
                break;
            case 4:
                outgoingCount = (String) value;
                break;
            default:
                super.setProperty(index, value);
                break;
        }
    }

    @Override
    public void register(SoapSerializationEnvelope envelope) {
        envelope.addMapping("http://mobilewallet.org/", "pendingRequestCountResult", this.getClass());
    }
}
