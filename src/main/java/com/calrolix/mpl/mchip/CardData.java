/*
 * Reads one snapshot of the card's application data over a MastercardCommands channel and keeps it
 * for later queries. The static load method is the only way to build an instance. It fetches the
 * flag objects and profile first, then each tagged data element in a fixed order, decoding
 * counters, limits and currency from the start of each response. After load, only setStatusFlags
 * changes any field, and every other accessor returns what was read, so values go stale until load
 * is called again.
 */
package com.calrolix.mpl.mchip;

import com.calrolix.currency.ByteUtils;
import com.calrolix.lokmpl.Currency;
import com.calrolix.lokmpl.mastercard.cld.Cld;
import com.calrolix.mpl.card.MastercardCommands;
import com.calrolix.mpl.common.Currencies;
import com.calrolix.secureelement.SeConnectionException;

import java.io.UnsupportedEncodingException;

/**
 * Data read from the card.
 */
public class CardData {

	/**
	 * Tag values passed to MastercardCommands.getData; load decodes each response.
	 */
	private static final int CURRENCY_TAG = 0xC9;
	private static final int TAG_TERTIARY_COUNTER = 0xDF4A;
	private static final int TAG_PRIMARY_COUNTER = 0xDF4D;
	private static final int TAG_SECURITY_WORD = 0xDF50;
	private static final int TAG_SECONDARY_COUNTER = 0xDF55;
	private static final int TAG_LIMITS = 0x9F4D;
	private static final int TAG_RAW_DATA = 0x9F4F;

	private int primaryCounter;
	private int secondaryCounter;
	private int tertiaryCounter;
	private byte[] rawData;
	/**
	 * Both are decoded from the TAG_LIMITS value in load, and getLogRecordCount returns limitTwo
	 * as well.
	 */
	private int limitOne;
	private int limitTwo;
	private String securityWord;
	/**
	 * The getter returns this as Cld, so this type must be assignable to Cld.
	 */
	private com.calrolix.mpl.card.CardData cardDescription;
	private Currency currency;
	private InterchangeProfile interchangeProfile;
	private CardFlags cardFlags;
	private StatusFlags statusFlags;

	private CardData() {
	}

	/**
	 * Loads data from the card.
	 */
	public static CardData load(MastercardCommands seChannel) throws SeConnectionException {
		CardData cd = new CardData();
		cd.cardFlags = seChannel.getDetails();
		cd.statusFlags = seChannel.getRecord();
		cd.interchangeProfile = seChannel.getMetadata();

		// Each counter is the unsigned short read from offset 0 of its response. A failed read
		// throws SeConnectionException out of load, so the caller never gets a partly built
		// instance.
		byte[] counter1 = seChannel.getData(TAG_PRIMARY_COUNTER);
		cd.primaryCounter = ByteUtils.readUnsignedShort(counter1, 0);
		counter1 = seChannel.getData(TAG_SECONDARY_COUNTER);
		cd.secondaryCounter = ByteUtils.readUnsignedShort(counter1, 0);
		counter1 = seChannel.getData(TAG_TERTIARY_COUNTER);
		cd.tertiaryCounter = ByteUtils.readUnsignedShort(counter1, 0);
		// Kept as returned, with no decoding; getRawData hands out this same array.
		cd.rawData = seChannel.getData(TAG_RAW_DATA);
		// Only this read is guarded. A channel failure here lets load carry on with fallback
		// limits, while a failure on any other tag ends the load.
		try {
			counter1 = seChannel.getData(TAG_LIMITS);
			int limits = ByteUtils.readUnsignedShort(counter1, 0);
			// limitOne takes the top five bits and limitTwo the low byte. For a value of 0x1A05,
			// limitOne is 3 and limitTwo is 5, and bits 8 to 10 go into neither.
			cd.limitOne = limits >> 11;
			cd.limitTwo = limits & 0xFF;
		} catch (SeConnectionException sce) {
			// Fall back to default limits.
			cd.limitOne = 1;
			cd.limitTwo = 10;
		}
		counter1 = seChannel.getData(CURRENCY_TAG);
		int currencyCode = ByteUtils.readUnsignedShort(counter1, 0);
		// The code is boxed and looked up in Currencies; what comes back for an unknown code
		// depends on that lookup.
		cd.currency = Currencies.findByCode(new Integer(currencyCode));
		cd.cardDescription = seChannel.getCardData();
		byte[] secWord = seChannel.getData(TAG_SECURITY_WORD);
		try {
			// Every Java platform must support UTF-8, so the catch below is not expected to run.
			cd.securityWord  = new String(secWord, "UTF-8");
		} catch (UnsupportedEncodingException uee) {
			// Security word is left unset.
		}

		return cd;
	}

	public int getPrimaryCounter() {
		return primaryCounter;
	}

	/**
	 * The only mutator: it replaces the flags read in load without touching the card.
	 */
	public void setStatusFlags (StatusFlags sf) {
		statusFlags = sf;
	}

	public int getSecondaryCounter() {
		return secondaryCounter;
	}

	public int getTertiaryCounter() {
		return tertiaryCounter;
	}

	public Cld getCardDescription() {
		return cardDescription;
	}

	public Currency getCurrency() {
		return currency;
	}

	public byte[] getRawData() {
		return rawData;
	}

	public int getLimitOne() {
		return limitOne;
	}

	public int getLimitTwo() {
		return limitTwo;
	}

	/**
	 * The low byte of the log entry (9F4D) is the number of log records.
	 */
	public int getLogRecordCount() {
		return limitTwo;
	}

	public String getSecurityWord() {
		return securityWord;
	}

	public CardFlags getCardFlags(){
		return cardFlags;
	}

	public StatusFlags getStatusFlags(){
		return statusFlags;
	}

	public InterchangeProfile getInterchangeProfile() {
		return interchangeProfile;
	}
}
