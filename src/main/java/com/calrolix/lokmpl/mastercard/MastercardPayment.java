package com.calrolix.lokmpl.mastercard;

import com.calrolix.lokmpl.BusyException;
import com.calrolix.lokmpl.emv.Payment;

/**
 * Enables the application to retrieve the transaction log and perform consumer -
 * initiated payments. Instances of this interface are acquired by retrieving
 * properties using an <code>lokmpl.LightOnKeyDevice</code> object and the
 * <code>lokmpl.LokMPL</code> entity.
 */
public interface MastercardPayment extends Payment {
    /**
     * The minimum and current getters return MastercardPaymentAuthorisationLevels constants:
     * DEFAULT 0, ACK_REQUIRED 1, PIN_REQUIRED 2.
     */
    public int getMinimumPaymentAuthorisationLevelForCurrency();

    public int getMinimumPaymentAuthorisationLevelForNoCurrency();

    public int getPaymentAuthorisationLevelForCurrency();

    public int getPaymentAuthorisationLevelForNoCurrency();

    /**
     * Sets both levels in one request. Success is reported through
     * paymentAuthorisationLevelSetSuccess.
     */
    public void requestSetPaymentAuthorisationLevel(int currencyAuthLevel, int noCurrencyAuthLevel)
            throws IllegalArgumentException, BusyException;

    /**
     * Valid only after the PAL asks for an acknowledgement under ACK_REQUIRED; otherwise throws
     * IllegalStateException.
     */
    public void submitPaymentAck() throws IllegalStateException;
}
