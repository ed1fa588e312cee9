package com.calrolix.lokmpl.emv;

import com.calrolix.lokmpl.BusyException;

/**
 * Enables the application to retrieve the transaction log and perform consumer
 * -initiated payments. Instances of this interface are acquired by
 * retrieving properties using an <code>lokmpl.LightOnKeyDevice</code> object and the
 * <code>lokmpl.LokMPL</code> entity.
 */
public interface Payment {
    /**
     * Requests that the payment values get set to some preset configured values with
     * the amount set to zero and a consumer-initiated payment sent to the
     * secure element.
     * 
     * @throws BusyException
     *             If the previous operation has not completed, result
     *             returned in <code>paymentResponse()</code> in
     *             <code>PaymentListener</code>.
     */
    public void requestConsumerInitiatedPayment() throws BusyException;

    /**
     * Sends a request to have the transaction result sent. If there is no valid
     * transaction result, the result from the last transaction is returned. If
     * there is no transaction result available at all, this will be indicated
     * in the <code>paymentResponse()</code> method in the payment listener.
     * 
     * @throws BusyException
     *             If the previous operation has not completed, result
     *             returned in <code>paymentResponse()</code> in <code>PaymentListener</code>.
     */
    public void requestPaymentResult() throws BusyException;

    /**
     * Sends a request to have the transaction log read and the transaction log
     * logs returned asynchronously in the <code>PaymentListener</code>'s
     * <code>transactionLog()</code> method.
     * <p>
     * The SDK may not support this method depending on the platform, which may
     * return an error in this method, or in the case of the device services in
     * the <code>PaymentListener</code>'s <code>transactionLog()</code> method.
     * 
     * @throws BusyException
     *             If a previous operation has not been completed.
     */
    public void requestTransactionLog() throws BusyException;

    /**
     * Sets the duration of time that the secure element expects to be able to
     * complete the transaction in (in milliseconds). The value should be set
     * as soon as the timeout value is known and must be set before any of the
     * other payment-related methods are sent to the PAL.
     * 
     * @param timeoutMilliseconds
     *            The timeout in milliseconds.
     */
    public void setPaymentTimeout(long timeoutMilliseconds);
}
