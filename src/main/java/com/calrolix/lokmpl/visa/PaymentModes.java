package com.calrolix.lokmpl.visa;

/**
 * Defines the payment modes for Visa. These are always available, available
 * only when paired, and only when consumer-initiated.
 * <p>
 * This is used in the {@link VisaPayment#requestSetPaymentMode} method and
 * {@link VisaPaymentListener#paymentModeSetSuccess} method and to find the
 * value that has been returned by {@link VisaPayment#getPaymentMode}.
 */
public final class PaymentModes {
    /**
     * Always allow contactless payments.
     * <p>
     * <b>Note: </b>This is not recommended on systems without physical consumer
     * verification, such as a screen-lock.
     */
    public final static int ALWAYS = 0x00;

    /**
     * Only allow contactless payments when the Light-On Key is paired. This is less
     * secure than consumer-initiated because a paired Light-On Key indicates the
     * consumer should be around as the Light-On Key is normally kept close by,
     * thus reducing the chance of theft, although this state may still fall
     * when the Light-On Key is inactive.
     */
    public final static int WHEN_PAIRED = 0x01;

    /**
     * Only allow consumer-initiated payments and not unattended payments.
     * Payments may be initiated manually on the Light-On Key or from requested
     * payments from either device.
     * <p>
     * In this mode, <code>VisaPayment.requestPaymentResult()</code> or
     * <code>VisaPayment.requestConsumerInitiatedPayment()</code> should be
     * used to send the transaction details to the secure element.
     */
    public final static int ONLY_CONSUMER_INITIATED = 0x02;
}
