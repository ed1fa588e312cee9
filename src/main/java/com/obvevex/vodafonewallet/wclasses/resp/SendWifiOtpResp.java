/*
 * Adds one integer, smsResult, to the fields BaseResponse reads. It is parsed from the SoapObject
 * after the base constructor has run. It is exposed at index 3 in both getProperty and
 * getPropertyInfo, and every other index is passed to BaseResponse.
 */
package com.obvevex.vodafonewallet.wclasses.resp;

import java.util.Hashtable;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapObject;
import org.ksoap2clone.serialization.SoapPrimitive;

public class SendWifiOtpResp extends BaseResponse {

    public int smsResult;

    public SendWifiOtpResp(SoapObject t) {
        // super(t) runs before the null check, so the base class sees a null t first.
        super(t);
        if (t == null)
            return;
        if (t.hasProperty("smsResult")) {
            Object obj = t.getProperty("smsResult");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j = (SoapPrimitive) obj;
                // Text "7" becomes 7; non-numeric text throws NumberFormatException.
                this.smsResult = Integer.parseInt(j.toString());
            } else if (obj != null && obj instanceof Number) {
                this.smsResult = (int) obj;
            }
        }
    }

    @Override
    public Object getProperty(int arg0) {
        switch (arg0) {
            case 3:
                return smsResult;
            default:
                return super.getProperty(arg0);
        }
    }

    @Override
    public int getPropertyCount() {
        // smsResult sits at fixed index 3, so this sum covers it only while BaseResponse reports
        // exactly three properties.
        return super.getPropertyCount() + 1;
    }

   @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {

        switch (index) {
            case 3:
                info.type = PropertyInfo.INTEGER_CLASS;
                info.name = "smsResult";
                break;
            default:
                super.getPropertyInfo(index, properties, info);
                break;
        }
    }

}
