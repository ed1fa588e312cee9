/*
 * Wraps the single fundTransferFromMoneyBoxResult element of the reply so the SOAP envelope can
 * deserialize it. It reports one property, describes its name and type in getPropertyInfo, and
 * stores the parsed value in setProperty. register maps both this wrapper and the nested result
 * class, so the nested element is parsed into the typed result.
 */
package com.obvevex.vodafonewallet.wclasses;

import java.util.Hashtable;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapSerializationEnvelope;

public class fundTransferFromMoneyBoxResponse extends BaseObject {
    public fundTransferFromMoneyBoxResult fundTransferFromMoneyBoxResult = new fundTransferFromMoneyBoxResult();

    @Override
    public Object getProperty(int index) {
        // The index is ignored since there is only one property, so every index returns the
        // result.
        return fundTransferFromMoneyBoxResult;
    }

    @Override
    public int getPropertyCount() {
        return 1;
    }

    @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        info.name = "fundTransferFromMoneyBoxResult";
        info.type = com.obvevex.vodafonewallet.wclasses.fundTransferFromMoneyBoxResult.class;
    }

    @Override
    public void setProperty(int index, Object value) {
        fundTransferFromMoneyBoxResult = (com.obvevex.vodafonewallet.wclasses.fundTransferFromMoneyBoxResult) value;
    }

    @Override
    public void register(SoapSerializationEnvelope envelope) {
        envelope.addMapping("http://mobilewallet.org/", "fundTransferFromMoneyBoxResponse", this.getClass());
        (new com.obvevex.vodafonewallet.wclasses.fundTransferFromMoneyBoxResult()).register(envelope);
    }
}
