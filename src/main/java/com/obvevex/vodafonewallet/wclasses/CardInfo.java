/*
 * Carries the result of a card query: a success flag, an error text, and the card number, status
 * code, balances and masked number, all as strings. The serializer uses indices 0 to 6 across
 * getPropertyInfo, getProperty and setProperty, and getPropertyCount returns 7. register maps the
 * element name cardInfo, with a lowercase c, to this class.
 */
package com.obvevex.vodafonewallet.wclasses;

import java.util.Hashtable;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapSerializationEnvelope;

public class CardInfo extends BaseObject {
    /**
     * Starts false, so the object reports failure until a response sets the flag.
     */
    public boolean isSucces = false;
    public String error = "";
    public String cardNo = "";
    public String cardStatusCode = "";
    /**
     * Balances are kept as the text received; no numeric parsing happens here.
     */
    public String cardBalance = "";
    public String maskedCardNo = "";
    public String lastBalance = "";

    @Override
    public Object getProperty(int index) {
        switch (index) {
            case 0:
                return this.isSucces;
            case 1:
                return this.error;
            case 2:
                return this.cardNo;
            case 3:
                return this.cardStatusCode;
            case 4:
                return this.cardBalance;
            case 5:
                return this.maskedCardNo;
            case 6:
                return this.lastBalance;
            default:
                return null;
        }
    }

    @Override
    public int getPropertyCount() {
        return 7;
    }

    @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        switch (index) {
            case 0:
                info.name = "isSucces";
                // Boolean.class matches the boxed flag that getProperty returns for index 0.
                info.type = Boolean.class;
                return;
            case 1:
                info.name = "error";
                info.type = String.class;
                return;
            case 2:
                info.name = "cardNo";
                info.type = String.class;
                return;
            case 3:
                info.name = "cardStatusCode";
                info.type = String.class;
                return;
            case 4:
                info.name = "cardBalance";
                info.type = String.class;
                return;
            case 5:
                info.name = "maskedCardNo";
                info.type = String.class;
                return;
            case 6:
                info.name = "lastBalance";
                info.type = String.class;
                return;
            default:
                return;
        }
    }

    @Override
    public void setProperty(int index, Object value) {
        switch (index) {
            case 0:
                // Casts straight to Boolean, so the value must already be a Boolean; text like
                // "true" is not parsed here, unlike in Card, and a null value throws on unboxing.
                this.isSucces = ((Boolean) value).booleanValue();
                return;
            case 1:
                this.error = (String) value;
                return;
            case 2:
                this.cardNo = (String) value;
                return;
            case 3:
                this.cardStatusCode = (String) value;
                return;
            case 4:
                this.cardBalance = (String) value;
                return;
            case 5:
                this.maskedCardNo = (String) value;
                return;
            case 6:
                this.lastBalance = (String) value;
                return;
            // An unknown index is ignored and leaves the object unchanged.
            default:
                return;
        }
    }

    @Override
    public void register(SoapSerializationEnvelope envelope) {
        envelope.addMapping("http://mobilewallet.org/", "cardInfo", getClass());
    }

}
