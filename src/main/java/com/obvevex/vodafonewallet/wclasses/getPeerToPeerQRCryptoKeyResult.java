/*
 * Carries three string fields after the base properties of AbstractResponse: KAT at index 3, K at
 * index 4 and MSISDN at index 5. The envelope walks indices 0 to getPropertyCount() - 1 and uses
 * getPropertyInfo for each name and type, so the three switches must keep the same positions.
 * Indices 0 to 2 go to AbstractResponse.
 */
package com.obvevex.vodafonewallet.wclasses;

import java.util.Hashtable;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapSerializationEnvelope;

/**
 * Key reply of the four QR key calls (peer-to-peer, POS, bill and e-commerce); each wrapper
 * names the element it arrives in.
 */
public class getPeerToPeerQRCryptoKeyResult extends AbstractResponse {
    public String KAT = "";
    public String K = "";
    public String MSISDN = "";

    @Override
    public Object getProperty(int index) {
        switch (index) {
            case 3:
                return KAT;
            case 4:
                return K;
            case 5:
                return MSISDN;
            default:
                return super.getProperty(index);
        }
    }

    /**
     * Three base properties plus three gives 6, so the valid indices are 0 to 5.
     */
    @Override
    public int getPropertyCount() {
        return super.getPropertyCount() + 3;
    }

    @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        // For example, index 4 sets name "K" and type String. Each type comes from getClass() on
        // the current value, so it works while the fields hold their "" defaults or any string,
        // but not after a null is stored.
        switch (index) {
            case 3:
                info.name = "KAT";
                info.type = KAT.getClass();
                break;
            case 4:
                info.name = "K";
                info.type = K.getClass();
                break;
            case 5:
                info.name = "MSISDN";
                info.type = MSISDN.getClass();
                break;
            default:
                super.getPropertyInfo(index, properties, info);
                break;
        }
    }

    @Override
    public void setProperty(int index, Object value) {
        // Each case casts to String, so a non-string value at index 3, 4 or 5 throws
        // ClassCastException.
        switch (index) {
            case 3:
                this.KAT = (String) value;
                break;
            case 4:
                this.K = (String) value;
                break;
            case 5:
                this.MSISDN = (String) value;
                break;
            default:
                super.setProperty(index, value);
                break;
        }
    }

    @Override
    public void register(SoapSerializationEnvelope envelope) {
        // Maps only this class. All three added fields are strings, so there is no nested type to
        // register.
        envelope.addMapping("http://mobilewallet.org/", "getPeerToPeerQRCryptoKeyResult", getClass());
    }
}
