/*
 * Reads a reference number and a success message, both strings, from the SoapObject after
 * BaseResponse has parsed its own fields. The keys are matched exactly, and a missing or null
 * value leaves the field null. The two values sit at indices 3 and 4 in getProperty and
 * getPropertyInfo, and other indices go to BaseResponse.
 */
package com.obvevex.vodafonewallet.wclasses.resp;

import java.util.Hashtable;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapObject;
import org.ksoap2clone.serialization.SoapPrimitive;

public class StaticQRPaymentStartResp extends BaseResponse {

    public String refNo;

    public String paymentSuccessMessage;

    public StaticQRPaymentStartResp(SoapObject t) {
        super(t);
        if (t == null)
            return;
        // The reference is stored as text, so leading zeros, as in "00123", are kept.
        if (t.hasProperty("RefNo")) {

            Object obj = t.getProperty("RefNo");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j = (SoapPrimitive) obj;
                this.refNo = j.toString();
            } else if (obj != null && obj instanceof String) {
                this.refNo = (String) obj;
            }
        }
        // This key starts with a lower-case letter, unlike "RefNo"; lookups are case-sensitive.
        if (t.hasProperty("paymentSuccessMessage")) {

            Object obj = t.getProperty("paymentSuccessMessage");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j = (SoapPrimitive) obj;
                this.paymentSuccessMessage = j.toString();
            } else if (obj != null && obj instanceof String) {
                this.paymentSuccessMessage = (String) obj;
            }
        }
    }

    @Override
    public Object getProperty(int arg0) {

        switch (arg0) {

            case 3:
                return this.refNo;
            case 4:
                return paymentSuccessMessage;
            default:
                return super.getProperty(arg0);
        }
    }

    @Override
    public int getPropertyCount() {
        // Indices 3 and 4 are hard-coded, so this sum lines up with them only while BaseResponse
        // reports three properties.
        return super.getPropertyCount() + 2;
    }

   @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {

        switch (index) {

            case 3:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "RefNo";
                break;
            case 4:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "paymentSuccessMessage";
                break;
            default:
                super.getPropertyInfo(index, properties, info);
                break;
        }
    }

}
