/*
 * Holds a card-list result, exposing four extra properties to the ksoap2clone serializer at
 * indices 3 through 6 and passing any other index to AbstractResponse. Reads, type lookups and
 * writes share that index numbering. register maps the getCardsResult element to this class, then
 * registers the two nested complex types.
 */
package com.obvevex.vodafonewallet.wclasses;

import java.util.Hashtable;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapSerializationEnvelope;

public class GetCardsResult extends AbstractResponse {
	public ArrayOfCard allCards = new ArrayOfCard();
	public VirtualCard virtualCard = new VirtualCard();
	public String cardMessage = "";
	public String totalCardAmount = "";

	@Override
	public Object getProperty(int index) {

		switch (index) {
		case 3:
			return this.allCards;
		case 4:
			return this.virtualCard;
		case 5:
			return this.cardMessage;
		case 6:
			return this.totalCardAmount;
		default:
			return super.getProperty(index);
		}
	}

	@Override
	public int getPropertyCount() {
		// Four more than the base count, one for each of the cases 3 to 6.
		return super.getPropertyCount() + 4;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		switch (index) {
		case 3:
			info.name = "allCards";
			info.type = this.allCards.getClass();
			break;
		case 4:
			info.name = "virtualCard";
			info.type = this.virtualCard.getClass();
			break;
		case 5:
			info.name = "cardMessage";
			info.type = this.cardMessage.getClass();
			break;
		case 6:
			info.name = "totalCardAmount";
			info.type = this.totalCardAmount.getClass();
			break;
		default:
			super.getPropertyInfo(index, properties, info);
		}
	}

	@Override
	public void setProperty(int index, Object value) {
		switch (index) {
		case 3:
			// The casts throw ClassCastException if the envelope hands back a value of another
			// type for that index.
			this.allCards = (ArrayOfCard) value;
			break;
		case 4:
			this.virtualCard = (VirtualCard) value;
			break;
		case 5:
			this.cardMessage = (String) value;
			break;
		case 6:
			this.totalCardAmount = (String) value;
			break;
		default:
			super.setProperty(index, value);
		}
	}

	@Override
	public void register(SoapSerializationEnvelope ev) {
		// Only allCards and virtualCard are registered further; the two String fields get no
		// register call.
		ev.addMapping("http://mobilewallet.org/", "getCardsResult", this.getClass());
		this.allCards.register(ev);
		this.virtualCard.register(ev);
	}
}
