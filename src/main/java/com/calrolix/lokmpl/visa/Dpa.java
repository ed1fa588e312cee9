package com.calrolix.lokmpl.visa;

import com.calrolix.lokmpl.BusyException;
import com.calrolix.lokmpl.RestrictedByApplicationStateException;
import com.calrolix.lokmpl.RestrictedByPersonalisationException;

/**
 * Enables access to the Dynamic Passcode Authentication. This facility may
 * not be provided by the Light-On Key device.
 */
public interface Dpa {
    public boolean isDpaIdentitySupported();

    public boolean isDpaResponseSupported();

    public boolean isDpaSignSupported();

    /**
     * Each request has a matching isDpa...Supported query above; check it first. Personalisation
     * can refuse any of them.
     */
    public void requestDpaIdentify() throws RestrictedByPersonalisationException, BusyException;

    public void requestDpaResponse(long responseCode) throws RestrictedByPersonalisationException, BusyException;

    /**
     * Only the sign request can also be refused by application state.
     */
    public void requestDpaSign(long randomNumber, long cryptogram) throws RestrictedByApplicationStateException,
            BusyException, RestrictedByPersonalisationException;
}
