/*
 * Extracts a single MsisdnToken string from a SOAP response and exposes it as serializable
 * property 3, after the base response's properties. The constructor fills the field once, and the
 * three property methods share index 3 and must stay in step.
 */
package com.obvevex.vodafonewallet.wclasses.resp;

import java.util.Hashtable;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapObject;
import org.ksoap2clone.serialization.SoapPrimitive;

public class GetMsisdnTokenWithOTPResp extends BaseResponse {

    public GetMsisdnTokenWithOTPResp(SoapObject soapObject){
        super(soapObject);

        if (soapObject != null){
            if (soapObject.hasProperty("MsisdnToken")){
                Object obj = soapObject.getProperty("MsisdnToken");
                // A SoapPrimitive and a plain String are both accepted and turned into text. Any
                // other type, a null value or a missing element leaves msisdnToken null.
                if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
                    SoapPrimitive primitive =(SoapPrimitive)obj;
                    msisdnToken = primitive.toString();
                }
                else if (obj != null && obj instanceof String){
                    msisdnToken = (String) obj;
                }
            }

        }

    }

    public String msisdnToken;

    @Override
    public Object getProperty(int index) {
        Object result = null;
        switch(index){
            case 3:
                result = msisdnToken;
                break;
            default:
                result = super.getProperty(index);
                break;
        }
        return result;
    }

    @Override
    public int getPropertyCount() {
        // Four properties: indexes 0 to 2 are delegated to the base class, plus the token at 3.
        return 4;
    }

    @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        switch(index){
            case 3:
                info.type = PropertyInfo.STRING_CLASS;
                // This name matches the element read in the constructor; changing one without the
                // other breaks the round trip.
                info.name = "MsisdnToken";
                break;
            default:
                super.getPropertyInfo(index, properties, info);
                break;
        }
    }
}
