/*
 * Drives the MChip applet on the secure element through a request-then-execute cycle. Each request
 * method checks pairing and PIN state, stores a command code and any passcodes in fields, and
 * hands itself to setSessionCallback. execute later opens the channel, runs the stored command,
 * reports the outcome to the listener and releases the channel. Pairing must succeed first: it
 * loads or creates the stored pairing record, reads CardData once and sets paired, and every other
 * request and guarded getter needs that flag. The payment controller is created lazily, shared by
 * all getPayment calls and dropped on close.
 */
package com.calrolix.mpl.mchip;

import com.calrolix.Platform;
import com.calrolix.currency.ByteUtils;
import com.calrolix.lokmpl.BusyException;
import com.calrolix.lokmpl.LicenseNotValidException;
import com.calrolix.lokmpl.RestrictedByApplicationStateException;
import com.calrolix.lokmpl.RestrictedByPersonalisationException;
import com.calrolix.lokmpl.emv.PalListener;
import com.calrolix.lokmpl.emv.Payment;
import com.calrolix.lokmpl.emv.PaymentListener;
import com.calrolix.lokmpl.mastercard.MastercardPal;
import com.calrolix.lokmpl.mastercard.MastercardPalListener;
import com.calrolix.lokmpl.mastercard.MastercardPayment;
import com.calrolix.lokmpl.mastercard.MastercardPaymentListener;
import com.calrolix.lokmpl.mastercard.cld.Cld;
import com.calrolix.mpl.apdu.VmpaModeControl;
import com.calrolix.mpl.card.MastercardCommands;
import com.calrolix.mpl.common.AbstractPal;
import com.calrolix.mpl.common.Passcode2;
import com.calrolix.mpl.exceptions.WrongPinException;
import com.calrolix.mpl.exceptions.WrongPukException;
import com.calrolix.mpl.mastercard.IssuerInfo;
import com.calrolix.mpl.mastercard.MastercardPaymentController;
import com.calrolix.persistence.PersistentStoreException;
import com.calrolix.secureelement.SeConnectionException;
import com.calrolix.tlv.async.AsyncTask2;

import java.io.IOException;

/**
 * Each request method stores a command code in cachedAtc and passes this task to setSessionCallback.
 * execute() then runs that command against the secure element.
 */
public final class MChipPal extends AbstractPal implements AsyncTask2, MastercardPal, PalWithCardData {

	/**
	 * Command codes stored in cachedAtc by the request methods and dispatched in execute;
	 * CMD_PAIRING also triggers the status sync at the end of execute.
	 */
	private static final int CMD_APPLICATION_STATE = 1;
	private static final int CMD_CARD_DESCRIPTION = 2;
	private static final int CMD_CHANGE_PIN = 3;
	private static final int CMD_VERIFY_CONSUMER = 4;

	private static final String TABLE_RECORD_NAME = "MCHIP_TABLE";
	private static final String PAIRING_RECORD_NAME = "MCHIP_TABLE_PAIRING";

	private static final int CMD_PAIRING = 0;

	/**
	 * Set by pairCard and read by the getters guarded on paired.
	 */
	protected CardData cardData = null;
	/**
	 * Null until pairCard runs, yet updateActivation, isActivated and isActivated2 dereference it
	 * without a check.
	 */
	PairingRecord pairingRecord = null;
	protected MastercardPalListener palListener;
	protected MastercardCommands seChannel;
	
	private MastercardPaymentController paymentHandler;

	/**
	 * Passcodes staged by the request methods for changePin, which clears both when it finishes.
	 */
	protected Passcode2 newPin;
	protected String pinOrPuk;

	private MChipPal(MastercardPalListener listener_, Platform platform_, String aid_) {
		super(listener_, platform_, aid_);
		palListener = listener_;
		// The command channel and the session control share the platform's single SE connection.
		seChannel = new MastercardCommands(platform_.getSeConnection(), aid_);
		session = new VmpaModeControl(platform_.getSeConnection());

		// If the store is unavailable, the error is only printed and construction still completes.
		try {
			persistentStore = platform_.getPersistentStore();
		} catch (PersistentStoreException e) {
			e.printStackTrace();
		}
	}

	public static MastercardPal create(MastercardPalListener l, Platform p, String aid, String licence) throws LicenseNotValidException {
		if (licence == null) {
			throw new LicenseNotValidException();
		}
		// The licence is decoded and parsed before any argument check, so a bad licence fails
		// before a null listener, AID or platform is noticed.
		parseConfig(ByteUtils.fromHex(licence));
		if (l == null) {
			throw new IllegalArgumentException("Listener must be provided");
		}
		if (aid == null) {
			throw new IllegalArgumentException("MChip AID must be provided");
		}
		if (p == null) {
			throw new IllegalArgumentException("Platform must be provided");
		}
		return new MChipPal(l, p, aid);
	}

