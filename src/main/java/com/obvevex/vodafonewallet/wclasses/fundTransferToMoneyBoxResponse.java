/*
 * Wraps the single fundTransferToMoneyBoxResult element of the fundTransferToMoneyBox reply for
 * SOAP deserialization. It exposes one property through getProperty, getPropertyInfo and
 * setProperty. register maps this wrapper and the nested result class so that element is parsed
 * into its typed result.
 */
package com.obvevex.vodafonewallet.wclasses;

import java.util.Hashtable;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapSerializationEnvelope;

public class fundTransferToMoneyBoxResponse extends BaseObject {
    public fundTransferToMoneyBoxResult fundTransferToMoneyBoxResult = new fundTransferToMoneyBoxResult();

    @Override
    public Object getProperty(int index) {
        // There is one property, so the index is not checked and the result is always returned.
        return fundTransferToMoneyBoxResult;
    }

    @Override
    public int getPropertyCount() {
        return 1;
    }

    @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        info.name = "fundTransferToMoneyBoxResult";
        info.type = com.obvevex.vodafonewallet.wclasses.fundTransferToMoneyBoxResult.class;
    }

    @Override
    public void setProperty(int index, Object value) {
        fundTransferToMoneyBoxResult = (com.obvevex.vodafonewallet.wclasses.fundTransferToMoneyBoxResult) value;
    }

    @Override
    public void register(SoapSerializationEnvelope envelope) {
        envelope.addMapping("http://mobilewallet.org/", "fundTransferToMoneyBoxResponse", this.getClass());
        (new com.obvevex.vodafonewallet.wclasses.fundTransferToMoneyBoxResult()).register(envelope);
    }
}
