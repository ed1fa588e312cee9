/*
 * Holds the payment card list from a SOAP response, built into a VectorPaymentCards from the
 * lower-case "cards" element and exposed as property 3 after the base response's properties. The
 * three property methods share that index. A nested holder groups integer codes for card kinds.
 */
package com.obvevex.vodafonewallet.wclasses.resp;

import java.util.Hashtable;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapObject;

public class GetPaymentCardsResp extends BaseResponse {

    public GetPaymentCardsResp(SoapObject soapObject){
        super(soapObject);

        if (soapObject != null){
            // When the element is absent, cards stays null. When present it is cast to SoapObject
            // without a check.
            if (soapObject.hasProperty("cards")){
                SoapObject tempCards = (SoapObject)soapObject.getProperty("cards");
                cards = new VectorPaymentCards(tempCards);
            }

        }

    }

    public VectorPaymentCards  cards;

    @Override
    public Object getProperty(int index) {
        Object result = null;
        switch(index){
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
        switch(index){
            case 3:
                info.type = PropertyInfo.VECTOR_CLASS;
                // Lower-case here as in the constructor; both must name the same element.
                info.name = "cards";
                break;
            default:
                super.getPropertyInfo(index, properties, info);
                break;
        }
    }


    /**
     * Codes run from 1 to 4, with Undefined at 1 rather than 0, so a default-initialized int does
     * not equal any of them.
     */
    public static class CardTypes{
        public final static int Undefined = 1;
        public final static int CreditCard = 2;
        public final static int VirtualCepNakitCard = 3;
        public final static int PhisicalCepNakitCard = 4;
    }

}
