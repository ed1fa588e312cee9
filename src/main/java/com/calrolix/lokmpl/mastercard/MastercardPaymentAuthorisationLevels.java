package com.calrolix.lokmpl.mastercard;

/**
 * Defines the values for supported payment authorisation levels: default, ack
 * required and PIN required. This is used in the
 * {@link MastercardPayment#requestSetPaymentAuthorisationLevel} method and
 * {@link MastercardPaymentListener#paymentAuthorisationLevelSetSuccess}
 * method and to find the values that have been returned by the
 * payment authorisation level getters of {@link MastercardPayment}.
 */
public final class MastercardPaymentAuthorisationLevels {
    /**
     * Always provide recourse to the consumer.
     */
    public final static int DEFAULT = 0x00;

    /**
     * Require an acknowledgement on the device before a payment is allowed.
     * This needs the partner device to be paired and to call
     * <code>submitPaymentAck()</code> when the PAL requests this method be
     * called.
     */
    public final static int ACK_REQUIRED = 0x01;

    /**
     * Require PIN verification of the consumer. This provides authentication of
     * the cardholder on a transaction as well as a PIN change.
     */
    public final static int PIN_REQUIRED = 0x02;
}
