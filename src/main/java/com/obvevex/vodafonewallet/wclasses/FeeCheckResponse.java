/*
 * Wraps the fee-check SOAP response, which holds a single FeeCheckResult child. Every accessor
 * ignores the property index, so any index refers to that one child. register maps
 * feeCheckResponse to this class and then registers FeeCheckResult through a fresh instance, so
 * the envelope knows both types before parsing a response.
 */
package com.obvevex.vodafonewallet.wclasses;

import java.util.Hashtable;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapSerializationEnvelope;

public class FeeCheckResponse extends BaseObject {
    public FeeCheckResult feeCheckResult;

    public FeeCheckResponse() {
        // Starts with an empty result, so feeCheckResult is non-null before any response fills it.
        this.feeCheckResult = new FeeCheckResult();
    }

    @Override
    public Object getProperty(int index) {
        return this.feeCheckResult;
    }

    @Override
    public int getPropertyCount() {
        return 1;
    }

    @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        info.name = "feeCheckResult";
        info.type = FeeCheckResult.class;
    }

    @Override
    public void setProperty(int index, Object value) {
        // The value must be a FeeCheckResult; the nested mapping added in register is what lets
        // the envelope produce one.
        this.feeCheckResult = (FeeCheckResult) value;
    }

    @Override
    public void register(SoapSerializationEnvelope envelope) {
        envelope.addMapping("http://mobilewallet.org/", "feeCheckResponse", getClass());
        new FeeCheckResult().register(envelope);
    }
}
