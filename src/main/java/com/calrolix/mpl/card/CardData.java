/*
 * Turns card layout description bytes into a version, a form factor and optional front and back
 * side objects. The static parse method rejects an empty buffer, then runs the inherited
 * parseRange over the whole array; the fields are set only in onItem, one tagged item at a time. A
 * side that is never tagged stays null, which hasFront and hasBack report.
 */
package com.calrolix.mpl.card;

import com.calrolix.currency.TlvParser;
import com.calrolix.lokmpl.mastercard.cld.CardSide;
import com.calrolix.lokmpl.mastercard.cld.Cld;
import com.calrolix.secureelement.SeConnectionException;

/**
* Class encapsulating the CLD data of a card.
*/
public class CardData extends TlvParser implements Cld {
	
	private static final byte TAG_FRONT_SIDE = 1;
	private static final byte TAG_BACK_SIDE = 2;
	private static final byte TAG_VERSION = 17;
	private static final byte TAG_FORM_FACTOR = 18;

	int version;
	int formFactor;
	CardSideData front;
	CardSideData back;
	
	/**
	* Instantiate a card data object by parsing CLD data.
	* @param buffer A byte array containing the CLD data.
	*/
	public static CardData parse(byte[] buffer) {
		// Only an empty buffer is rejected here; any other length goes on to parsing.
		if (buffer.length==0)
			throw new SeConnectionException(null, "Invalid CLD data returned.");
		
		CardData cardData = new CardData();
		cardData.parseRange(buffer, 0, buffer.length);
		return cardData;
	}
	
	/** {@inheritDoc} */
	@Override
	public void onItem(int tag, int length, byte[] buffer, int offset) {
		
		// Tags other than the four below are skipped without error.
		switch(tag) {
		case TAG_FRONT_SIDE:
			// A repeated front-side item is loaded into the existing object, so its pictures and
			// texts are added to the earlier ones.
			if (front==null)
				front = CardSideData.parse(true, buffer, offset, length);
			else
				front.load(buffer, offset, length);
			break;
		case TAG_BACK_SIDE:
			if (back==null)
				back = CardSideData.parse(false, buffer, offset, length);
			else
				back.load(buffer, offset, length);
			break;
		case TAG_VERSION:
			// Only the first value byte is kept, read unsigned, so 0xFF gives 255 rather than -1.
			version = buffer[offset] & 0xFF;
			break;
		case TAG_FORM_FACTOR:
			formFactor = buffer[offset] & 0xFF;
			break;
		}
	}
	
	/** {@inheritDoc} */
	public CardSide getBack() { return back; }
	
	/** {@inheritDoc} */
	public int getFormFactor() { return formFactor; }
	
	/** {@inheritDoc} */
	public CardSide getFront() { return front; }
	
	/** {@inheritDoc} */
	public int getVersion() { return version; }

	/** {@inheritDoc} */
	public boolean hasBack() { return back != null; }

	/** {@inheritDoc} */
	public boolean hasFront() { return front != null; }
}
