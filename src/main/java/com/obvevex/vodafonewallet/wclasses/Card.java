/*
 * Describes a wallet card, with name, last four digits, status flags, amount, currency id, number,
 * expiry and CVV2, as an indexed SOAP-serializable object. The serializer reads it through
 * getPropertyCount, getPropertyInfo and getProperty for indices 0 to 12, and fills it through
 * setProperty with the same indices, so all three switches must keep one order. register maps the
 * element Card in the mobilewallet namespace to this class. Every field starts non-null, so a
 * property left out of a response keeps its empty string, false or 0.
 */
package com.obvevex.vodafonewallet.wclasses;

import java.util.Hashtable;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapSerializationEnvelope;

public class Card extends BaseObject {
    /**
     * Starts true, unlike the other flags, so a card reads as succeeded until a response sets
     * otherwise.
     */
    public boolean isSucceeded = true;
    public String cardName = "";
    public String last4digit = "";
    public boolean isActive = false;
    public boolean isDefault = false;
    public String amount = "";
    public int currencyID = 0;
    public boolean isINwallet = false;
    public String cardNo = "";
    public boolean isVirtual = false;
    public String kartDurumKodu = "";
    public String expireDate = "";
    public String CVV2 = "";

    @Override
    public Object getProperty(int index) {
        switch (index) {
            case 0:
                return isSucceeded;
            case 1:
                return cardName;
            case 2:
                return last4digit;
            case 3:
                return isActive;
            case 4:
                return isDefault;
            case 5:
                return amount;
            case 6:
                return currencyID;
            case 7:
                return isINwallet;
            case 8:
                return cardNo;
            case 9:
                return isVirtual;
            case 10:
                return kartDurumKodu;
            case 11:
                return expireDate;
            case 12:
                return CVV2;
            default:
                return null;
        }
    }

    @Override
    public int getPropertyCount() {
        return 13;
    }

    @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        switch (index) {
            case 0:
                info.name = "isSucceeded";
                info.type = boolean.class;
                return;
            case 1:
                info.name = "cardName";
                info.type = cardName.getClass();
                return;

            case 2:
                info.name = "last4digit";
                info.type = last4digit.getClass();
                return;
            case 3:
                info.name = "isActive";
                info.type = boolean.class;
                return;
            case 4:
                info.name = "isDefault";
                info.type = boolean.class;
                return;
            case 5:
                info.name = "amount";
                info.type = amount.getClass();
                return;
            case 6:
                info.name = "currencyID";
                info.type = int.class;
                return;
            case 7:
                info.name = "isINwallet";
                info.type = boolean.class;
                return;
            case 8:
                info.name = "cardNo";
                info.type = cardNo.getClass();
                return;
            case 9:
                info.name = "isVirtual";
                info.type = boolean.class;
                return;
            case 10:
                info.name = "kartDurumKodu";
                info.type = kartDurumKodu.getClass();
                return;
            case 11:
                info.name = "expireDate";
                info.type = expireDate.getClass();
                return;
            case 12:
                info.name = "CVV2";
                info.type = CVV2.getClass();
                return;
            default:
                return;
        }
    }

    @Override
    public void setProperty(int index, Object value) {
        switch (index) {
            case 0:
                // Boolean fields and currencyID parse value.toString(), so they accept a Boolean,
                // a SoapPrimitive or plain text. parseBoolean is true only for "true" in any case,
                // so "1" gives false. A null value throws NullPointerException.
                isSucceeded = Boolean.parseBoolean(value.toString());
                return;
            case 1:
                // String fields are cast directly, so the value must already be a String or null;
                // a SoapPrimitive fails the cast.
                cardName = (String) value;
                return;
            case 2:
                last4digit = (String) value;
                return;
            case 3:
                isActive = Boolean.parseBoolean(value.toString());
                return;
            case 4:
                isDefault = Boolean.parseBoolean(value.toString());
                return;
            case 5:
                amount = (String) value;
                return;
            case 6:
                // Text "949" becomes 949; empty or non-numeric text throws NumberFormatException.
                currencyID = Integer.parseInt(value.toString());
                return;
            case 7:
                isINwallet = Boolean.parseBoolean(value.toString());
                return;
            case 8:
                cardNo = (String) value;
                return;
            case 9:
                isVirtual = Boolean.parseBoolean(value.toString());
                return;
            case 10:
                kartDurumKodu = (String) value;
                return;
            case 11:
                expireDate = (String) value;
                return;
            case 12:
                CVV2 = (String) value;
                return;
        }
        // Any index outside 0 to 12 is ignored and leaves the card unchanged.
        return;
    }

    @Override
    public void register(SoapSerializationEnvelope envelope) {
        // Lets the envelope build a Card whenever it meets an element named Card in this
        // namespace.
        envelope.addMapping("http://mobilewallet.org/", "Card", getClass());
    }

}
