/*
 * Wraps one nested EndTopUpWithThreeDResult read from the reply and exposes it to the serializer
 * as its only property.
 */
package com.obvevex.vodafonewallet.wclasses.resp;

import java.util.Hashtable;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapObject;

public class EndTopUpWithThreeDResponse extends BaseResponse {
    public EndTopUpWithThreeDResult endTopUpWithThreeDResult;

    public EndTopUpWithThreeDResponse(SoapObject so) {
        super(so);

        if (so != null) {
            // Reads the element named endTopUpWithThreeDResult. Its value must be a SoapObject,
            // or the cast throws.
            if (so.hasProperty("endTopUpWithThreeDResult")) {
                Object propertyClass = so.getProperty("endTopUpWithThreeDResult");
                SoapObject soap = (SoapObject) propertyClass;
                endTopUpWithThreeDResult = new EndTopUpWithThreeDResult(soap);
            }
        }
    }

    @Override
    public Object getProperty(int i) {
        // The index is ignored: every index returns the one wrapped result, which agrees with a
        // count of 1.
        return endTopUpWithThreeDResult;
    }

    @Override
    public int getPropertyCount() {
        return 1;
    }

    @Override
    public void getPropertyInfo(int i, Hashtable hashtable, PropertyInfo pi) {
        // Fills pi the same way for every index.
        pi.name = "endTopUpWithThreeDResult";
        pi.type = EndTopUpWithThreeDResult.class;
    }

    @Override
    public void setProperty(int i, Object o) {
        // Any index replaces the wrapped result. A value of another type throws
        // ClassCastException, and null is accepted.
        endTopUpWithThreeDResult = (EndTopUpWithThreeDResult) o;
    }

    /**
     * Same codes 180 to 182 as EndTopUpWithThreeDResp.Check3DResults, without 183.
     */
    public static class ThreeDSecureResult {
        public static final int TOP_UP_WITH_THREE_D_SUCCESS = 180;
        public static final int TOP_UP_WITH_THREE_D_COMPLETED = 181;
        public static final int TOP_UP_WITH_THREE_D_FAILED = 182;
    }
}
