/*
 * Holds one transaction log entry and exposes it through the TransactionLog getters. A record is
 * either made from an outcome alone, with every other field left at its default, or built by
 * parse. Parse walks a layout of tags and lengths alongside a buffer of values laid end to end,
 * and stores the values of the tags it recognises. Unrecognised tags are skipped by their length,
 * and setOutcome can later overwrite the parsed outcome.
 */
package com.calrolix.mpl.payment;

import com.calrolix.lokmpl.Currency;
import com.calrolix.lokmpl.emv.TransactionLog;
import com.calrolix.mpl.common.Currencies;
import com.calrolix.currency.BcdUtils;
import com.calrolix.currency.ByteUtils;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Date;

/**
 * The record for payment transaction log.
 */
public class TransactionRecord implements TransactionLog {
	
	
	/**
	 * Set when the top two bits of the 0x9F27 value are both clear.
	 */
	private static final int OUTCOME_OTHER = 2;

	public static final int AUTH_METHOD_BITS_64 = 0x40;
	public static final int ONLINE_AUTH_BITS_128 = 0x80;
	
	/**
	 * Raw 0x9F27 byte; it stays 0 when that tag is absent, so isTransactionCompletedOffline then
	 * returns true.
	 */
	private int terminalFlags = 0;
	
	/*
	 * The fields for the transaction record.
	 */
	private int transactionId = -1;
	private int transactionType = 0;
	private long amount;
	private long otherAmount;
	private Date date;
	private Currency currency;
	private String payee;
	private int outcome;

	public static final int OUTCOME_APPROVED = 0;
	
	/**
	 * Creates a partially populated record.
	 */
	public TransactionRecord(int transactionOutcome) {
		// Only the outcome is set here: the id stays -1, the type 0, the amounts 0, and the date,
		// currency and payee null.
		this.outcome = transactionOutcome;
		
	}

	/**
	 * Loads a transaction log record.
	 * 
	 * @param tags
	 *            the tags and lengths describing the record layout
	 * @param tlvs
	 *            the record data
	 */
	private TransactionRecord(byte[] tags, byte[] tlvs) {
		
		int firstTagIndex = 0;
		int lengthIndex;
		int currencyCode;
		int dataLen;
		int tagName;

		// Each tag in tags is followed by one length byte, and tlvs holds only the values, so
		// dataIndex advances by each length; e.g. tags {0x9A,3,0x9F,0x02,6} puts the date at
		// tlvs[0..2] and the amount at tlvs[3..8].
		for (int dataIndex = 0; dataIndex < tlvs.length && firstTagIndex < tags.length; dataIndex += dataLen) {

			lengthIndex = firstTagIndex + 1;
			tagName = tags[firstTagIndex] & 0xFF;
			
			/* two-byte tag */
			if ((tagName & 0x1F) == 0x1F) {
				// A first byte whose low five bits are all set starts a two-byte tag, e.g. 0x9F
				// then 0x02 gives 0x9F02.
				tagName = (tagName << 8) + (tags[lengthIndex] & 0xFF);
				lengthIndex++;
			}
			
			firstTagIndex = lengthIndex + 1;
			dataLen = tags[lengthIndex] & 0xFF;

			switch (tagName) {
			case 0x9A:
				this.date = BcdUtils.readDate(tlvs, dataIndex);
				
				/* keep the record's date with the current time of day */
				Calendar cal = Calendar.getInstance();
				Calendar now = Calendar.getInstance();
				cal.setTime(date);
				
				cal.set(Calendar.HOUR_OF_DAY, now.get(Calendar.HOUR_OF_DAY));
				cal.set(Calendar.MINUTE, now.get(Calendar.MINUTE));
				cal.set(Calendar.SECOND, now.get(Calendar.SECOND));
				
				date = cal.getTime();
				break;
			case 0x9C:
				// A high nibble of 0x02 gives type 3; otherwise the type is 1 or 2 by the other
				// amount, and 0x9F03 upgrades 1 to 2, so the result does not depend on tag order.
				if ((byte) (tlvs[dataIndex] >> 4) == 0x02) {
					transactionType = 3;
				}
				else if (otherAmount == 0) {
					transactionType = 1;
				}
				else {
					transactionType = 2;
				}
				break;
			case 0x5F2A:
				currencyCode = ByteUtils.readUnsignedShort(tlvs, dataIndex);
				currency = Currencies.findByCode(new Integer(currencyCode));
				break;
			case 0x9F02:
				amount = BcdUtils.bcdToLong(tlvs, dataIndex, dataLen);
				break;
			case 0x9F03:
				otherAmount = BcdUtils.bcdToLong(tlvs, dataIndex, dataLen);
				if (otherAmount > 0 && transactionType == 1) {
					transactionType = 2;
				}
				break;
			case 0x9F27:
				terminalFlags = (tlvs[dataIndex] & 0xFF);
				
				// The top two bits decide: 0x00 gives OUTCOME_OTHER, 0x40 or 0x80 gives approved,
				// and 0xC0 gives 1.
				switch (terminalFlags & 0xC0) {
				case 0x00:
					this.outcome = OUTCOME_OTHER;					
					break;
				case 0x80:
				case 0x40:
					this.outcome = OUTCOME_APPROVED;
					break;
				default:
					this.outcome = 1;
				}
				break;
			case 0x9F36:
				this.transactionId = ByteUtils.readUnsignedShort(tlvs, dataIndex);
				break;
			case 0x9F4E:
				try {
					// On an encoding failure, payee stays unset; a value that is blank after
					// trimming becomes null.
					payee = new String(tlvs, dataIndex, dataLen, "UTF-8");
				} catch (UnsupportedEncodingException uee) {
					break;
				}
				payee = payee.trim();
				if (payee.length() == 0) {
					payee = null;
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Returns the encoded data as a transaction log, or null if either
	 * argument is null.
	 * 
	 * @param tags
	 * @param tagData
	 * @return
	 */
	public static TransactionRecord parse(byte[] tags, byte[] tagData) {
		
		if (tags == null || tagData == null) {
			return null;
		} else {
			return new TransactionRecord(tags, tagData);
		}
	}
	
	public long readOtherAmount() {
		return otherAmount;
	}
	
	/**
	 * Overwrites any outcome taken from 0x9F27.
	 */
	public void setOutcome(int outcome) {
		this.outcome = outcome;
	}

	@Override
	public long getAmount() {
		return amount;
	}

	@Override
	public Currency getCurrency() {
		return currency;
	}

	@Override
	public Date getDate() {
		return date;
	}

	@Override
	public long getOtherAmount() {
		return otherAmount;
	}

	@Override
	public String getPayee() {
		return payee;
	}

	@Override
	public int getTransactionIdentifier() {
		return transactionId;
	}

	@Override
	public int getTransactionOutcome() {
		return outcome;
	}

	@Override
	public int getTransactionType() {
		return transactionType;
	}

	@Override
	public boolean isTransactionCompletedOffline() {
		// Offline whenever bit 0x80 is clear, e.g. 0x40 gives true, while 0x80 or 0xC0 gives
		// false.
		return ((terminalFlags & ONLINE_AUTH_BITS_128) != ONLINE_AUTH_BITS_128);
	}

}
