/*
 * Carries one transaction through the TransactionLog interface and can be built three ways: from
 * an outcome alone for timeout reports, from a PaymentRecord's currency and amount for payment
 * responses, or parsed from a 20-byte card log entry. Only the outcome, and the currency and
 * amount through updateFrom, change after construction.
 */
package com.calrolix.mpl.mastercard;

import com.calrolix.lokmpl.Currency;
import com.calrolix.lokmpl.emv.TransactionLog;
import com.calrolix.mpl.common.Currencies;
import com.calrolix.currency.BcdUtils;
import com.calrolix.currency.ByteUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * Payment transaction log record.
 * 
 * <table>
 * <tr><td align="center">Field</td><td align="right">Length</td></tr>
 * <tr><td>Flags</td><td align="right">1</td></tr>
 * <tr><td>Amount</td><td align="right">6</td></tr>
 * <tr><td>Currency code</td><td align="right">2</td></tr>
 * <tr><td>Date</td><td align="right">3</td></tr>
 * <tr><td>Transaction identifier</td><td align="right">2</td></tr>
 * <tr><td>AppCapabilities</td><td align="right">6</td></tr>
 * </table>
 *
 */
public class TransactionRecord implements TransactionLog {
	public static final int TYPE_DEFAULT = 0;
	/**
	 * These occupy the top two bits of the flags byte, 0x40 and 0x80.
	 */
	public static final int OUTCOME_ONLINE = 1 << 6;
	public static final int OUTCOME_OFFLINE = 2 << 6;
	
	private int flags = 0;
	
	private long amount;
	private Currency currency;
	private Date date;
	
	/**
	 * Stays -1 unless the record is parsed from a log entry.
	 */
	private int transactionId = -1;
	private AppCapabilities details;
	private int outcome;
	
	/*
	 * Record holding only an outcome
	 */
	public TransactionRecord(int outcome) {
		// Flags stay 0 and date, currency and details stay null, so isTransactionCompletedOffline
		// returns true.
		this.outcome = outcome;
	}
	
	/*
	 * Record built from a payment result
	 */
	public TransactionRecord(PaymentRecord record) {
		// Details stay null and the outcome starts at 0 until processPaymentResponse sets it.
		currency = record.getCurrency();
		amount = record.getAmount();
		this.outcome = 0;
	}

	/*
	 * Record parsed from a 20 byte log entry
	 */
	private TransactionRecord(byte[] value) {
		flags = value[0] & 0xff;
		// The top two bits give the outcome: 00 gives 2, 01 or 10 gives 0, and 11 gives -1. For
		// example, flags 0x85 mask to 0x80, giving 0.
		switch (flags & 0xc0) {
		case 0: outcome = 2; break;
		case OUTCOME_ONLINE: outcome = 0; break;
		case OUTCOME_OFFLINE: outcome = 0; break;
		default: outcome = -1; break;
		}
		
		// Layout: flags at 0, BCD amount at 1 to 6, currency at 7 to 8, date at 9 to 11, id at 12
		// to 13 and capabilities at 14 to 19, which fills all 20 bytes.
		amount = BcdUtils.bcdToLong(value, 1, 6);
		
		int code = ByteUtils.readUnsignedShort(value, 7);
		currency = Currencies.findByCode(new Integer(code));
		
		// The day comes from the card, while the hour, minute and second come from the clock at
		// parse time.
		Calendar date = Calendar.getInstance();
		Calendar time = Calendar.getInstance();
		date.setTime(BcdUtils.readDate(value, 9));
		date.set(Calendar.HOUR_OF_DAY, time.get(Calendar.HOUR_OF_DAY));
		date.set(Calendar.MINUTE, time.get(Calendar.MINUTE));
		date.set(Calendar.SECOND, time.get(Calendar.SECOND));
		this.date = date.getTime();

		transactionId = ByteUtils.readUnsignedShort(value, 12);
		details = AppCapabilities.fromBytes(value, 14);
	}
	
	public static TransactionRecord parse(byte[] record) {
		// A null array or any length other than 20 yields null instead of a record.
		return (record == null || record.length != 20) ? null : new TransactionRecord(record);
	}
	
	public int getFlags() {
		return flags;
	}
	
	public void setTransactionOutcome(int outcome) {
		this.outcome = outcome;
	}
	
	public void updateFrom(PaymentRecord pr) {
		currency = pr.getCurrency();
		amount = pr.getAmount();
	}
	
	public AppCapabilities getDetails() {
		return details;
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
		return 0;
	}

	@Override
	public String getPayee() {
		return null;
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
		// Every record reports type 1.
		return 1;
	}

	@Override
	public boolean isTransactionCompletedOffline() {
		// Returns true whenever bit 0x80 of flags is clear; for example, 0x45 gives true and 0x85
		// gives false.
		return (flags & OUTCOME_OFFLINE) != OUTCOME_OFFLINE;
	}
}
