/*
 * Reads a 3D URL string and an integer Result from the SoapObject after BaseResponse has parsed
 * its own fields. Each key is looked up exactly and assigned only when present and non-null. The
 * URL is exposed at index 3 and the result at index 4 in getProperty and getPropertyInfo, with
 * other indices passed to BaseResponse. CheckThreedD names three Result codes.
 */
package com.obvevex.vodafonewallet.wclasses.resp;

import java.util.Hashtable;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapObject;
import org.ksoap2clone.serialization.SoapPrimitive;

public class StartTopUpWithThreeDResp extends BaseResponse {

    public StartTopUpWithThreeDResp(SoapObject t) {
        super(t);
        if (t == null)
            return;
        if (t.hasProperty("UrlOf3D")) {

            Object obj = t.getProperty("UrlOf3D");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j = (SoapPrimitive) obj;
                this.urlOf3D = j.toString();
            } else if (obj != null && obj instanceof String) {
                this.urlOf3D = (String) obj;
            }
        }
        if (t.hasProperty("Result")) {

            Object obj = t.getProperty("Result");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j = (SoapPrimitive) obj;
                // Text "2" parses to 2; non-numeric text throws NumberFormatException.
                this.result = Integer.parseInt(j.toString());
            } else if (obj != null && obj instanceof Number) {
                this.result = (int) obj;
            }
        }

    }

    /**
     * Names for the codes 0, 1 and 2; no code in this class reads them.
     */
    public static class CheckThreedD {

        public static final int Fail = 0;

        public static final int Success = 1;
        public static final int StepOneOf3DSecurePaymentIsSuccess = 2;

    }

    /**
     * These fields have no initializers, so declaring them after the constructor keeps what it
     * assigned.
     */
    public String urlOf3D;
    public int result;

    @Override
    public Object getProperty(int arg0) {

        // With no default branch, unmatched indices fall out of the switch to the super call
        // below.
        switch (arg0) {
            case 3:
                return this.urlOf3D;
            case 4:
                return this.result;
        }
        return super.getProperty(arg0);
    }

   @Override
    public int getPropertyCount() {
        // The fixed 5 spans indices 0 to 4: two here plus the three below 3 that reach
        // BaseResponse.
        return 5;
    }

   @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {

        switch (index) {

            case 3:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "UrlOf3D";
                break;
            case 4:
                info.type = PropertyInfo.INTEGER_CLASS;
                info.name = "Result";
                break;
            default:
                super.getPropertyInfo(index, properties, info);
                break;
        }
    }

}
