/*
 * Describes a currency by numeric id, full name and short name, exposed to the SOAP serializer as
 * three indexed properties and mapped to the element Currency by register.
 */
package com.obvevex.vodafonewallet.wclasses;

import java.util.Hashtable;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapSerializationEnvelope;

public class Currency extends BaseObject {
    /**
     * Boxed Integer; getPropertyInfo takes its type from getClass, which requires this field to be
     * non-null.
     */
    public Integer currencyID = Integer.valueOf(0);
    public String currencyName = "";
    public String currencyShortName = "";

    @Override
    public Object getProperty(int index) {
        switch (index) {
            case 0:
                return this.currencyID;
            case 1:
                return this.currencyName;
            case 2:
                return this.currencyShortName;
            default:
                return null;
        }
    }

    @Override
    public int getPropertyCount() {
        return 3;
    }

    @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        switch (index) {
            case 0:
                info.name = "currencyID";
                info.type = this.currencyID.getClass();
                return;
            case 1:
                info.name = "currencyName";
                info.type = this.currencyName.getClass();
                return;
            case 2:
                info.name = "currencyShortName";
                info.type = this.currencyShortName.getClass();
                return;
            default:
                return;
        }
    }

    @Override
    public void setProperty(int index, Object value) {
        switch (index) {
            case 0:
                // The value must be an Integer or null; text is not parsed here.
                this.currencyID = (Integer) value;
                return;
            case 1:
                this.currencyName = (String) value;
                return;
            case 2:
                this.currencyShortName = (String) value;
                return;
            default:
                return;
        }
    }

    @Override
    public void register(SoapSerializationEnvelope envelope) {
        envelope.addMapping("http://mobilewallet.org/", "Currency", getClass());
    }

}
