/*
 * Maps the getPackageCategoriesResponse element to its single getPackageCategoriesResult child.
 * Every index passed by the envelope reaches that same field, because none of the methods look at
 * index.
 */
package com.obvevex.vodafonewallet.wclasses;

import java.util.Hashtable;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapSerializationEnvelope;

public class getPackageCategoriesResponse extends BaseObject {
    public getPackageCategoriesResult getPackageCategoriesResult = new getPackageCategoriesResult();

    @Override
    public Object getProperty(int index) {
        return getPackageCategoriesResult;
    }

    @Override
    public int getPropertyCount() {
        return 1;
    }

    @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        info.name = "getPackageCategoriesResult";
        info.type = com.obvevex.vodafonewallet.wclasses.getPackageCategoriesResult.class;
    }

    /**
     * A value that is not a getPackageCategoriesResult throws ClassCastException.
     */
    @Override
    public void setProperty(int index, Object value) {
        getPackageCategoriesResult = (com.obvevex.vodafonewallet.wclasses.getPackageCategoriesResult) value;
    }

    /**
     * Registers this element and then the result type. The result type in turn registers its
     * category list, so the whole nested reply is mapped to classes.
     */
    @Override
    public void register(SoapSerializationEnvelope envelope) {
        envelope.addMapping("http://mobilewallet.org/", "getPackageCategoriesResponse", this.getClass());
        (new com.obvevex.vodafonewallet.wclasses.getPackageCategoriesResult()).register(envelope);
    }
}
