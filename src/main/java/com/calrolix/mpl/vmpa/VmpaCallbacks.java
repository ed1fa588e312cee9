/*
 * Splits the PAL's callback surface in two: abstract methods the PAL implements, and default
 * methods that only forward to them or to PalSession methods. The defaults give each caller the
 * name it expects. Changing an abstract method's meaning therefore changes every alias that
 * forwards to it here.
 */
package com.calrolix.mpl.vmpa;

import com.calrolix.lokmpl.BusyException;
import com.calrolix.lokmpl.visa.VisaPalListener;
import com.calrolix.mpl.applet.ApduHeader;
import com.calrolix.mpl.applet.PasscodeApplet;
import com.calrolix.mpl.common.Passcode2;
import com.calrolix.mpl.common.PalSession;
import com.calrolix.tlv.async.AsyncTask2;

/**
 * What the payment controller, the issuer update service and the DPA session call back into on
 * the Visa PAL. The PAL implements the first group; the second group gives the names those
 * callers use to the PAL's own operations.
 */
public interface VmpaCallbacks extends PalSession {

	/**
	 * Maps the data header to an application state and updates the PIN restriction.
	 */
	int mapState(ApduHeader header);

	/**
	 * Stores the consumer verification flags of the header, asking for a passcode if one is
	 * owed; the applet session must be open.
	 */
	void handleResult(ApduHeader header, boolean silent, Passcode2 passcode);

	/**
	 * Stores the payment mode with the pairing record.
	 */
	void saveCounter(int counter);

	void updateStateFlag(ApduHeader header);

	boolean isIssuerRefreshDue();

	VisaPalListener getListener();

	/**
	 * The outcome read during pairing, handed out once; -1 when there is none.
	 */
	int takePendingResult();

	/**
	 * Adds nothing beyond PalSession's setSessionCallback.
	 */
	default void submit(AsyncTask2 task) throws BusyException {
		setSessionCallback(task);
	}

	/**
	 * prepare and verifyPasscode are the same call under two names.
	 */
	default boolean prepare(PasscodeApplet applet, byte passcodeId, int reason) {
		return tryPasscode(applet, passcodeId, reason);
	}

	default boolean verifyPasscode(PasscodeApplet applet, byte passcodeId, int reason) {
		return tryPasscode(applet, passcodeId, reason);
	}

	/**
	 * skipPrompt is passed through unchanged to tryPasscodeSkippingPrompt.
	 */
	default boolean startPinRetry(PasscodeApplet applet, byte passcodeId, int reason, boolean skipPrompt) {
		return tryPasscodeSkippingPrompt(applet, passcodeId, reason, skipPrompt);
	}

	default void reportError(Exception error) {
		reportSecureElementError(error);
	}

	/**
	 * Reading consumes the outcome, since takePendingResult hands it out once; a second call gives
	 * -1.
	 */
	default int getLastOutcome() {
		return takePendingResult();
	}

	/**
	 * The last ATC serves as the transaction id.
	 */
	default int getLastTransactionId() {
		return getLastAtc();
	}

	default VisaPalListener getPalListener() {
		return getListener();
	}

	/**
	 * getStatus and notifyStatus are mapState and updateStateFlag under other names.
	 */
	default int getStatus(ApduHeader header) {
		return mapState(header);
	}

	default void notifyStatus(ApduHeader header) {
		updateStateFlag(header);
	}

	default void updateStatus(ApduHeader header, boolean silent, Passcode2 passcode) {
		handleResult(header, silent, passcode);
	}

	/**
	 * The payment mode is what the pairing record keeps as its counter.
	 */
	default void onPaymentModeChanged(int mode) {
		saveCounter(mode);
	}

	/**
	 * Blocks until the next passcode is submitted; null when the request was cancelled.
	 */
	default Object nextPasscode() {
		// Delegates to PalSession's getSessionData.
		return getSessionData();
	}

	/**
	 * Connected means paired with the applet; the first payment mode applied during pairing is
	 * therefore a support check.
	 */
	default boolean isConnected() {
		return isPaired();
	}
}
