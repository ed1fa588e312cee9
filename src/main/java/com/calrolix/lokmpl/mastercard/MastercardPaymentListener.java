/*
 * Extends the payment listener with one callback that reports both authorisation levels after they
 * are set successfully.
 */
package com.calrolix.lokmpl.mastercard;

import com.calrolix.lokmpl.emv.PaymentListener;

/**
 * Handles asynchronous events for <code>Payment</code>.
 */
public interface MastercardPaymentListener extends PaymentListener {
    public void paymentAuthorisationLevelSetSuccess(int currencyLevel, int noCurrencyLevel);
}
