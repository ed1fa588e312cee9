/*
 * Reads the "Cards" element of a SOAP response into a VectorCardImage, the same list type used for
 * the card-detail response, and exposes it as serializable property 3. Indexes 0 to 2 are left to
 * the base response class. All three property methods depend on index 3 and must be kept in step.
 */
package com.obvevex.vodafonewallet.wclasses.resp;

import java.util.Hashtable;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapObject;

public class GetCardImagesResp extends BaseResponse {

    public GetCardImagesResp(SoapObject soapObject) {
        super(soapObject);
        if (soapObject != null) {
            // An absent element leaves cards null, so readers of property 3 must handle null. A
            // present element is cast straight to SoapObject.
            if (soapObject.hasProperty("Cards")){
                SoapObject tempCards = (SoapObject) soapObject.getProperty("Cards");
                cards = new VectorCardImage(tempCards);
            }
            
        }
    }

    public VectorCardImage cards;

    @Override
    public Object getProperty(int index) {
        Object result = null;
        switch (index) {
            case 3:
                result = cards;
                break;
            default:
                result = super.getProperty(index);
                break;
        }
        return result;
    }

    @Override
    public int getPropertyCount() {
        // Four slots: three from the base class plus the card list at index 3.
        return 4;
    }

    @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        switch (index) {
            case 3:
                info.type = PropertyInfo.VECTOR_CLASS;
                info.name = "Cards";
                break;
            default:
                super.getPropertyInfo(index, properties, info);
                break;
        }
    }
}
