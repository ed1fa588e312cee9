package com.calrolix.lokmpl.visa;

import com.calrolix.lokmpl.BusyException;
import com.calrolix.lokmpl.emv.Payment;

/**
 * Enables the application to retrieve the transaction log and perform
 * consumer-initiated payments. This interface allows the application to set
 * up modes of payments, such as enabling Visa transactions whenever the Light-On Key is
 * in range or only when the consumer is actively going to payment manually.
 * <p>
 * Instances of this interface are acquired by retrieving properties using an
 * {@link com.calrolix.lokmpl.LightOnKeyDevice} object and the {@link com.calrolix.lokmpl.LokMPL} entity.
 * <p>
 * <b>Timeout value:</b><br>
 * Timeout value is set in the accompanying Payment interface.
 */
public interface VisaPayment extends Payment {

    /**
     * Gets information about the payment modes supported by the Light-On Key.
     * 
     * @return True if the <code>PaymentModes.ALWAYS</code> payment mode is
     *         supported, otherwise false.
     */
    public boolean isAlwaysPaymentSupported();

    /**
     * Find out if this kind of payment mode is supported.
     * @return Payment mode support status.
     */
    public boolean isOnlyConsumerInitiatedSupported();

    /**
     * Find out if this kind of payment mode is supported.
     * @return Payment mode support status.
     */
    public boolean isWhenPairedPaymentSupported();

    /**
     * Completes a post-payment request transaction with the issuer.
     * 
     * @param rl
     *            The listener to inform of asynchronous events.
     * @throws BusyException
     *             If a previous operation has not been completed.
     */
    public void requestPostPaymentProcessing(IssuerUpdatesListener rl) throws BusyException;

    /**
     * Gets the current payment mode.
     * @return The payment mode, one of the values in <code>PaymentModes</code>.
     */
    public int getPaymentMode();

    /**
     * The mode is one of PaymentModes: ALWAYS 0x00, WHEN_PAIRED 0x01, ONLY_CONSUMER_INITIATED
     * 0x02. Check the matching is...Supported query first. IllegalArgumentException is declared
     * for a mode the call rejects. Success arrives in VisaPaymentListener.paymentModeSetSuccess
     * with the mode now in force, which getPaymentMode then returns. ALWAYS is not recommended on
     * systems without physical consumer verification such as a screen lock.
     */
    public void requestSetPaymentMode(int mode) throws IllegalArgumentException, BusyException;
}
