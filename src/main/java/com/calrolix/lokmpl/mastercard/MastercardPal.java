package com.calrolix.lokmpl.mastercard;

import com.calrolix.lokmpl.BusyException;
import com.calrolix.lokmpl.RestrictedByApplicationStateException;
import com.calrolix.lokmpl.RestrictedByPersonalisationException;
import com.calrolix.lokmpl.emv.Pal;
import com.calrolix.lokmpl.mastercard.cld.Cld;

/**
 * Enables access to the Mastercard features supported by the PAL. This extends
 * the base interface of functionality shared by all PALs. Instances of this
 * interface are acquired by retrieving properties using an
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
public interface MastercardPal extends Pal {
    /**
     * Reads and parses the card description directly. Both application state and personalisation
     * can refuse it. The returned Cld may lack a front or back side, so check hasFront() and
     * hasBack() before reading either side.
     */
    public Cld getCardDescription() throws RestrictedByApplicationStateException,
            RestrictedByPersonalisationException;

    /**
     * Narrows Pal.getPayment to Mastercard types, so the listener can also receive
     * paymentAuthorisationLevelSetSuccess.
     */
    public MastercardPayment getPayment(MastercardPaymentListener l) throws RestrictedByApplicationStateException,
            RestrictedByPersonalisationException;

    /**
     * Only application state can refuse this read; personalisation is not declared as a reason.
     */
    public String getSecurityWord() throws RestrictedByApplicationStateException;

    /**
     * Asynchronous form of getCardDescription(). Throws BusyException while an earlier request is
     * still pending.
     */
    public void requestCardDescription() throws RestrictedByApplicationStateException,
            RestrictedByPersonalisationException, BusyException;

    /**
     * IllegalArgumentException is declared for a newPin value the call rejects.
     */
    public void requestResetPinRetryCounter(String newPin) throws RestrictedByApplicationStateException,
            RestrictedByPersonalisationException, IllegalArgumentException, BusyException;

    public void requestUnblockPinWithPuk(String puk, String newPin) throws RestrictedByApplicationStateException,
            RestrictedByPersonalisationException, IllegalArgumentException, BusyException;
}
