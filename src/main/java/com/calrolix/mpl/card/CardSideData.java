package com.calrolix.mpl.card;

import com.calrolix.currency.ByteUtils;
import com.calrolix.currency.TlvParser;
import com.calrolix.lokmpl.mastercard.cld.Background;
import com.calrolix.lokmpl.mastercard.cld.CardSide;

import java.util.Enumeration;
import java.util.Vector;

/**
* Class encapsulating data on a card side.
*/
public class CardSideData extends TlvParser implements CardSide {
	
	/**
	 * Tags 19 to 24 are the items found inside one side's data. onItem ignores any other tag.
	 */
	private static final byte TAG_BACKGROUND = 19;
	private static final byte TAG_PICTURES = 20;
	private static final byte TAG_FEATURES = 21;
	private static final byte TAG_ALWAYS_TEXT = 22;
	private static final byte TAG_PROTECTED_TEXT = 23;
	private static final byte TAG_UNPROTECTED_TEXT = 24;
	
	CardBackground background;
	/**
	 * A 16-bit mask. 0x0100 means chip on the front and magnetic stripe on the back. 0x0200 means
	 * signature on the back, and brand mark top on either side. 0x0400 means brand mark, front
	 * only. The low five bits are a brand code, where 0 and 1 match the two brand getters.
	 */
	int features;

	/**
	 * The feature getters read this flag on every call, so it can be set after the data has been
	 * parsed.
	 */
	boolean front = false;

	// Collections of multi-part CLD items.
	Vector pictures = new Vector();
	Vector alwaysText = new Vector();
	Vector protectedText = new Vector();
	Vector unprotectedText = new Vector();

	/**
	 * While locked is true, background and features keep their values when more data is parsed.
	 * Picture and text items are still appended.
	 */
	boolean locked = false;

	/**
	* Instantiate a card data object by parsing CLD data.
	* @param front Whether this object represents the front or back of the card.
	* @param buffer A byte array containing the CLD data assigned to this side.
	* @param offset The offset of the tag data.
	* @param length The length of the tag data.
	*/
	public static CardSideData parse(boolean front, byte[] buffer, int offset, int length) {
		CardSideData sideData = new CardSideData();
		// front is assigned after parsing because onItem does not read it.
		sideData.parseRange(buffer, offset, length);
		sideData.front = front;
		return sideData;
	}

	/** {@inheritDoc} */
	@Override
	public void onItem(int tag, int length, byte[] buffer, int offset) {
		
		// Background and features are replaced by any later occurrence. Picture and text items
		// accumulate in the order their tags appear.
		switch(tag) {
		case TAG_BACKGROUND:
			if (!locked)
				background = new CardBackground(buffer, offset, length);
			break;
		case TAG_PICTURES:
			pictures.addElement(new CardPicture(buffer, offset, length));
			break;
		case TAG_FEATURES:
			if (!locked)
				features = ByteUtils.readUnsignedShort(buffer, offset);
			break;
		case TAG_ALWAYS_TEXT:
			alwaysText.addElement(new CardText(buffer, offset, length));
			break;
		case TAG_PROTECTED_TEXT:
			protectedText.addElement(new CardText(buffer, offset, length));
			break;
		case TAG_UNPROTECTED_TEXT:
			unprotectedText.addElement(new CardText(buffer, offset, length));
			break;
		}
	}

	/**
	* Indicate whether this is the front of the card.
	* @param front true if this is the front.
	*/
	public void setFront(boolean front) { this.front = front; }
	
	/**
	* Load card data using a byte array.
	* @param buffer A byte array containing the data to load.
	* @param offset The offset of the data.
	* @param length The length of the data.
	*/
	public void load(byte[] buffer, int offset, int length) {
		// Adds to the existing data rather than replacing it. Lists grow, and an unlocked
		// background or features value is overwritten.
		parseRange(buffer, offset, length);
	}

	/** {@inheritDoc} */
	public Enumeration getAlwaysText() { return alwaysText.elements(); }
	
	/** {@inheritDoc} */
	public Background getBackground() { return background; }
	
	/** {@inheritDoc} */
	public Enumeration getPictures() { return pictures.elements(); }
	
	/** {@inheritDoc} */
	public Enumeration getProtectedText() { return protectedText.elements(); }
	
	/** {@inheritDoc} */
	public Enumeration getUnprotectedText() { return unprotectedText.elements(); }
	
	/** {@inheritDoc} */
	public boolean isAlwaysTextPresent() { return !alwaysText.isEmpty(); }
	
	/** {@inheritDoc} */
	public boolean isBrandMarkPresent() { return front && ((features & 0x0400) != 0); }
	
	/** {@inheritDoc} */
	public boolean isBrandMarkTop() { return ((features & 0x0200) != 0); }
	
	/** {@inheritDoc} */
	public boolean isBrandMasterCard() { return ((features & 0x001F) == 0); }
	
	/** {@inheritDoc} */
	public boolean isBrandMestro() { return ((features & 0x001F) == 1); }
	
	/** {@inheritDoc} */
	public boolean isChipPresent() { return front && ((features & 0x0100) != 0); }
	
	/** {@inheritDoc} */
	public boolean isMagStripePresent() { return !front && ((features & 0x0100) != 0); }
	
	/** {@inheritDoc} */
	public boolean isProtectedTextPresent() { return !protectedText.isEmpty(); }
	
	/** {@inheritDoc} */
	public boolean isSignaturePresent() { return !front && ((features & 0x0200) != 0); }
	
	/** {@inheritDoc} */
	public boolean isUnprotectedTextPresent() { return !unprotectedText.isEmpty(); }
}
