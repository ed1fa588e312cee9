/*
 * Extends Pal with the callbacks that card-session code needs from its PAL: persisting the last
 * ATC and the activation-update flag, scheduling the current async step, reporting secure-element
 * errors, exchanging data through the session, and verifying passcodes over a CardCommands
 * connection.
 */
package com.calrolix.mpl.common;

import com.calrolix.lokmpl.BusyException;
import com.calrolix.lokmpl.emv.Pal;
import com.calrolix.tlv.async.AsyncTask2;

public interface PalSession extends Pal {
    public abstract void saveLastAtc(int atc);

    public abstract void setSessionCallback(AsyncTask2 currentStep)
	    throws BusyException;

    public abstract void reportSecureElementError(
	    Exception exception);

    public abstract void pushSessionData(Object result);

    public abstract void saveActivationUpdateRequired(
	    boolean toggleTransactionRequired);

    public abstract boolean tryPasscode(CardCommands session,
	    byte passcodeId, int pinTryLimit);

    public abstract boolean tryPasscodeSkippingPrompt(
	    CardCommands session, byte passcodeId, int pinTryLimit,
	    boolean skipInitialSignalling);

    /**
     * Unlike tryPasscode, returns the verified passcode itself, or null.
     */
    public abstract Passcode2 requestPasscode(CardCommands session,
	    byte passcodeId, int pinTryLimit);

    public abstract void resetSession();

    public abstract Object getSessionData();

    public abstract boolean isActivationUpdateRequired();

    /**
     *
     * @return the last saved ATC
     */
    public abstract int getLastAtc();

    /**
     * AbstractPal leaves this to its subclasses.
     */
    public abstract boolean isActivated2();
}
