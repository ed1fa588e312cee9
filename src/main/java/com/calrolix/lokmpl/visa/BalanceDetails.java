package com.calrolix.lokmpl.visa;

import com.calrolix.lokmpl.Currency;

/**
 * Contains information on an account's balance details.
 */
public interface BalanceDetails {
    /**
     * Gets the account type. This is one of the predefined account types.
     * 
     * @return The type of account.
     * @see AccountTypes
     */
    public int getAccountType();
    
    /**
     * Gets the amount of the balance in the account.
     * 
     * @return The number of units, in the smallest denomination of the account
     *         currency, 1/100 of a dollar, for example.
     */
    public long getAmount();

    /**
     * Gets the type of the amount.
     * 
     * @return The amount type, one of the values in <code>Visa.AmountTypes</code>.
     * @see AmountTypes
     */
    public int getAmountType();
    
    /**
     * Gets the currency of the details.
     * 
     * @return The currency of the balance details (such as USD, using ISO 4217 currency codes).
     */
    public Currency getCurrency();

    /**
     * Indicates if the balance is a credit value.
     * 
     * @return True if the balance is a credit, otherwise false if the value is
     *         a debit.
     */
    public boolean isCredit();
}
