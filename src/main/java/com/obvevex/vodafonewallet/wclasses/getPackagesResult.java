/*
 * Extends the base result with the package list at index 3. Each method handles index 3 and passes
 * indices 0 to 2 to AbstractResponse, so the envelope reads code, message, messageID and packages
 * by position.
 */
package com.obvevex.vodafonewallet.wclasses;

import java.util.Hashtable;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapSerializationEnvelope;

public class getPackagesResult extends AbstractResponse {
    public ArrayOfPackage packages = new ArrayOfPackage();

    @Override
    public Object getProperty(int index) {
        switch (index) {
            case 3:
                return packages;
            default:
                return super.getProperty(index);
        }
    }

    /**
     * The base properties plus this one give 4, so the valid indices are 0 to 3.
     */
    @Override
    public int getPropertyCount() {
        return super.getPropertyCount() + 1;
    }

    @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        switch (index) {
            case 3:
                info.name = "packages";
                // Uses the runtime class of the current value, so the field must not be null here.
                // It starts as an empty ArrayOfPackage.
                info.type = packages.getClass();
                break;
            default:
                super.getPropertyInfo(index, properties, info);
                break;
        }
    }

    @Override
    public void setProperty(int index, Object value) {
        switch (index) {
            case 3:
                // Throws ClassCastException for a value of another type.
                this.packages = (ArrayOfPackage) value;
                break;
            default:
                super.setProperty(index, value);
                break;
        }
    }

    @Override
    public void register(SoapSerializationEnvelope envelope) {
        envelope.addMapping("http://mobilewallet.org/", "getPackagesResult", getClass());
        // Registers the list type too, so each package element is built as its mapped class.
        packages.register(envelope);
    }
}
