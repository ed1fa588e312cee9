/*
 * Adds the FeeAmount string to the AbstractResponse fields of a feeeCheckMoneyBox reply. Index 3
 * is handled here and every other index is passed to the base class. getPropertyCount adds one to
 * the base count, so the base properties must sit at indices 0 to 2 for FeeAmount to line up.
 */
package com.obvevex.vodafonewallet.wclasses;

import java.util.Hashtable;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapSerializationEnvelope;

public class feeeCheckMoneyBoxResult extends AbstractResponse {
    /**
     * Starts as an empty string, and setProperty replaces it with the parsed value.
     */
    public String FeeAmount = "";

    @Override
    public Object getProperty(int index) {
        switch (index) {
            case 3:
                return FeeAmount;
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
                info.name = "FeeAmount";
                // The type comes from the field's runtime class, which is String while FeeAmount
                // holds a value.
                info.type = FeeAmount.getClass();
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
                this.FeeAmount = (String) value;
                break;
            default:
                super.setProperty(index, value);
                break;
        }
    }

    @Override
    public void register(SoapSerializationEnvelope envelope) {
        envelope.addMapping("http://mobilewallet.org/", "feeeCheckMoneyBoxResult", getClass());
    }
}
