/*
 * Adds the moneyBoxBalance string to the AbstractResponse fields of a fundTransferToMoneyBox
 * reply. Index 3 is handled here and all other indices go to the base class. getPropertyCount adds
 * one to the base count, so the base properties must fill indices 0 to 2 for the balance to line
 * up.
 */
package com.obvevex.vodafonewallet.wclasses;

import java.util.Hashtable;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapSerializationEnvelope;

public class fundTransferToMoneyBoxResult extends AbstractResponse {
    /**
     * Starts as an empty string until setProperty stores the parsed balance.
     */
    public String moneyBoxBalance = "";

    @Override
    public Object getProperty(int index) {
        switch (index) {
            case 3:
                return moneyBoxBalance;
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
                info.name = "moneyBoxBalance";
                // The type is read from the field's runtime class, which is String while the field
                // holds a value.
                info.type = moneyBoxBalance.getClass();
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
                this.moneyBoxBalance = (String) value;
                break;
            default:
                super.setProperty(index, value);
                break;
        }
    }

    @Override
    public void register(SoapSerializationEnvelope envelope) {
        envelope.addMapping("http://mobilewallet.org/", "fundTransferToMoneyBoxResult", getClass());
    }
}
