/*
 * Reads the "cardDetailAndImages" element of a SOAP response into a VectorCardImage and publishes
 * it as serializable property 3, after the base response's indexes 0 to 2. The field is set once
 * in the constructor. getProperty, getPropertyCount and getPropertyInfo all rely on the same index
 * 3 and must change together.
 */
package com.obvevex.vodafonewallet.wclasses.resp;

import java.util.Hashtable;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapObject;

public class GetCardImagesAndDetailResp extends BaseResponse {

    public GetCardImagesAndDetailResp(SoapObject soapObject) {
        super(soapObject);
        if (soapObject != null) {
            // If the element is missing, cards stays null. If present, it must be a SoapObject,
            // because it is cast without a check.
            if (soapObject.hasProperty("cardDetailAndImages")){
                SoapObject tempCards = (SoapObject) soapObject.getProperty("cardDetailAndImages");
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
        return 4;
    }

    @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        switch (index) {
            case 3:
                info.type = PropertyInfo.VECTOR_CLASS;
                // This name must equal the element name the constructor reads, or the serialized
                // slot will no longer match the parsed one.
                info.name = "cardDetailAndImages";
                break;
            default:
                super.getPropertyInfo(index, properties, info);
                break;
        }
    }
}
