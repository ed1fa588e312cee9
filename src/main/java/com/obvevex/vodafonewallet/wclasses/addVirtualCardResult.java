/*
 * Adds two fields to the shared AbstractResponse fields: the full card list and the newly added
 * virtual card from an addVirtualCard reply. Each accessor handles indices 3 and 4 itself and
 * passes every other index to the base class. getPropertyCount adds two to the base count, so the
 * base properties must occupy indices 0 to 2 for the two schemes to line up.
 */
package com.obvevex.vodafonewallet.wclasses;

import java.util.Hashtable;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapSerializationEnvelope;

public class addVirtualCardResult extends AbstractResponse {
    /**
     * Both fields start as empty instances so register can call them before any reply has been
     * parsed.
     */
    public ArrayOfCard allCards = new ArrayOfCard();
    public AddedVirtualCard virtualCard = new AddedVirtualCard();

    @Override
    public Object getProperty(int index) {
        switch (index) {
            case 3:
                return allCards;
            case 4:
                return virtualCard;
            default:
                return super.getProperty(index);
        }
    }

    @Override
    public int getPropertyCount() {
        return super.getPropertyCount() + 2;
    }

    @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        switch (index) {
            case 3:
                info.name = "allCards";
                info.type = allCards.getClass();
                break;
            case 4:
                info.name = "virtualCard";
                info.type = virtualCard.getClass();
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
                this.allCards = (ArrayOfCard) value;
                break;
            case 4:
                this.virtualCard = (AddedVirtualCard) value;
                break;
            default:
                super.setProperty(index, value);
                break;
        }
    }

    @Override
    public void register(SoapSerializationEnvelope envelope) {
        // register also maps ArrayOfCard and AddedVirtualCard through the current field instances,
        // so nested elements in a reply deserialize into those types.
        envelope.addMapping("http://mobilewallet.org/", "addVirtualCardResult", getClass());
        allCards.register(envelope);
        virtualCard.register(envelope);
    }
}
