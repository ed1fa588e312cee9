/*
 * Decodes a card detail reply into three strings: masked number, masked CVV and expiration date.
 * They are read by name from the SoapObject after the base class reads its own part. Each comes
 * from SoapPrimitive text or a plain String and stays null otherwise. The index overrides expose
 * them as properties 3 to 5 with a fixed count of 6 and pass other indices to the base class.
 */
package com.obvevex.vodafonewallet.wclasses.resp;

import java.util.Hashtable;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapObject;
import org.ksoap2clone.serialization.SoapPrimitive;

public class GetCCDetailResp extends BaseResponse {

    public String maskedCardNumber;
    public String maskedCvv;
    public String expirationDate;

    public GetCCDetailResp(SoapObject obj) {
        super(obj);
        if (obj != null) {
            if (obj.hasProperty("MaskedCardNumber")) {
                Object j = obj.getProperty("MaskedCardNumber");
                // The test compares exact classes. A subclass of SoapPrimitive is not taken by
                // this branch, and since it is not a String either, the field stays null.
                if (j != null && j.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive j2 = (SoapPrimitive) j;
                    this.maskedCardNumber = j2.toString();
                } else if (j != null && j instanceof String) {
                    this.maskedCardNumber = (String) j;
                }
            }

            if (obj.hasProperty("MaskedCvv")) {
                Object j = obj.getProperty("MaskedCvv");
                if (j != null && j.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive j2 = (SoapPrimitive) j;
                    this.maskedCvv = j2.toString();
                } else if (j != null && j instanceof String) {
                    this.maskedCvv = (String) j;
                }
            }

            // The date is kept as raw text, and no format is parsed or checked.
            if (obj.hasProperty("ExpirationDate")) {
                Object j = obj.getProperty("ExpirationDate");
                if (j != null && j.getClass().equals(SoapPrimitive.class)) {
                    SoapPrimitive j2 = (SoapPrimitive) j;
                    this.expirationDate = j2.toString();
                } else if (j != null && j instanceof String) {
                    this.expirationDate = (String) j;
                }
            }
        }
    }

    @Override
    public Object getProperty(int i) {
        switch (i) {
            case 3:
                return maskedCardNumber;

            case 4:
                return maskedCvv;

            case 5:
                return expirationDate;
        }
        return super.getProperty(i);
    }

    @Override
    public int getPropertyCount() {
        // 6 covers indices 0 to 5. Adding a field means changing this number, both switches and
        // the constructor together.
        return 6;
    }

    @Override
    public void getPropertyInfo(int i, Hashtable hashtable, PropertyInfo pi) {
        switch (i) {
            case 3:
                // The names match the element names read in the constructor, so the metadata for
                // indices 3 to 5 describes the same values getProperty returns.
                pi.type = PropertyInfo.STRING_CLASS;
                pi.name = "MaskedCardNumber";
                break;
            case 4:
                pi.type = PropertyInfo.STRING_CLASS;
                pi.name = "MaskedCvv";
                break;
            case 5:
                pi.type = PropertyInfo.STRING_CLASS;
                pi.name = "ExpirationDate";
                break;
            default:
                super.getPropertyInfo(i, hashtable, pi);
                break;
        }
    }

}
