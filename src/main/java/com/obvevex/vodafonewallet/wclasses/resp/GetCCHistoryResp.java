/*
 * Wraps a SOAP response that carries a "History" element. On construction it builds a
 * VectorOrderHistory from that element and exposes it as serializable property 3, after whatever
 * the base response class exposes at indexes 0 to 2. The constructor fills the field once.
 * getProperty and getPropertyInfo must agree on index 3 so the serializer reads the same slot
 * under the same name and type.
 */
package com.obvevex.vodafonewallet.wclasses.resp;

import java.util.Hashtable;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapObject;

public class GetCCHistoryResp extends BaseResponse {

    public GetCCHistoryResp (SoapObject soapObject){
        super(soapObject);

        if (soapObject != null){
            // When the element is absent, history stays null and property 3 is read as null. When
            // it is present it must be a complex SoapObject, since the cast is unchecked.
            if (soapObject.hasProperty("History")){
                SoapObject tempHistory = (SoapObject)soapObject.getProperty("History");
                history = new VectorOrderHistory(tempHistory);
            }

        }

    }

    public VectorOrderHistory  history;

    @Override
    public Object getProperty(int index) {
        Object result = null;
        switch(index){
            case 3:
                result = history;
                break;
            default:
                result = super.getProperty(index);
                break;
        }
        return result;
    }

    @Override
    public int getPropertyCount() {
        // A count of 4 means indexes 0 to 3. Raising it without adding a matching case would route
        // the new index to the base class.
        return 4;
    }

    @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        switch(index){
            case 3:
                info.type = PropertyInfo.VECTOR_CLASS;
                info.name = "History";
                break;
            default:
                super.getPropertyInfo(index, properties, info);
                break;
        }
    }
}
