/*
 * Holds a top-up result that the serializer fills through setProperty. The constructor reads
 * nothing from its SoapObject, so both fields start at 0 and null. register maps the element name
 * to this class so the envelope can build it while decoding. Properties 3 and 4 carry the two
 * fields, and other indices go to AbstractResponse.
 */
package com.obvevex.vodafonewallet.wclasses.resp;

import com.obvevex.vodafonewallet.wclasses.AbstractResponse;

import java.util.Hashtable;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapObject;
import org.ksoap2clone.serialization.SoapSerializationEnvelope;

public class EndTopUpWithThreeDResult extends AbstractResponse {
    public int ResultOfPayment;
    public String ResultMessage;

    public EndTopUpWithThreeDResult(SoapObject soapObject) {

    }

    public Object getProperty(int i) {
        switch (i) {
            case 3:
                return ResultOfPayment;
            case 4:
                return ResultMessage;
            default:
                return super.getProperty(i);
        }
    }

    public int getPropertyCount() {
        return 5;
    }

    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        switch (index) {
            case 3:
                info.name = "ResultOfPayment";
                // Uses int.class and String.class directly rather than the PropertyInfo constants
                // used elsewhere.
                info.type = int.class;
                break;
            case 4:
                info.name = "ResultMessage";
                info.type = String.class;
                break;
            default:
                super.getPropertyInfo(index, properties, info);
        }
    }

    public void setProperty(int index, Object object) {
        switch (index) {
            case 3:
                // Parses the text form, so both a SoapPrimitive "180" and an Integer 180 give 180.
                // Null throws NullPointerException.
                ResultOfPayment = Integer.parseInt(object.toString());
                break;
            case 4:
                // Needs an actual String. A SoapPrimitive here throws ClassCastException.
                ResultMessage = (String) object;
                break;
            default:
                super.setProperty(index, object);
        }
    }

    public void register(SoapSerializationEnvelope envelope) {
        envelope.addMapping("http://mobilewallet.org/", "endTopUpWithThreeDResult", this.getClass());
    }
}