	private MastercardPaymentController getPaymentHandler() {
		// Created once and reused; close sets it back to null so the next call builds a fresh
		// controller.
		if (paymentHandler == null) {
			paymentHandler = new MastercardPaymentController(null, this, seChannel, session, feature35Enabled);
		}
		return paymentHandler;
	}

	private void pairCard() throws SeConnectionException {
		seChannel.setLimit(3);
		String aid = seChannel.getAid();
		pairingRecord = null;

		int pairingFlag;

		// Any store read or deserialisation failure leaves pairingRecord null, so the card is then
		// treated as newly paired.
		try {

			byte[] serialPairingRecord = persistentStore.loadRecord(TABLE_RECORD_NAME, aid);
			if (serialPairingRecord != null) {
				pairingRecord = PairingRecord.deserialize(serialPairingRecord);
			}
		} catch (PersistentStoreException stEx) {
		} catch (IOException e) {
		}

		// pairingFlag 1 means a stored record was found. 0 means saveActivationState ran and a
		// fresh record with default state 1 was added, with save failures ignored.
		if (pairingRecord != null) {
			pairingFlag = 1;
		} else {
			pairingFlag = 0;
			saveActivationState((byte) 3);
			pairingRecord = new PairingRecord();

			try {
				persistentStore.addRecord(TABLE_RECORD_NAME, aid, pairingRecord.serialize());
			} catch (PersistentStoreException pse) {
			} catch (IOException ioe) {
			}
		}

		// Card data is read before paired is set, so if this load throws, the object stays
		// unpaired and execute reports the error.
		cardData = CardData.load(seChannel);

		IssuerInfo ii = seChannel.getIssuerInfo();
		paired = true;
		// The state sent to the listener comes from the issuer info, but a PIN try counter of zero
		// overrides it with 2 and marks the PIN restricted, which later steers PIN changes to the
		// PUK requests.
		int activState = ii.getHeaderLength();

		if (seChannel.getPinTryCounter() == 0) {
			activState = 2;
			pinRestricted = true;
		}
		palListener.pairingSuccess(pairingFlag, activState);
	}

	private void reportApplicationState() throws SeConnectionException {

		// Same state logic as pairCard, but pinRestricted is left as it is.
		IssuerInfo ii = seChannel.getIssuerInfo();
		int activState = ii.getHeaderLength();

		if (seChannel.getPinTryCounter() == 0) {
			activState = 2;
		}
		palListener.applicationState(activState);
	}

	private void verifyConsumer() throws SeConnectionException {
		// Success is reported only when tryPasscode returns true; otherwise this method sends
		// nothing to the listener.
		if (tryPasscode(seChannel, (byte) 0, 3)) {
			IssuerInfo ii = seChannel.getIssuerInfo();
			int activState = ii.getHeaderLength();
			palListener.consumerVerificationSuccess(activState);
		}
	}

	/**
	 * Serves three requests that all use CMD_CHANGE_PIN. A normal change (PIN not restricted)
	 * verifies the current PIN, then changes it with a null PUK. A retry-counter reset runs while
	 * restricted, with newPin null and the PUK in pinOrPuk. An unblock runs while restricted, with
	 * both a new PIN and the PUK.
	 */
	private void changePin() throws SeConnectionException {
		try {
			seChannel.getProcessingOptions();
			Passcode2 pin;
			if (!pinRestricted) {
				pin = new Passcode2(pinOrPuk);
				seChannel.verifyPin((byte) 0, pin);
				// Clearing it here makes changeOfflinePin receive null instead of the verified
				// PIN.
				pinOrPuk = null;
			}
			seChannel.changeOfflinePin(newPin, pinOrPuk);
			IssuerInfo ii = seChannel.getIssuerInfo();
			int activState = ii.getHeaderLength();
			palListener.changePinSuccess(activState);
			pinRestricted = false;
		} catch (WrongPinException e) {
			// With tries left, the listener is asked to retry. At zero, the PIN is marked
			// restricted and failure code 2 is reported, so afterwards only the PUK requests are
			// accepted.
			int tries = e.getRemainingTries();
			if (tries > 0) {
				// Try again
				palListener.requestChangePinRetry(this, tries);
				return;
			}
			pinRestricted = true;
			palListener.changePinFailure(2);
			return;
		} catch (WrongPukException e) {
			// Ask for PUK
			palListener.requestPukRetry();
			return;
		} finally {
			// Clear passcodes
			newPin = null;
			// This runs on every path, including the retry and PUK prompts, so each retry must
			// bring fresh passcodes through a new request.
			pinOrPuk = null;
		}
	}

