/*
 * Decodes one fixed-layout ASCII balance entry from a byte array into an immutable BalanceDetails
 * value. parse reads 20 bytes from off: a 2-digit account type, a 2-digit partial amount type, a
 * 3-character currency code, a credit marker and a 12-digit amount. The getters only return what
 * parse stored.
 */
package com.calrolix.mpl.issuer;

import com.calrolix.lokmpl.Currency;
import com.calrolix.lokmpl.visa.BalanceDetails;
import com.calrolix.mpl.common.Currencies;
import com.calrolix.mpl.common.CurrencyImpl;

import java.io.UnsupportedEncodingException;

public class BalanceRecord implements BalanceDetails {

	private final int accountType;
	private final Currency currency;
	private final boolean credit;
	private final int amountType;
	private final long amount;

	
	private BalanceRecord(int accountType, Currency currency, boolean credit, int amountType, long amount) {
		this.accountType = accountType;
		this.currency = currency;
		this.credit = credit;
		this.amountType = amountType;
		this.amount = amount;
	}

	public int getAccountType() {
		return accountType;
	}


	public long getAmount() {
		return amount;
	}

	public int getAmountType() {
		return amountType;
	}
	
	
	public Currency getCurrency() {
		return currency;
	}

	public boolean isCredit() {
		return credit;
	}

	/**
	 * The array must hold at least off+20 bytes. Non-digit text in a numeric field raises
	 * NumberFormatException.
	 */
	public static BalanceRecord parse(byte[] data, int off) {
		// Fields in balance records are all ASCII
		
		final int accountType = Integer.valueOf(decodeString(data, off, 2));
		final int partialAmountType = Integer.valueOf(decodeString(data, off + 2, 2));
		final boolean clearing = accountType == 30 || accountType == 40;
		
		int amountType = 0;
		// Partial type 1 maps to 1 for account types 30 and 40 and to 3 otherwise, and 2 maps to 2
		// or 4. Anything else gives 0, so account 40 with partial 2 yields 2.
		if (1 == partialAmountType) {
			amountType = clearing ? 1 : 3;
		}
		else if (2 == partialAmountType) {
			amountType = clearing ? 2 : 4;
		}
		else {
			amountType = 0;
		}
		
		// The three characters are parsed as hexadecimal, so "123" becomes 0x123 (291). An unknown
		// code falls back to Currencies.DEFAULT.
		Currency findCurrency = CurrencyImpl.forCode(Integer.parseInt(decodeString(data, off + 4, 3), 16));
		if (findCurrency == Currencies.UNKNOWN) {
			findCurrency = Currencies.DEFAULT;
		}
		final boolean credit = 'C' == data[off + 7];
		final long amount = Long.parseLong(decodeString(data, off + 8, 12));
		
		return new BalanceRecord(accountType, findCurrency, credit, amountType, amount);
	}

	private static String decodeString(byte[] data,int offset,int length){
		String str=null;
		try {
			str = new String(data, offset, length, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			//ignore
		}
		return str;
	}

}
