/*
 * Holds the moneyboxBalanceQueryResponse element's single moneyboxBalanceQueryResult child.
 * register maps this element and then the result type so the envelope can parse the nested object.
 */
package com.obvevex.vodafonewallet.wclasses;

import java.util.Hashtable;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapSerializationEnvelope;

public class moneyboxBalanceQueryResponse extends BaseObject {
    public moneyboxBalanceQueryResult moneyboxBalanceQueryResult = new moneyboxBalanceQueryResult();

    @Override
    public Object getProperty(int index) {
        // The index is ignored because getPropertyCount reports a single property.
        return moneyboxBalanceQueryResult;
    }

    @Override
    public int getPropertyCount() {
        return 1;
    }

    @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        info.name = "moneyboxBalanceQueryResult";
        info.type = com.obvevex.vodafonewallet.wclasses.moneyboxBalanceQueryResult.class;

    }

    @Override
    public void setProperty(int index, Object value) {
        // Replaces the default result created with the object; a value of another type throws
        // ClassCastException.
        moneyboxBalanceQueryResult = (com.obvevex.vodafonewallet.wclasses.moneyboxBalanceQueryResult) value;
    }

    @Override
    public void register(SoapSerializationEnvelope envelope) {
        envelope.addMapping("http://mobilewallet.org/", "moneyboxBalanceQueryResponse", this.getClass());
        (new com.obvevex.vodafonewallet.wclasses.moneyboxBalanceQueryResult()).register(envelope);
    }
}