	private void reportCardDescription() {
		// Reads the description fresh from the card, not the copy cached at pairing, and only
		// after tryPasscode succeeds.
		if (tryPasscode(seChannel, (byte) 0, 1)) {
			com.calrolix.mpl.card.CardData description = seChannel.getCardData();
			palListener.cardDescription(description);
		}
	}

	/**
	 * Performs the pending command.
	 */
	@Override
	public void execute() {
		// If the channel cannot open, the error is reported and execute returns before the
		// command, the release and the status sync.
		try {
			seChannel.open();
		} catch (Exception e) {
			System.out.println(e);
			e.printStackTrace();
			reportSecureElementError(e);
			return;
		}

		try {
			// An unknown code matches no case and does nothing. Any exception from a command is
			// reported, and the channel is released on every path.
			switch (cachedAtc) {
			case CMD_PAIRING:
				pairCard();
				break;
			case CMD_APPLICATION_STATE:
				reportApplicationState();
				break;
			case CMD_CARD_DESCRIPTION:
				reportCardDescription();
				break;
			case CMD_CHANGE_PIN:
				changePin();
				break;
			case CMD_VERIFY_CONSUMER:
				verifyConsumer();
				break;
			}
		} catch (Exception e) {
			reportSecureElementError(e);
		} finally {
			seChannel.release();
		}
		// Runs after release whenever the pairing command was attempted, even if pairCard failed.
		if (cachedAtc == CMD_PAIRING) {
			getPaymentHandler().syncStatus();
		}
	}

	@Override
	public void cancel() {

	}

	public void updateActivation(boolean pending) {
		if (pending) {
			// Clears bit 0 of state: a fresh record's 1 becomes 0, which isActivated reads as
			// activated. The record is saved whether or not pending is set.
			pairingRecord.state &= ~1;
		}
		pairingRecord.save(persistentStore);
	}

	@Override
	public void cancelRequest() {
		// cancelTimeout is called only if a payment controller already exists.
		resetSession();
		if (paymentHandler != null) {
			paymentHandler.cancelTimeout();
		}
	}

	@Override
	public void close() {
		super.close();
		// An open failure is ignored and the setLimit calls are still attempted. Their errors are
		// ignored too, and the channel is released either way.
		try {
			seChannel.open();
		} catch (SeConnectionException e) {
		}
		try {
			seChannel.setLimit(3);
			seChannel.setLimit(4);
		} catch (Exception e) {
			
		} finally {
			seChannel.release();
		}
		if (paymentHandler != null) {
			paymentHandler.close();
			paymentHandler = null;
		}
	}

	@Override
	public Cld getCardDescription() throws RestrictedByApplicationStateException, RestrictedByPersonalisationException {
		if (!paired) {
			throw new RestrictedByApplicationStateException("UI not paired with MChip");
		}
		// Returns the description cached at pairing, not a fresh read.
		return cardData.getCardDescription();
	}

	@Override
	public Payment getPayment(PaymentListener l) throws RestrictedByApplicationStateException, RestrictedByPersonalisationException {
		// Mastercard listeners get the shared controller; any other listener goes to the
		// superclass.
		if (l instanceof MastercardPaymentListener) {
			return getPayment((MastercardPaymentListener)l);
		} else {
			return super.getPayment(l);
		}
	}

	@Override
	public MastercardPayment getPayment(MastercardPaymentListener l) throws RestrictedByApplicationStateException, RestrictedByPersonalisationException {
		if (!paired) {
			throw new RestrictedByApplicationStateException("UI not paired with MChip Applet");
		}
		// getPaymentHandler stores the controller in the field the next lines use. Every call
		// returns the same object, so setListener replaces any listener set by an earlier call.
		if (paymentHandler  == null) {
			getPaymentHandler();
		}
		paymentHandler.setListener(l);
		return paymentHandler;
	}

	@Override
	public String getSecurityWord() throws RestrictedByApplicationStateException {
		if (!paired) {
			throw new RestrictedByApplicationStateException("UI not paired with MChip");
		}
		return cardData.getSecurityWord();
	}

	@Override
	public boolean isActivated() {
		// True only for state 0; isActivated2 gives the same answer.
		return pairingRecord.state == 0;
	}

