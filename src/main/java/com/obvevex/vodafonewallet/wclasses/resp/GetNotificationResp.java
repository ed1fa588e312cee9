/*
 * Parses three lists from a SOAP response. Incoming and outgoing pending amount requests both
 * become VectorPendingRequestAmount, and PayAndShareNotifications becomes a Vectorps_discount.
 * Each list is built only when its element is present; otherwise the field stays null. Properties
 * 3, 4 and 5 map to these lists in that order, on top of the base class's indexes. The element
 * names in the constructor and in getPropertyInfo are identical strings and must be changed
 * together.
 */
package com.obvevex.vodafonewallet.wclasses.resp;

import java.util.Hashtable;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapObject;

public class GetNotificationResp extends BaseResponse {

    public GetNotificationResp(SoapObject soapObject){
        super(soapObject);

        if (soapObject != null){
            if (soapObject.hasProperty("IncommingRequests")){
                // The element is cast to SoapObject unchecked, so it must be a complex element
                // rather than a primitive.
                SoapObject tempIncommingRequests = (SoapObject)soapObject.getProperty("IncommingRequests");
                incommingRequests = new VectorPendingRequestAmount(tempIncommingRequests);
            }
            // Incoming and outgoing lists share one element type. Only their element names here
            // and their case numbers below keep them apart, so swapping either would silently
            // exchange the two lists.
            if (soapObject.hasProperty("OutgoingRequest")){
                SoapObject tempOutgoingRequest = (SoapObject)soapObject.getProperty("OutgoingRequest");
                outgoingRequest = new VectorPendingRequestAmount(tempOutgoingRequest);
            }
            if (soapObject.hasProperty("PayAndShareNotifications")){
                SoapObject tempPayAndShareNotifications = (SoapObject)soapObject.getProperty("PayAndShareNotifications");
                payAndShareNotifications = new Vectorps_discount(tempPayAndShareNotifications);
            }

        }

    }

    public VectorPendingRequestAmount  incommingRequests;
    public VectorPendingRequestAmount  outgoingRequest;
    public Vectorps_discount  payAndShareNotifications;

    @Override
    public Object getProperty(int index) {
        Object result = null;
        switch(index){
            case 3:
                result = incommingRequests;
                break;
            case 4:
                result = outgoingRequest;
                break;
            case 5:
                result = payAndShareNotifications;
                break;
            default:
                result = super.getProperty(index);
                break;
        }
        return result;
    }

    @Override
    public int getPropertyCount() {
        // Six slots: indexes 0 to 2 from the base class and 3 to 5 for the three lists.
        return 6;
    }

    @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        switch(index){
            case 3:
                info.type = PropertyInfo.VECTOR_CLASS;
                info.name = "IncommingRequests";
                break;
            case 4:
                info.type = PropertyInfo.VECTOR_CLASS;
                info.name = "OutgoingRequest";
                break;
            case 5:
                info.type = PropertyInfo.VECTOR_CLASS;
                info.name = "PayAndShareNotifications";
                break;
            default:
                super.getPropertyInfo(index, properties, info);
                break;
        }
    }
}
