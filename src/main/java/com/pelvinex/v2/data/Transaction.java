/*
 * Serializable record of one payment built from a TransactionLog entry, which also saves itself as
 * the single latest transaction in a SharedPreferences file. Each instance made by the public
 * constructor overwrites the stored fields, and getLatestTransactionFromStore rebuilds an instance
 * from them. A rebuilt instance has the formatted amount and three-letter currency code but no
 * Currency or numeric amounts. On it, getAmount and getOtherAmount return 0 and getCurrency
 * returns null. An instance built from a log has a null three-letter code field.
 */
package com.pelvinex.v2.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.calrolix.lokmpl.Currency;
import com.calrolix.lokmpl.emv.TransactionLog;

import java.io.Serializable;
import java.util.Date;

public class Transaction implements Serializable
{
	// *- Private members -------------------------------------------------------

	private String payee;
	private int transactionOutcome;
	private boolean isCompletedOffline; 
	private int transactionType;
	private long amount;
	private long otherAmount;
	private Currency currency;
	private Date date;
    /**
     * Formatted amount text; it is the only form of the amount kept in the store.
     */
    private String amountWithCurrency;
    private String threeLetterCurrencyCode;

	// Database
	private static SharedPreferences prefs = null;
    private static final String DB_TABLE = "historyItem";

	// Constants
	private static final long serialVersionUID = 1L;
	/**
	 * Keys inside the historyItem file; each holds only the most recently stored value.
	 */
	private static final String DATE_KEY = "dateLong";
	private static final String PAYEE_KEY = "payee";
	private static final String TXN_TYPE_KEY = "transactionType";
	private static final String TXN_OUTCOME_KEY = "transactionOutcome";
	private static final String CURRENCY_CODE_KEY = "currencyThreeLetterCode"; 
	private static final String AMOUNT_KEY = "amountStr";
	/**
	 * Holds isCompletedOffline, whatever the key name suggests.
	 */
	private static final String VERIFIED_KEY = "isVerified";
	
	
	// *- Constructors ---------------------------------------------------------

	/**
	 * Initialise the class (from TransactionLog API object)
	 * 
	 * @param logItem
	 * 		Item from Transaction Log API method call 
	 */
	public Transaction( final TransactionLog logItem, final Context context)
	{
		payee = logItem.getPayee();
		transactionOutcome = logItem.getTransactionOutcome();
		isCompletedOffline = logItem.isTransactionCompletedOffline();
		transactionType = logItem.getTransactionType();
		amount = logItem.getAmount();
		otherAmount = logItem.getOtherAmount();
		currency = logItem.getCurrency();
		date = logItem.getDate();
        amountWithCurrency = currency.formatAmount(amount);

        // Saving happens inside the constructor, so just creating a Transaction from a log
        // replaces the stored latest one.
        storeCurrentTransaction(context);
	}

	/**
	 *  Overloaded private contructor used by the getLatestTransactionFromStore method
	 *  to re-create a transaction object a previously stored one (retrieved from 
	 *  SharedPreferences).
	 */ 
    private Transaction(final String amountStr, final String currencyCode, final String payee,
        final long date, final int transactionType, final int transactionOutcome, final boolean isCompletedOffline)
	{
		this.amountWithCurrency = amountStr;
        this.threeLetterCurrencyCode = currencyCode;
		this.payee = payee;
		this.transactionOutcome = transactionOutcome;
		this.transactionType = transactionType;
		// A missing stored date arrives as -1, which becomes one millisecond before the epoch.
		this.date = new Date(date);
        this.isCompletedOffline = isCompletedOffline;
	}
	
	
	// *- Public methods -------------------------------------------------------

	public String getPayee()
	{
		return payee;
	}

	
	public int getTransactionOutcome()
	{
		return transactionOutcome;
	}

	public boolean isTransactionCompletedOffline()
	{
		return isCompletedOffline;
	}

	public int getTransactionType()
	{
		return transactionType;
	}
    
	public long getAmount()
	{
		return amount;
	}

    public long getOtherAmount()
	{
		return otherAmount;
	}

    public Currency getCurrency()
	{
		return currency;
	}

	public Date getDate()
	{
		return date;
	}

    public String getFormattedAmountString()
    {
        return amountWithCurrency;
    }

    public String getThreeLetterCurrencyCodeString()
    {
        return threeLetterCurrencyCode;
    }

	/**
	 *  Store the passed transaction's information in the history store 
	 */
    private void storeCurrentTransaction( final Context context)
	{
    	// Reassigns the static prefs field shared by all instances and by
    	// getLatestTransactionFromStore.
    	prefs = context.getSharedPreferences(DB_TABLE, 0);
        if( prefs != null )
		{
            // The public constructor has already set this; the amount is formatted again only if
            // it is still null.
            if (amountWithCurrency == null)
            {
                amountWithCurrency = currency.formatAmount(amount);
            }
            Log.d("VODA", "Storing amount = " + amountWithCurrency);
            // Each field is committed on its own, amount first, so seven separate synchronous
            // writes happen per stored transaction.
            prefs.edit().putString(AMOUNT_KEY, amountWithCurrency).commit();
            prefs.edit().putString(PAYEE_KEY, payee).commit();
            prefs.edit().putInt(TXN_OUTCOME_KEY, transactionOutcome).commit();
            prefs.edit().putString(CURRENCY_CODE_KEY, currency.getThreeLetterCode()).commit();
            prefs.edit().putInt(TXN_TYPE_KEY, transactionType).commit();
            prefs.edit().putLong(DATE_KEY, date.getTime()).commit();
            prefs.edit().putBoolean(VERIFIED_KEY, isTransactionCompletedOffline()).commit();
		}
	}

	/**
	 *  Retrieve the latest transaction saved to the store and create a 
	 *  Transaction object from this.
	 * 
	 * @param context
	 *  	Current context
	 */
	public static Transaction getLatestTransactionFromStore( final Context context )
	{
        Transaction transaction = null;
		prefs = context.getSharedPreferences(DB_TABLE, 0);
        if( prefs != null )
		{
            final String amtStr = prefs.getString(AMOUNT_KEY, null);
            final String payee = prefs.getString(PAYEE_KEY, null);
            // Missing values come back as -1, null or false and are passed on unchanged.
            final int outcome = prefs.getInt(TXN_OUTCOME_KEY, -1);
            final String threeLetterCode = prefs.getString(CURRENCY_CODE_KEY, null);
            final int txnType = prefs.getInt(TXN_TYPE_KEY, -1);
            final long date = prefs.getLong(DATE_KEY, -1);
            final boolean isVerified = prefs.getBoolean(VERIFIED_KEY, false);

            // Only the amount decides whether a transaction is rebuilt; for example, an amount
            // stored without a payee yields a transaction with a null payee.
            if( amtStr != null )
                transaction = new Transaction(amtStr, threeLetterCode, payee, date, txnType, outcome, isVerified);
		}
		return transaction;
	}
}