	@Override
	public boolean isChangePinSupported() throws RestrictedByApplicationStateException {
		if (!paired) {
			throw new RestrictedByApplicationStateException("UI not paired with MChip");
		}
		// Reads the profile bit cached at pairing.
		return cardData.getInterchangeProfile().isVerificationSupported();
	}

	@Override
	public boolean isActivated2() {
		return pairingRecord.state == 0;
	}

	@Override
	public CardData getCardData() {
		return cardData;
	}

	public PalListener getPalListener() {
		return palListener;
	}

	@Override
	public void requestApplicationState() throws BusyException, RestrictedByApplicationStateException {
		if (!paired) {
			throw new RestrictedByApplicationStateException("UI not paired with MChip");
		}
		cachedAtc = CMD_APPLICATION_STATE;
		setSessionCallback(this);
	}

	@Override
	public void requestCardDescription() throws RestrictedByApplicationStateException, RestrictedByPersonalisationException, BusyException {
		if (!paired) {
			throw new RestrictedByApplicationStateException("UI not paired with MChip");
		}
		cachedAtc = CMD_CARD_DESCRIPTION;
		setSessionCallback(this);
	}

	@Override
	public void requestChangePin(String currentPin, String newPin) throws IllegalArgumentException, RestrictedByPersonalisationException, BusyException, RestrictedByApplicationStateException {

		if (!paired) {
			throw new RestrictedByApplicationStateException("UI not paired with MChip");
		}
		if (pinRestricted) {
			throw new RestrictedByApplicationStateException("Can only change PIN when it isn't blocked");
		}
		if (currentPin == null) {
			throw new IllegalArgumentException("Must specifiy current PIN");
		}
		if (newPin == null) {
			throw new IllegalArgumentException("Must specifiy new PIN");
		}
		// Constructed only to validate the current PIN.
		new Passcode2(currentPin);
		this.newPin = new Passcode2(newPin);
		// The raw string is kept here and turned into a Passcode2 again only in changePin.
		this.pinOrPuk = currentPin;
		cachedAtc = CMD_CHANGE_PIN;
		setSessionCallback(this);
	}

	@Override
	public void requestConsumerVerification() throws BusyException, RestrictedByApplicationStateException {
		if (!paired) {
			throw new RestrictedByApplicationStateException("UI not paired with MChip");
		}
		cachedAtc = CMD_VERIFY_CONSUMER;
		setSessionCallback(this);
	}

	@Override
	public void requestPairing() throws BusyException, RestrictedByApplicationStateException {
		if (paired) {
			throw new RestrictedByApplicationStateException("UI already paired with MChip");
		}
		cachedAtc = CMD_PAIRING;
		setSessionCallback(this);
	}

	@Override
	public void requestResetPinRetryCounter(String puk) throws IllegalArgumentException, RestrictedByPersonalisationException, BusyException, RestrictedByApplicationStateException
	{
		if (!paired) {
			throw new RestrictedByApplicationStateException("UI not paired with MChip");
		}
		if (!pinRestricted) {
			throw new RestrictedByApplicationStateException("Can only reset when PIN is blocked");
		}
		if (puk == null) {
			throw new IllegalArgumentException("Must specifiy PUK");
		}
		// Only the length is checked here, not that the characters are digits.
		if (puk.length() != 8) {
			throw new IllegalArgumentException("PUK must be 8 digits");
		}
		// A null newPin with a PUK is the reset case in changePin.
		this.newPin = null;
		this.pinOrPuk = puk;
		cachedAtc = CMD_CHANGE_PIN;
		setSessionCallback(this);
	}

	@Override
	public void requestUnblockPinWithPuk(String puk, String newPin) throws IllegalArgumentException, RestrictedByPersonalisationException, BusyException, RestrictedByApplicationStateException {
		if (!paired) {
			throw new RestrictedByApplicationStateException("UI not paired with MChip");
		}
		if (!pinRestricted) {
			throw new RestrictedByApplicationStateException("Can only reset when PIN is blocked");
		}
		if (puk == null) {
			throw new IllegalArgumentException("Must specifiy PUK");
		}
		if (puk.length() != 8) {
			throw new IllegalArgumentException("PUK must be 8 digits");
		}
		if (newPin == null) {
			throw new IllegalArgumentException("Must specifiy new mPIN");
		}
		// The range is inclusive: 4 and 12 characters pass, 3 and 13 fail.
		if (newPin.length() < 4 || newPin.length() > 12) {
			throw new IllegalArgumentException("mPIN must be between 4 and 12 digits");
		}
		this.newPin = new Passcode2(newPin);
		this.pinOrPuk = puk;
		cachedAtc = CMD_CHANGE_PIN;
		setSessionCallback(this);
	}

}
