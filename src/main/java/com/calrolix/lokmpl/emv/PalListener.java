package com.calrolix.lokmpl.emv;

/**
 * Handles asynchronous events for the <code>PAL</code>.
 */
public interface PalListener {
    /**
     * Called in response to an application state request being sent to the PAL,
     * or at other times when the PAL returns it.
     * 
     * @see Pal#requestApplicationState
     * @param cardStatusWord
     *            The status word indicating the current application state.
     */
    public void applicationState(int cardStatusWord);

    /**
     * Called by the PAL application if PIN handling fails for <code>requestChangePin()</code>. This implies the
     * PIN was not changed successfully.
     * 
     * @param reason
     *            The reason for the failure and could be one of:
     *            <ul>
     *            <li><code>PinErrors.WRONG_PIN</code>The last PIN was incorrect and no retries were available.
     *            When in a PIN entry state, more PIN retries may be available,
     *            decreasing the maximum number of retries.
     *            <li><code>PinErrors.CARD_LOCKED</code>The Light-On Key's secure element is locked
     *            and no PIN retries are allowed. This may need unlocking by
     *            the consumer.
     *            <li><code>PinErrors.ERROR_CHANGE_PIN_NOT_ALLOWED</code>The secure element does not support a PIN
     *            change.
     *            </ul>
     */
    public void changePinFailure(int reason);

    /**
     * Called by the PAL application if PIN change operation succeeds or fails
     * due to interface or general PIN errors.
     * 
     * @param status
     *            In the case of success, the general status. In the case of
     *            failure, the PIN error status and could be one of:
     *            <ul>
     *            <li><code>PinErrors.ERROR_CHANGE_PIN_UNSPECIFIED</code>Unspecified failure.
     *            <li><code>PinErrors.ERROR_CHANGE_PIN_NOT_SUPPORTED</code>The PIN change is not
     *            supported.
     *            <li><code>PinErrors.ERROR_OPERATION_CANCELLED</code>The application request was
     *            cancelled before completion.
     *            </ul>
     */
    public void changePinSuccess(int status);

    /**
     * Called in response to a <code>requestConsumerVerification()</code> to indicate
     * that a PIN or other verification was successful.
     * 
     * @param currentVerificationLevel
     *            The current verification level and could be either:
     *            <ul>
     *            <li><code>ConsumerVerificationLevels.PIN_PERFORMED</code>Verification mechanism is a
     *            PIN.
     *            <li><code>ConsumerVerificationLevels.UNDEFINED</code>Undefined verification
     *            level.
     *            </ul>
     * @see com.calrolix.lokmpl.emv.ConsumerVerificationLevels
     */
    public void consumerVerificationSuccess(int currentVerificationLevel);

    /**
     * Called in response to a <code>requestPairing()</code> to indicate that a PIN or
     * other verification was successful.
     * 
     * @param status
     *            Not important by default so returns
     *            0x00 (<code>PairingOutcomes.SUCCESS</code>).
     * @param currentVerificationLevel
     *            The current verification level and could be either:
     *            <ul>
     *            <li><code>ConsumerVerificationLevels.PIN_PERFORMED</code>Verification mechanism is a
     *            PIN, the value of 2.
     *            <li><code>ConsumerVerificationLevels.UNDEFINED</code>Undefined verification level,
     *            the value of 0.
     *            </ul>
     * @see com.calrolix.lokmpl.emv.ConsumerVerificationLevels
     */
    public void pairingSuccess(int status, int currentVerificationLevel);

    /**
     * Called if PIN handling fails during operations for pairing or
     * verification. The relevant <code>pairingSuccess()</code> or
     * <code>consumerVerificationSuccess()</code> was not called.
     * 
     * @param status
     *            The reason why the pairing or verification operation did not
     *            complete and could be one of:
     *            <ul>
     *            <li><code>PinErrors.WRONG_PIN</code> The last PIN was incorrect and no retries
     *            were available. When in a PIN entry state, more PIN retries
     *            may be available, decreasing the maximum number of retries.
     *            <li><code>PinErrors.CARD_LOCKED</code> The Light-On Key's secure element is locked
     *            and no PIN retries are allowed. This may need unlocking by
     *            the consumer.
     *            <li><code>PinErrors.ERROR_CHANGE_PIN_NOT_ALLOWED</code> The secure element does
     *            not support a PIN change.
     *            </ul>
     */
    public void pinFailure(int status);

    /**
     * Called if the PAL cannot handle the request.
     * 
     * @param status
     *            The reason for the error and could be:
     *            <ul>
     *            <li><code>SecureElementErrors.SECURE_ELEMENT_IS_RESET</code>, which indicates that
     *            the PAL or secure element has been reset, restarted or
     *            power-cycled and any operations not completed.
     *            </ul>
     */
    public void secureElementCommunicationError(int status);

    /**
     * Called by the PAL application if the PIN needs to be submitted, such as
     * when the <code>requestChangePin()</code> method has been called. The
     * PIN must be sent using the <code>submitPin()</code> method unless it is
     * cancelled for the change PIN operation by the consumer at the device. If
     * <code>cancelRequest()</code> is called, the application will receive
     * <code>changePinFailure(SecureElementErrorCodes.ERROR_RESULT_CANCEL)</code>.
     * 
     * @see Pal#requestChangePin
     * @param ps
     *            The PAL reference.
     * @param pinTriesRemaining
     *            The number of PIN tries remaining.
     */
    public void requestPin(Pal ps, int pinTriesRemaining);

    /**
     * Called by the PAL application if the PIN needs to be submitted, such as
     * when the <code>requestPairing()</code> or <code>requestConsumerVerification()</code> method has been
     * called and a PIN error occurred in the Light-On Key's secure element. The
     * PIN must be sent using the <code>submitPin()</code> method; the only
     * other method allowed at that time to occur in <code>Pal</code> is
     * <code>cancelRequest()</code>.
     * 
     * @see Pal#requestPairing
     * @see Pal#requestConsumerVerification
     * @see Pal#cancelRequest
     * @param ps
     *            The PAL instance.
     * @param pinRetriesRemaining
     *            The number of PIN tries remaining.
     */
    public void requestPinRetry(Pal ps, int pinRetriesRemaining);

    /**
     * Called by the PAL application if the PIN needs to be submitted such as
     * when the <code>requestChangePin()</code> method has been
     * called and a PIN error occurred in the Light-On Key's secure element.
     * <code>submitPin()</code> must be called with the correct PIN.
     * 
     * @see Pal#requestChangePin
     * @param ps
     *            The PAL instance.
     * @param pinRetriesRemaining
     *            The number of PIN tries remaining.
     */
    public void requestChangePinRetry(Pal ps, int pinRetriesRemaining);
}
