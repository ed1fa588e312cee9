/*
 * Decodes a reply carrying a nested registerModel object into an EyeVerifyRegisterModel, after the
 * base class has handled the same SoapObject.
 */
package com.obvevex.vodafonewallet.wclasses.resp;

import com.obvevex.vodafonewallet.wclasses.EyeVerifyRegisterModel;

import java.util.Hashtable;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapObject;

public class EyeVerifyRegistrationResp extends BaseResponse {
    public EyeVerifyRegisterModel registerModel;

    public EyeVerifyRegistrationResp(SoapObject obj) {
        super(obj);
        if (obj != null) {
            if (obj.hasProperty("registerModel")) {
                Object so = obj.getProperty("registerModel");
                // Cast without a type check, so the element must be a complex value.
                SoapObject soapObject = (SoapObject) so;
                registerModel = new EyeVerifyRegisterModel(soapObject);
            }
        }
    }

    @Override
    public Object getProperty(int i) {
        // Only index 0 is answered even though the count is 4. Every other index returns null
        // instead of falling through to the base class.
        switch (i) {
            case 0:
                return registerModel;
        }
        return null;
    }

    @Override
    public int getPropertyCount() {
        return 4;
    }

    @Override
    public void getPropertyInfo(int i, Hashtable hashtable, PropertyInfo pi) {
        switch (i) {
            case 0:
                pi.type = EyeVerifyRegisterModel.class;
                pi.name = "registerModel";
                break;
        }
    }

    /**
     * Writes are dropped, so registerModel comes only from the constructor.
     */
    @Override
    public void setProperty(int i, Object newValue) {
    }
}
