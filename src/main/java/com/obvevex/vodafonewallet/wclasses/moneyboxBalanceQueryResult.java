/*
 * Adds a balance string at index 3 to the base properties. Each method handles index 3 and passes
 * indices 0 to 2 to AbstractResponse, so the envelope reads code, message, messageID and balance
 * in that order.
 */
package com.obvevex.vodafonewallet.wclasses;

import java.util.Hashtable;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapSerializationEnvelope;

public class moneyboxBalanceQueryResult extends AbstractResponse {
    public String balance = "";

    @Override
    public Object getProperty(int index) {
        switch (index) {
            case 3:
                return balance;
            default:
                return super.getProperty(index);
        }
    }

    /**
     * The base count plus one gives 4, so indices 0 to 3 are valid.
     */
    @Override
    public int getPropertyCount() {
        return super.getPropertyCount() + 1;
    }

    @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        switch (index) {
            case 3:
                info.name = "balance";
                // balance starts as "", so the type is String unless a null has been stored.
                info.type = balance.getClass();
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
                // Only strings are accepted here; any other value throws ClassCastException.
                this.balance = (String) value;
                break;
            default:
                super.setProperty(index, value);
                break;
        }
    }

    @Override
    public void register(SoapSerializationEnvelope envelope) {
        // Maps only this class, because balance is a plain string with no nested type.
        envelope.addMapping("http://mobilewallet.org/", "moneyboxBalanceQueryResult", getClass());
    }
}
