package com.calrolix.lokmpl.visa;

import com.calrolix.lokmpl.BusyException;
import com.calrolix.lokmpl.RestrictedByApplicationStateException;
import com.calrolix.lokmpl.RestrictedByPersonalisationException;
import com.calrolix.lokmpl.emv.Pal;

/**
 * Enables access to the features supported by the PAL. This is the base
 * interface of functionality shared by all applications that support the
 * Visa PayWave payment scheme. Instances of this interface are acquired by
 * retrieving properties using an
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
public interface VisaPal extends Pal {
    /**
     * Synchronous read. Only application state can refuse it, unlike getIssuerUpdates, which
     * personalisation can also refuse. After a refusal, requestApplicationState reports the
     * current state through PalListener.applicationState. On the returned details, getPartialPan
     * may be null when the card read failed, so callers must not assume a PAN is present.
     * getCurrency and getCardType describe the card as read at call time; they may change
     * occasionally over the card's lifetime.
     */
    public CardDetails getCardDetails() throws RestrictedByApplicationStateException;

    /**
     * Returns the DPA facility bound to the given listener, whose dpaPasscode receives the
     * results. Check isDpaSupported() first. Personalisation and application state can each refuse
     * the call. The listener is the only parameter, so the declared IllegalArgumentException can
     * concern only that argument. Even after this succeeds, each individual feature still needs
     * its own check on the returned Dpa: isDpaIdentitySupported, isDpaResponseSupported and
     * isDpaSignSupported. One or more may be false while DPA as a whole is supported.
     */
    public Dpa getDpa(DpaListener l) throws RestrictedByPersonalisationException,
            RestrictedByApplicationStateException, IllegalArgumentException;

    /**
     * Gets the Visa card issuer details held by the secure element.
     * 
     * @return The issuer details contained in the Light-On Key's Visa application if
     *         the Light-On Key's application is in an appropriate state.
     * @throws RestrictedByApplicationStateException
     *             If the application is not in a suitable state for reading
     *             data. The Light-On Key's current state is reported after
     *             <code>requestApplicationState()</code>.
     * @see #requestApplicationState()
     */
    public IssuerDetails getIssuerDetails() throws RestrictedByApplicationStateException;

    /**
     * Gets the issuer update functionality. For this
     * functionality to be available, your application must support issuer updates.
     *
     * @return The object allowing access to Visa's issuer update features.
     * @throws RestrictedByPersonalisationException
     *             If the application is not personalised for issuer updates.
     * @throws RestrictedByApplicationStateException
     *             If the current application state is such that the issuer
     *             updates aren't available. The application state can be
     *             retrieved using <code>VisaPal.requestApplicationState()</code>.
     */
    public IssuerUpdates getIssuerUpdates() throws RestrictedByPersonalisationException,
            RestrictedByApplicationStateException;

    /**
     * Gets payment functionality to allow manual payments and payment
     * information retrieval.
     * 
     * @param l
     *            The listener to inform of asynchronous events.
     * @return The payment object.
     * @throws RestrictedByApplicationStateException
     *             If the application is in a state where the payment cannot be
     *             performed. The current state of the application is reported
     *             after {@link #requestApplicationState}.
     * @throws RestrictedByPersonalisationException
     *             If the application is not configured to allow payments.
     */
    public VisaPayment getPayment(VisaPaymentListener l) throws RestrictedByApplicationStateException,
            RestrictedByPersonalisationException;

    /**
     * Indicates if the Light-On Key's application supports the account details request.
     * 
     * @return True if the Light-On Key's current application allows its account details
     *         to be requested, otherwise false.
     * @throws RestrictedByApplicationStateException
     *             If the application is not in an appropriate state to request
     *             support. The current state of the application is reported
     *             after {@link Pal#requestApplicationState()}.
     */
    public boolean isAccountDetailsSupported() throws RestrictedByApplicationStateException;

    /**
     * Indicates if the Light-On Key's application supports DPA.
     * 
     * @return <code>true</code> if the LoK's current application supports DPA,
     *         otherwise <code>false</code>.
     * @throws RestrictedByApplicationStateException
     *             If the application is not in an appropriate state to request
     *             support. The current state of the application is reported
     *             after {@link Pal#requestApplicationState()}.
     */
    public boolean isDpaSupported() throws RestrictedByApplicationStateException;

    /**
     * Indicates if the Light-On Key's application supports issuer updates.
     * To find which update types are supported by the issuer, use the
     * <code>IssuerUpdates</code> object from
     * <code>getIssuerUpdates()</code> and then
     * <code>isBalanceEnquirySupported()</code>, <code>isTopUpSupported()</code> or
     * <code>isUnloadSupported()</code> for this object.
     * 
     * @return <code>true</code> if the Light-On Key's current application allows
     *         its details to be updated by the issuer, otherwise
     *         <code>false</code>.
     * @throws RestrictedByApplicationStateException
     *             If the application is not in an appropriate state to request
     *             support. The current state of the application is reported
     *             after {@link Pal#requestApplicationState()}.
     */
    public boolean isIssuerUpdatesSupported() throws RestrictedByApplicationStateException;

    /**
     * Sends a request to have account details read from the secure element, which occurs
     * asynchronously in the <code>accountDetails()</code> method within the
     * listener.
     * 
     * @throws BusyException
     *             If the previous operation has not completed.
     * @throws RestrictedByApplicationStateException
     *             If the application is not in an appropriate state to request
     *             the details.
     * @throws RestrictedByPersonalisationException
     *             If the application does not allow for the request by
     *             personalisation.
     */
    public void requestAccountDetails() throws BusyException, RestrictedByApplicationStateException,
            RestrictedByPersonalisationException;
}
