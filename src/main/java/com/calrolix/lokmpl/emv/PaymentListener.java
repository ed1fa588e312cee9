package com.calrolix.lokmpl.emv;

import java.util.Enumeration;

/**
 * Handles asynchronous events for <code>Payment</code>.
 */
public interface PaymentListener {
    /**
     * Called if the device services implement the payment privilege check
     * keyset and when this keyset becomes active (for example, the payment
     * privilege check keyset is updated or activated) and allows manual entry
     * of payment details. This method will only be called after pairing
     * succeeds or verification has succeeded after suspension due to an
     * inactivity timeout. Further manual payments require another call to this
     * method to occur.
     * 
     * @param activeTime
     *            The time span when the keyset is active, in milliseconds.
     */
    public void manualPaymentEnabled(long activeTime);

    /**
     * Called to deliver the actual transaction log entries
     * returned in response to a request for the secure element's current
     * transaction log with <code>requestTransactionLog()</code>. This is a
     * list of transaction entries containing all or most of the previous
     * transactions sent to the secure element plus the current one, if
     * available.
     * <p>
     * No payment security information other than entry IDs are available in
     * this list of entries in order to limit opportunity for attackers to
     * profile a user based on transaction history.
     * 
     * @param payments
     *            Enumeration of transaction information entries containing
     *            the secure element's transaction log (zero or more entries)
     *            in response to a call to <code>requestTransactionLog()</code>.
     * @see Payment#requestTransactionLog
     */
    public void transactionLog(Enumeration payments);

    /**
     * Called to deliver the result of a payment made by
     * <code>requestConsumerInitiatedPayment()</code>, or to receive the most
     * recent transaction performed if requesting payment results with
     * <code>requestPaymentResult()</code>. This is a single transaction
     * information entry containing the results of the most recently processed
     * transaction.
     * <p>
     * No payment security information other than an entry ID is available here
     * in order to limit opportunity for attackers to profile a user based on
     * transaction history.
     * <p>
     * Note that it is possible to be called with null in this method when a
     * request for payment results is sent (if no results were available), and
     * the information would get ignored by the application if it occurred
     * following a consumer-initiated payment.
     * 
     * @param payments
     *            The transaction information entry for the transaction
     *            requested by <code>requestPaymentResult()</code> or in
     *            response to <code>requestConsumerInitiatedPayment()</code>.
     * @see Payment#requestPaymentResult
     * @see Payment#requestConsumerInitiatedPayment
     */
    public void paymentResponse(TransactionLog payments);
}
