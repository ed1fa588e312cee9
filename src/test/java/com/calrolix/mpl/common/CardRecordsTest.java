/*
 * Checks ParsedAccountDetails and TransactionRecord against hand-built card data, and the currency
 * table by ISO numeric code written as hex. Account data must sit in a BF5D template inside a 77
 * template. Log records carry no tags, so the card's tag-and-length list decides which bytes each
 * field takes.
 */
package com.calrolix.mpl.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Calendar;

import org.junit.Test;

import com.calrolix.currency.ByteUtils;
import com.calrolix.mpl.payment.TransactionRecord;
import com.calrolix.secureelement.SeConnectionException;

/**
 * What the library reads from the card: account details (TLV, BCD PAN and expiry), log records
 * laid out by the card's tag list, and currencies by their numeric code.
 */
public class CardRecordsTest {

	@Test
	public void accountDetails() {
		ParsedAccountDetails details = ParsedAccountDetails.parse(ByteUtils.fromHex("7726" + "BF5D23"
				+ "5A084921123456780019" + "5F24032812315F200A412E204B4159412F4D52" + "DF0103343536"));
		// A 16-digit PAN is shown in groups of four; the 15-digit one below stays ungrouped.
		assertEquals("4921 1234 5678 0019", details.getPrimaryAccountNumber());
		assertEquals("12/28", details.getExpiryDate());
		assertEquals("A. KAYA/MR", details.getAccountHolder());
		assertEquals("456", details.getCvv2());
		// a 15-digit PAN (F padded) is kept as it is; tags it does not know are skipped
		assertEquals("492112345678901", ParsedAccountDetails.parse(ByteUtils.fromHex("770F" + "BF5D0C"
				+ "9F0101FF" + "5A08492112345678901F")).getPrimaryAccountNumber());
		// A wrong outer tag, an empty 77 template and a 77 template without BF5D each fail with
		// SeConnectionException.
		for (String wrong : new String[] { "6F03BF5D00", "7700", "77035F2400" })
			try {
				ParsedAccountDetails.parse(ByteUtils.fromHex(wrong));
				fail(wrong);
			} catch (SeConnectionException e) {
			}
	}

	@Test
	public void transactionRecords() {
		// Eight tag-length pairs, so each record is 3+1+2+6+6+1+2+8 = 29 bytes, laid out in this
		// order.
		byte[] tags = ByteUtils.fromHex("9A039C015F2A029F02069F03069F27019F36029F4E08");
		// a purchase approved online, in lira, at a named merchant
		TransactionRecord r = TransactionRecord.parse(tags, ByteUtils.fromHex(
				"250314" + "00" + "0949" + "000000012550" + "000000000000" + "80" + "0017" + "4B41464520323120"));
		Calendar date = Calendar.getInstance();
		date.setTime(r.getDate());
		assertEquals(2025, date.get(Calendar.YEAR));
		assertEquals(Calendar.MARCH, date.get(Calendar.MONTH));
		assertEquals(14, date.get(Calendar.DAY_OF_MONTH));
		// The type byte is mapped, not copied: 00 gives 1, 09 gives 2 below, and 20 gives 3.
		assertEquals(1, r.getTransactionType());
		// The amount is BCD, so its digits read as the decimal 12550 in minor units.
		assertEquals(12550, r.getAmount());
		assertSame(Currencies.TRY, r.getCurrency());
		assertEquals(TransactionRecord.OUTCOME_APPROVED, r.getTransactionOutcome());
		// The transaction counter is read as binary, giving 0x17 rather than decimal 17.
		assertEquals(0x17, r.getTransactionIdentifier());
		assertEquals("KAFE 21", r.getPayee());
		// Cryptogram information 0x80 requests online authorisation, so the record is not
		// completed offline. The 0x40 below is an offline approval.
		assertFalse(r.isTransactionCompletedOffline());

		// with cashback (other amount), approved offline, no payee
		r = TransactionRecord.parse(tags, ByteUtils.fromHex(
				"250101" + "09" + "0978" + "000000005000" + "000000002000" + "40" + "0018" + "2020202020202020"));
		assertEquals(2, r.getTransactionType());
		assertEquals(2000, r.getOtherAmount());
		assertSame(Currencies.EUR, r.getCurrency());
		assertTrue(r.isTransactionCompletedOffline());
		assertNull(r.getPayee());

		// a refund; the cryptogram type decides the outcome: declined (AAC) and referral
		byte[] shortTags = ByteUtils.fromHex("9C019F2701");
		assertEquals(3, TransactionRecord.parse(shortTags, ByteUtils.fromHex("2000")).getTransactionType());
		assertEquals(2, TransactionRecord.parse(shortTags, ByteUtils.fromHex("2000")).getTransactionOutcome());
		assertEquals(1, TransactionRecord.parse(shortTags, ByteUtils.fromHex("00C0")).getTransactionOutcome());
		// A missing tag list gives no record.
		assertNull(TransactionRecord.parse(null, new byte[0]));
	}

	@Test
	public void currencyLookup() {
		assertSame(Currencies.TRY, CurrencyImpl.forCode(0x949));
		assertSame(Currencies.GBP, Currencies.findByCode(0x826));
		assertSame(Currencies.UNKNOWN, CurrencyImpl.forCode(0x999));
		assertEquals("125.50 TL", Currencies.TRY.formatAmount(12550));
		assertEquals("-$1.50 USD", CurrencyImpl.forCode(0x840).formatAmount(-150, true, true));
		assertEquals("TRY", Currencies.TRY.getThreeLetterCode());
	}
}
