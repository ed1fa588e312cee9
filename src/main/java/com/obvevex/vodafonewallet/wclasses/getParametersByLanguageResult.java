/*
 * Adds the parameter list at index 3 and its update date string at index 4 to the base properties.
 * Each method handles those two indices and passes indices 0 to 2 to AbstractResponse, so the
 * positions must match across getProperty, getPropertyInfo and setProperty.
 */
package com.obvevex.vodafonewallet.wclasses;

import java.util.Hashtable;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapSerializationEnvelope;

public class getParametersByLanguageResult extends AbstractResponse {
    public ArrayOfParameters parameterList = new ArrayOfParameters();
    public String parameterUpdateDate = "";

    @Override
    public Object getProperty(int index) {
        switch (index) {
            case 3:
                return parameterList;
            case 4:
                return parameterUpdateDate;
            default:
                return super.getProperty(index);
        }
    }

    /**
     * The base count plus two gives 5, so indices run 0 to 4: index 3 is parameterList and index 4
     * is parameterUpdateDate.
     */
    @Override
    public int getPropertyCount() {
        return super.getPropertyCount() + 2;
    }

    @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        switch (index) {
            case 3:
                info.name = "parameterList";
                // The type comes from the current value, so the field must be non-null here. It
                // starts as an empty ArrayOfParameters.
                info.type = parameterList.getClass();
                break;
            case 4:
                info.name = "parameterUpdateDate";
                // parameterUpdateDate starts as "", so this resolves to String until a null is
                // stored.
                info.type = parameterUpdateDate.getClass();
                break;
            default:
                super.getPropertyInfo(index, properties, info);
                break;
        }
    }

    /**
     * Casts by index. A list at index 4 or a string at index 3 throws ClassCastException.
     */
    @Override
    public void setProperty(int index, Object value) {
        switch (index) {
            case 3:
                this.parameterList = (ArrayOfParameters) value;
                break;
            case 4:
                this.parameterUpdateDate = (String) value;
                break;
            default:
                super.setProperty(index, value);
                break;
        }
    }

    @Override
    public void register(SoapSerializationEnvelope envelope) {
        envelope.addMapping("http://mobilewallet.org/", "getParametersByLanguageResult", getClass());
        // Only the list needs a mapping. parameterUpdateDate is a plain string, so nothing is
        // registered for it.
        parameterList.register(envelope);
    }
}
