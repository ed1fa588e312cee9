/*
 * Reads isDeleted from the parsed SoapObject after BaseResponse has filled code, message and
 * messageID from the same object. It then exposes isDeleted through getProperty and
 * getPropertyInfo at index 3. setProperty is not overridden, so an index-3 value written by an
 * envelope goes to the inherited method.
 */
package com.obvevex.vodafonewallet.wclasses.resp;

import java.util.Hashtable;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapObject;
import org.ksoap2clone.serialization.SoapPrimitive;

/**
 * Adds isDeleted at index 3, after the indices this class hands to BaseResponse. It stays null
 * when the element is missing.
 */
public class DeleteRegisteredBillResp extends BaseResponse {

    public Boolean isDeleted;

    public DeleteRegisteredBillResp(SoapObject t) {
        super(t);
        // Needed because super returns early on null but this constructor keeps going. Without
        // this check, t.hasProperty would throw NullPointerException.
        if (t == null)
            return;
        if (t.hasProperty("isDeleted")) {
            Object obj = t.getProperty("isDeleted");
            // Boolean.parseBoolean gives true only for "true", in any letter case. For example,
            // "True" gives true, while "1" or "yes" gives false.
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j = (SoapPrimitive) obj;
                this.isDeleted = Boolean.parseBoolean(j.toString());
            } else if (obj != null && obj instanceof Boolean) {
                this.isDeleted = (Boolean) obj;
            }
        }
    }

    @Override
    public Object getProperty(int arg0) {
        // May return null when the element was absent.
        switch (arg0) {
            case 3:
                return isDeleted;
            default:
                return super.getProperty(arg0);
        }
    }

    /**
     * The base count plus one gives 4, so isDeleted is the last index, 3.
     */
    @Override
    public int getPropertyCount() {
        return super.getPropertyCount() + 1;
    }

    @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {

        switch (index) {
            case 3:
                // The type is a fixed constant, not getClass(), so this works even while isDeleted
                // is null.
                info.type = PropertyInfo.BOOLEAN_CLASS;
                info.name = "isDeleted";
                break;
            default:
                super.getPropertyInfo(index, properties, info);
                break;
        }
    }

}
