package com.calrolix.lokmpl.emv;

import com.calrolix.lokmpl.Currency;

import java.util.Date;

/**
 * Encapsulates information about a single transaction for payment services.
 * Instances of this interface are acquired by the
 * {@link PaymentListener#transactionLog} and {@link PaymentListener#paymentResponse}
 * methods.
 */
public interface TransactionLog {
    /**
     * Gets the transaction amount associated with the entry if it is a
     * payment.
     * 
     * @return The transaction amount in the smallest denomination of the
     *         currency.
     */
    public long getAmount();

    /**
     * Gets the currency of the transaction, if a payment has started, otherwise
     * undefined.
     * 
     * @return The transaction currency.
     */
    public Currency getCurrency();

    /**
     * Gets the date the transaction occurred if available.
     * 
     * @return The transaction date.
     */
    public Date getDate();

    /**
     * Gets the secondary or other transaction amount associated with the entry
     * if it is a payment.
     * 
     * @return The secondary transaction amount if present in the smallest
     *         denomination of the currency.
     */
    public long getOtherAmount();

    /**
     * Gets the identifier for the payee if they are known by the Light-On Key.
     * 
     * @return The payee name if known, otherwise null. An application must
     *         treat the name as if it is untrusted as it may have been
     *         tampered with if the device was compromised.
     */
    public String getPayee();

    /**
     * Gets the identifier of the transaction.
     * 
     * @return The transaction identifier.
     */
    public int getTransactionIdentifier();

    /**
     * Gets the transaction outcome in the kernel.
     * 
     * @return A number indicating the kernel outcome, see visa.TransactionOutcomes 
     * for example values for Visa payWave.
     * @see com.calrolix.lokmpl.visa.TransactionOutcomes
     */
    public int getTransactionOutcome();

    /**
     * Gets the type of the transaction, which is one of the predefined types.
     * 
     * @return The transaction type.
     */
    public int getTransactionType();

    /**
     * Indicates if the transaction was completed offline or was booked offline
     * for later completion due to no online connection.
     * 
     * @return True if the transaction was completed offline, otherwise false.
     */
    public boolean isTransactionCompletedOffline();
}
