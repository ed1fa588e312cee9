/*
 * Request for bill transaction history with no fields of its own. The serialized object holds only
 * the language code, captured from the app at construction, inside a PropertyInfo named by the
 * caller.
 */
package com.obvevex.vodafonewallet.wclasses.requests;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapObject;

public class BillTransactionHistoryReq extends BaseRequestEntity
{
    private static final String METHOD_NAME = "BillTransactionHistory";
    private static final String CLASS_NAME = "BillTransactionHistoryReq";

    public BillTransactionHistoryReq() {
        super(METHOD_NAME);
    }

    @Override
    public PropertyInfo getPI(final String name) {
        final PropertyInfo pi = new PropertyInfo();
        pi.setName(name);
        pi.setValue(new SoapObject("http://mobilewallet.org/", CLASS_NAME).addProperty("LanguageCode", LanguageCode));
        return pi;
    }
}
