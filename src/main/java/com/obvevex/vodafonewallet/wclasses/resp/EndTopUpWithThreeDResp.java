/*
 * Decodes the reply that ends a top-up into a numeric payment result and a message, read from
 * named children of the SoapObject after the base class has read its own. The two values are
 * exposed to the serializer as properties 3 and 4 with a fixed count of 5, and other indices go to
 * the base class. Writes through setProperty are ignored, so only the constructor sets the fields.
 */
package com.obvevex.vodafonewallet.wclasses.resp;

import java.util.Hashtable;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapObject;
import org.ksoap2clone.serialization.SoapPrimitive;

public class EndTopUpWithThreeDResp extends BaseResponse {

    /**
     * Codes run from 180 to 183. The first three values match
     * EndTopUpWithThreeDResponse.ThreeDSecureResult, which has no 183.
     */
    public static class Check3DResults {
        public static final int TOP_UP_WITH_THREE_D_SUCCESS = 180;
        public static final int TOP_UP_WITH_THREE_D_COMPLETED = 181;
        public static final int TOP_UP_WITH_THREE_D_FAILED = 182;
        public static final int TOP_UP_WITH_THREE_D_PENDING = 183;
    }

    public int resultOfPayment;
    public String resultMessage;

    public EndTopUpWithThreeDResp(SoapObject obj) {
        super(obj);
        if (obj != null) {
            if (obj.hasProperty("ResultOfPayment")) {
                Object j = obj.getProperty("ResultOfPayment");
                // "181" parses to 181. Non-numeric text throws NumberFormatException out of the
                // constructor, and a boxed number that is not an Integer fails the cast.
                if (j != null && j.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive j2 = (SoapPrimitive) j;
                    this.resultOfPayment = Integer.parseInt(j2.toString());
                } else if (j != null && j instanceof Number) {
                    this.resultOfPayment = (Integer) j;
                }
            }


            if (obj.hasProperty("ResultMessage")) {
                Object j = obj.getProperty("ResultMessage");
                if (j != null && j.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive j2 = (SoapPrimitive) j;
                    this.resultMessage = j2.toString();
                } else if (j != null && j instanceof String) {
                    this.resultMessage = (String) j;
                }
            }

        }
    }

    @Override
    public Object getProperty(int i) {
        switch (i) {
            case 3:
                return resultOfPayment;
            case 4:
                return resultMessage;
        }
        return super.getProperty(i);
    }

    @Override
    public int getPropertyCount() {
        // 5 covers indices 0 to 4, of which only 3 and 4 are answered here.
        return 5;
    }

    @Override
    public void getPropertyInfo(int i, Hashtable hashtable, PropertyInfo pi) {
        switch (i) {
            case 3:
                pi.type = PropertyInfo.INTEGER_CLASS;
                pi.name = "ResultOfPayment";
                break;
            case 4:
                pi.type = PropertyInfo.STRING_CLASS;
                pi.name = "ResultMessage";
                break;
            default:
                super.getPropertyInfo(i, hashtable, pi);
                break;
        }
    }

    @Override
    public void setProperty(int i, Object newValue) {
    }

}
