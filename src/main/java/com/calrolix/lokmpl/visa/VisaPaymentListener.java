package com.calrolix.lokmpl.visa;

import com.calrolix.lokmpl.emv.PaymentListener;

/**
 * Handles asynchronous events for <code>Payment</code>.
 */
public interface VisaPaymentListener extends PaymentListener {
    /**
     * Called by the PAL application when a request to set the payment mode
     * succeeds, after <code>VisaPayment.requestSetPaymentMode(int mode)</code>
     * is called.
     * 
     * @param mode
     *            The current payment mode.
     * @see VisaPayment#requestSetPaymentMode
     */
    public void paymentModeSetSuccess(int mode);

    /**
     * Called in response to a request to perform required post-payment
     * processing.
     * <p>
     * Note that the <code>postPaymentResponse()</code> method will only be
     * called if the device and the Light-On Key reach the point of exchanging messages
     * with the issuer.
     * 
     * @param status
     *            Specific to each supported payment scheme.
     * @param requestCredited
     *            Whether the request was credited.
     * @see VisaPayment#requestPostPaymentProcessing
     */
    public void postPaymentResponse(int status, boolean requestCredited);
}
