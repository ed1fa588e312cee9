package com.calrolix.lokmpl.emv;

import com.calrolix.lokmpl.BusyException;
import com.calrolix.lokmpl.RestrictedByApplicationStateException;
import com.calrolix.lokmpl.RestrictedByPersonalisationException;

/**
 * Enables access to the features supported by the PAL. This is the base
 * interface of functionality shared by all PALs. Instances of this interface
 * are acquired by retrieving properties using an
 * <code>lokmpl.LightOnKeyDevice</code> object and <code>LokMPL</code>
 * entity.
 * <p>
 * The methods allow the device to check that PAL services are currently
 * available and to request the supported PAL services such as pairing.
 * <p>
 * These actions are usually performed in response to instructions from the
 * device. Each action that may take place asynchronously has an associated
 * listener interface which must be registered when acquiring the service
 * interface.
 */
public interface Pal {
    /**
     * Cancels the last request sent to the PAL such as a request for pairing
     * or consumer verification, if the last request has not yet completed.
     */
    public void cancelRequest();

    /**
     * Closes access to this interface of the EMV PAL for this application. It
     * is optional for an application to call this method once it has finished
     * using this interface. This allows other applications which implement the
     * PAL support interfaces to use these features.
     */
    public void close();

    /**
     * Gets the PAL's Copyright information.
     * 
     * @return The PAL Copyright as a string.
     */
    public String getCopyright();

    /**
     * Gets payment functionality, allowing transaction log information to be
     * retrieved.
     * 
     * @param listener
     *            The listener to be informed of asynchronous events.
     * @return The payment object.
     * @throws RestrictedByApplicationStateException
     *             If the application is in a state where the payment cannot be
     *             performed. The current state of the application is reported
     *             after {@link #requestApplicationState}.
     * @throws RestrictedByPersonalisationException
     *             If the application is not configured to allow payments.
     */
    public Payment getPayment(PaymentListener listener) throws RestrictedByApplicationStateException,
            RestrictedByPersonalisationException;

    /**
     * Gets the details of the secure element for this Light-On Key device
     * including its operating system, the applications installed and the
     * settings for this application.
     * 
     * @return The secure element details as a string of text.
     */
    public String getSecureElementDetails();

    /**
     * Gets the version of the PAL.
     * 
     * @return The PAL version as a string.
     */
    public String getVersion();

    /**
     * Ascertains if the PAL is activated.
     * 
     * @return True if the PAL is activated, otherwise false.
     */
    public boolean isActivated();

    /**
     * Indicates whether the PIN change is supported.
     * 
     * @return True if PIN changes are supported, otherwise false.
     * @throws RestrictedByApplicationStateException
     *             If the application is not in an appropriate state to request
     *             support.
     */
    public boolean isChangePinSupported() throws RestrictedByApplicationStateException;

    /**
     * Reads the paired status from the Light-On Key's secure element.
     * 
     * @return True if the Light-On Key is currently paired with the device,
     *         otherwise false.
     */
    public boolean isPaired();

    /**
     * Indicates whether the PIN is restricted.
     * 
     * @return True if the PIN is restricted, otherwise false.
     */
    public boolean isPinRestricted();

    /**
     * Sends a request to check information on the PAL and application such as
     * the current PIN try counter which is returned asynchronously.
     * 
     * @throws BusyException
     *             If the previous operation has not completed.
     * @throws RestrictedByApplicationStateException
     *             If the application is in a state where the request cannot be
     *             performed.
     */
    public void requestApplicationState() throws BusyException, RestrictedByApplicationStateException;

    /**
     * Sends a request to perform a PIN change operation on the secure element,
     * which results in a call of <code>changePinSuccess()</code> or <code>changePinFailure()</code> in the
     * listener if the PIN is changed successfully, or not. Requires that the
     * current PIN try counter may be successfully read unless the platform does
     * not require this interface for a PIN change.
     * 
     * @param currentPin
     *            The PIN currently held in the secure element as a string of
     *            four characters (0-9).
     * @param newPin
     *            The new PIN to be held in the secure element as a string of
     *            four characters (0-9).
     * @throws IllegalArgumentException
     *             If the PIN values contain invalid characters, or if either of
     *             the PINs are not four characters long.
     * @throws RestrictedByPersonalisationException
     *             If the application is not configured to allow this feature.
     * @throws RestrictedByApplicationStateException
     *             If the application is in a state where the request cannot be
     *             performed. The current state of the application is reported
     *             after {@link #requestApplicationState}.
     * @throws BusyException
     *             If the previous operation has not completed.
     */
    public void requestChangePin(String currentPin, String newPin) throws IllegalArgumentException,
            RestrictedByPersonalisationException, RestrictedByApplicationStateException, BusyException;

    /**
     * Sends a request to perform the consumer verification operation on the PAL
     * application, which results in a call of <code>consumerVerificationSuccess()</code> or
     * <code>pinFailure()</code> within the listener.
     * 
     * @throws BusyException
     *             If the previous operation has not completed.
     * @throws RestrictedByApplicationStateException
     *             If the application is in a state where the request cannot be
     *             performed. The current state of the application is reported
     *             after {@link #requestApplicationState}.
     */
    public void requestConsumerVerification() throws BusyException, RestrictedByApplicationStateException;

    /**
     * Sends a request to perform the pairing operation on the PAL application,
     * which results in a call of <code>pairingSuccess()</code> or
     * <code>pinFailure()</code> within the listener.
     * 
     * @throws BusyException
     *             If the previous operation has not completed.
     * @throws RestrictedByApplicationStateException
     *             If the application is in a state where the request cannot be
     *             performed. The current state of the application is reported
     *             after {@link #requestApplicationState}.
     */
    public void requestPairing() throws BusyException, RestrictedByApplicationStateException;

    /**
     * Sends a PIN to the PAL, used to perform the requested actions that
     * require the secure element's PIN.
     * 
     * @param pin
     *            The PIN as a string of four characters (0-9).
     * @throws IllegalArgumentException
     *             If the PIN contains invalid characters, or is not four
     *             characters long.
     * @throws IllegalStateException
     *             If the PIN is not expected by the PAL application.
     */
    public void submitPin(String pin) throws IllegalArgumentException, IllegalStateException;
}
