package com.calrolix.lokmpl.visa;

/**
 * Contains Visa account details. These details are typically printed on a Visa
 * card and are used to make card-not-present transactions.
 */
public interface AccountDetails {
    /**
     * Gets the name of the account holder.
     * 
     * @return The name as kept in the Visa application on the secure element.
     *         This uses an ISO-8859 format.
     */
    public String getAccountHolder();

    /**
     * Gets the card verification value 2 (CVV2).
     * 
     * @return The CVV2 number which is sometimes printed on the card.
     */
    public String getCvv2();

    /**
     * Gets the expiry date of the account.
     * 
     * @return This is in the format YYMM.
     */
    public String getExpiryDate();

    /**
     * Gets the Primary Account Number (PAN) which is the number given by the
     * issuer for identifying the account.
     * 
     * @return The PAN as an ISO-8859 string of characters. This consists of
     *         the bank identifier number first, followed by the account
     *         number in the bank, finishing with a check digit.
     */
    public String getPrimaryAccountNumber();
}
