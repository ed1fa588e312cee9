/*
 * Runs card payment operations through a single pending-action slot. Each public request sets
 * pendingAction and submits this object to moduleHost, which later calls execute to run one step:
 * start, log read, result fetch or level write. Card data arriving through onData also queues a
 * result fetch. After a payment is enabled, a java.util.Timer runs a PaymentTimeoutTask that
 * shares pendingAction, timeoutTask and cancelled with this class. onData, cancel and that task
 * synchronize on lock, and most card work is wrapped in cardReader acquire/release.
 */
package com.calrolix.mpl.mastercard;

import com.calrolix.lokmpl.BusyException;
import com.calrolix.lokmpl.mastercard.MastercardPayment;
import com.calrolix.lokmpl.mastercard.MastercardPaymentListener;
import com.calrolix.mpl.apdu.VmpaModeControl;
import com.calrolix.mpl.mchip.CardData;
import com.calrolix.mpl.mchip.PalWithCardData;
import com.calrolix.mpl.mchip.StatusFlags;
import com.calrolix.mpl.card.MastercardCommands;
import com.calrolix.secureelement.ApduResponseListener;
import com.calrolix.secureelement.SeConnectionException;
import com.calrolix.tlv.async.AsyncTask2;

import java.util.Timer;
import java.util.Vector;

/**
 * Controls the Mastercard payment features.
 */
public class MastercardPaymentController implements AsyncTask2, MastercardPayment, ApduResponseListener {
	/**
	 * Values for pendingAction that execute dispatches on; the initial -1 matches none, so execute
	 * does nothing until a request is made.
	 */
	private static final int ACTION_START = 1;
	private static final int ACTION_LOG = 2;
	private static final int ACTION_RESULT = 3;
	private static final int ACTION_SET_LEVEL = 4;

	/**
	 * There is one slot, so a later request overwrites an action that execute has not yet run.
	 */
	int pendingAction = -1;
	/**
	 * Monitor shared with PaymentTimeoutTask.run, onData and cancel.
	 */
	Object lock = new Object();
	private Timer timer;
	/**
	 * The currently scheduled timeout, or null; cleared by cancel, cancelTimeout,
	 * resetPaymentState, fetchPaymentResult and the task itself.
	 */
	PaymentTimeoutTask timeoutTask = null;
	/**
	 * Set by cancelTimeout; the timeout task skips its outcome-3 report while it is true and then
	 * resets it to false.
	 */
	boolean cancelled = false;
	
	private static final long DEFAULT_TIMEOUT_MS = 30000L;
	/**
	 * Chosen again on each requestConsumerInitiatedPayment and used by beginPayment.
	 */
	long timeoutMillis = DEFAULT_TIMEOUT_MS;
	/**
	 * A value of 0 means no override; it is set through setPaymentTimeout.
	 */
	long timeoutOverride = 0;
	
	/**
	 * Set for a pending, PIN-verified result whose passcode was not accepted; isPaymentPending
	 * treats it like a card-reported pending payment and clears it once a passcode succeeds.
	 */
	private boolean awaitingResult = false;

	/**
	 * Levels 0, 1 and 2 as mapped by readAuthorisationLevels: passcode gives 2, challenge gives 1,
	 * neither gives 0.
	 */
	private int authLevelCurrency = 0;
	private int authLevelNoCurrency = 0;

	/**
	 * Staged by requestSetPaymentAuthorisationLevel and copied into the current levels only after
	 * writeAuthorisationLevels succeeds.
	 */
	private int requestedLevelCurrency = 0;
	private int requestedLevelNoCurrency = 0;
	
	public boolean enabled = true;
	
	MastercardPaymentListener listener;
	PalWithCardData moduleHost;
	MastercardCommands cardReader;
	private VmpaModeControl terminalLink;
	private boolean autoMode;


	/**
	 * Create a controller.
	 * 
	 * @param listener the listener
	 * @param moduleHost the module host
	 * @param cardReader the secure element interface
	 * @param terminalLink an {@link VmpaModeControl} instance
	 * @param autoMode whether the terminal link runs in auto mode
	 */
	public MastercardPaymentController(MastercardPaymentListener listener, PalWithCardData moduleHost, MastercardCommands cardReader, VmpaModeControl terminalLink, boolean autoMode) {
		// Once close cancels this Timer, a later schedule call throws IllegalStateException.
		this.timer = new Timer();
		this.listener = listener;
		this.moduleHost = moduleHost;
		this.cardReader = cardReader;
		this.terminalLink = terminalLink;
		this.autoMode = autoMode;

		// Registers this object so that card responses reach onData.
		cardReader.setResponseListener(this);
	}

	
	/*
	 * Any data from the card queues a payment result request.
	 */
	@Override
	public void onData(byte[] apdu) {
		synchronized (lock) {
			try {
				pendingAction = ACTION_RESULT;
				// If submitTask throws BusyException, the result request is dropped silently, but
				// pendingAction keeps ACTION_RESULT.
				moduleHost.submitTask(this);
			} catch (BusyException e) {
			}
		}
	}

	@Override
	public void cancel() {
		// Stops only the scheduled timeout; unlike cancelTimeout it leaves cancelled unchanged and
		// does not touch the card limits.
		synchronized (lock) {
			if (timeoutTask != null) {
				timeoutTask.cancel();
			}
			timeoutTask = null;
		}
	}
	
	public void close() {
		cardReader.closeConnection();
		cancelTimeout();
		timer.cancel();
		// Runs after the connection has been closed, so its isChannelOpen check sees the
		// post-close state.
		sendOfflineNotice();
	}
	
	public void cancelTimeout() {
		// If the task runs anyway, this flag makes it skip the outcome-3 report; only that task
		// sets the flag back to false.
		cancelled = true;
		if (timeoutTask != null) {
			timeoutTask.cancel();
			timeoutTask = null;
		}
	}
	
	/*
	 * Tell the terminal link the card is offline, unless auto mode is on or the channel is still open
	 */
	private void sendOfflineNotice() {
		boolean channelOpen = cardReader.isChannelOpen();
		// The notice is sent only when auto mode is off and the channel reports closed.
		if (!autoMode && !channelOpen) {
			terminalLink.setOverrideMode((byte) 5);
		}
	}
	
	/*
	 * Read the CVM authorisation levels from the card
	 */
	private void readAuthorisationLevels() {
		cardReader.acquire();
		try {
			IssuerInfo issuerInfo = cardReader.getIssuerInfo();

			// Passcode takes priority over challenge, so an issuer requiring both for currency
			// yields level 2.
			if (issuerInfo.isPasscodeRequiredForCurrency()) {
				this.authLevelCurrency = 2;
			} else if (issuerInfo.isChallengeRequiredForCurrency()) {
				this.authLevelCurrency= 1;
			} else {
				this.authLevelCurrency = 0;
			}

			if (issuerInfo.isPasscodeRequiredForNoCurrency()) {
				this.authLevelNoCurrency = 2;
			} else if (issuerInfo.isChallengeRequiredForNoCurrency()) {
				this.authLevelNoCurrency = 1;
			} else {
				this.authLevelNoCurrency = 0;
			}
		} finally {
			cardReader.release();
		}
	}
	
	/*
	 * Write the requested CVM authorisation levels to the card
	 */
	private void writeAuthorisationLevels() {
		cardReader.acquire();
		try {
			CardData cardData = moduleHost.getCardData();

			StatusFlags sf = cardData.getStatusFlags();

			// Level 1 sets bit7 (currency) or bit6 (no currency), level 2 sets bit4 or bit3, and
			// any other value clears both bits; for example, currency 2 and no-currency 0 give
			// bit4 only.
			switch (requestedLevelCurrency) {
				case 1:
					sf.setBit7(true);
					sf.setBit4(false);
					break;
				case 2:
					sf.setBit7(false);
					sf.setBit4(true);
					break;
				default:
					sf.setBit7(false);
					sf.setBit4(false);
					break;
			} 

			switch (requestedLevelNoCurrency) {
				case 1:
					sf.setBit6(true);
					sf.setBit3(false);
					break;
				case 2:
					sf.setBit6(false);
					sf.setBit3(true);
					break;
				default:
					sf.setBit6(false);
					sf.setBit3(false);
					break;
			}

			cardReader.getProcessingOptions();

			// Nothing is written to the card unless this passcode attempt succeeds; on failure the
			// method returns with the levels and flags unchanged and no listener call.
			boolean success = moduleHost.tryPasscode(cardReader, (byte) 0, 12);
			if (success) {
				cardReader.updateLogRecord(sf);
				cardData.setStatusFlags(sf);

				cardReader.setLimit(3);

				// The current levels change only after the card record and the stored flags have
				// been updated.
				this.authLevelCurrency = requestedLevelCurrency;
				this.authLevelNoCurrency = requestedLevelNoCurrency;
				listener.paymentAuthorisationLevelSetSuccess(this.authLevelCurrency, this.authLevelNoCurrency);
				return;
			}
		} finally {
			cardReader.release();
		}
	}
	
	
	/*
	 * Run the pending action
	 */
	@Override
	public void execute() {
		// Any exception from the dispatched step, including runtime ones, goes to
		// reportSecureElementError instead of reaching the host.
		try {
			switch (this.pendingAction) {
			case ACTION_START:
				beginPayment();
				break;
			case ACTION_LOG:
				sendTransactionLog();
				break;
			case ACTION_RESULT:
				fetchPaymentResult();
				break;
			case ACTION_SET_LEVEL:
				writeAuthorisationLevels();
			}
		} catch (Exception e) {
			moduleHost.reportSecureElementError(e);
		}
	}


	/**
	 * PaymentTimeoutTask reads controller.listener when it fires, so a listener replaced here is
	 * the one notified.
	 */
	public void setListener(MastercardPaymentListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Request a consumer initiated payment.
	 * 
	 * @see MastercardPaymentListener#manualPaymentEnabled(long)
	 */
	@Override
	public void requestConsumerInitiatedPayment() throws BusyException {
		// The override wins; otherwise the primary counter is taken as seconds; otherwise 30 s is
		// used. For example, an override of 0 and a counter of 45 give 45000 ms.
		if (timeoutOverride != 0) {
			timeoutMillis = timeoutOverride;
		} else if (moduleHost.getCardData().getPrimaryCounter() != 0) {
			timeoutMillis = moduleHost.getCardData().getPrimaryCounter() * 1000;
		} else {
			timeoutMillis = DEFAULT_TIMEOUT_MS;
		}
		
		pendingAction = ACTION_START;
		moduleHost.submitTask(this);
	}


	/**
	 * Request the outcome of a consumer initiated payment.
	 */
	@Override
	public void requestPaymentResult() throws BusyException {
		pendingAction = ACTION_RESULT;
		moduleHost.submitTask(this);
	}
	
	
	/**
	 * Its callers wrap it in cardReader acquire/release.
	 */
	void resetPaymentState() {
		// Cancel any running timeout
		if (timeoutTask != null) {
			timeoutTask.cancel();
		}
		timeoutTask = null;
		
		cardReader.setLimit(3);
		cardReader.setLimit(4);
	}
	
	
	/**
	 * Set the authorisation levels for payments with and without currency.
	 * 
	 * @param optionCurrency the authorisation level for payments with currency
	 * @param optionNoCurrency the authorisation level for payments without currency
	 * @throws IllegalArgumentException if a level is lower than the personalised minimum.
	 */
	@Override
	public void requestSetPaymentAuthorisationLevel(int optionCurrency, int optionNoCurrency) throws IllegalArgumentException, BusyException {
		// Minimums come from the card flags; if bit4 is set the currency minimum is 2, so
		// requesting 1 throws before any state changes.
		if (optionCurrency < getMinimumPaymentAuthorisationLevelForCurrency() || optionNoCurrency < getMinimumPaymentAuthorisationLevelForNoCurrency()) {
			throw new IllegalArgumentException("Level below minimum allowed be personalisation");
		}

		requestedLevelCurrency = optionCurrency;
		requestedLevelNoCurrency = optionNoCurrency;

		pendingAction = ACTION_SET_LEVEL;
		moduleHost.submitTask(this);
	}
	
	
	/**
	 * Process the response from the card to determine the outcome and send to listener
	 */
	int processPaymentResponse() {
		// Merges the issuer sub-record into the file record, maps the status type to an outcome,
		// reports it, and then either arms a follow-up timeout or resets state. An unmatched
		// status type returns -1 after reporting.
		int outcome = -1;
		boolean pendingOutcome = false;
		
		IssuerInfo issuerInfo = cardReader.getIssuerInfo();
		TransactionRecord record = null;		
		try {
			record = cardReader.readFileRecord();
		} catch (SeConnectionException sce) {
			// Only status word 27267 is tolerated, leaving record null so a new one is built from
			// the sub-record; any other status rethrows.
			if (sce.getStatusWord() != 27267) {
				throw sce;
			}
		}
		PaymentRecord subRecord = issuerInfo.getSubInfo();
		if (record == null) {
			record = new TransactionRecord(subRecord);
		} else {
			record.updateFrom(subRecord);
		}

		switch (subRecord.getType()) {
		case PaymentRecord.STATUS_APPROVED:
		case PaymentRecord.STATUS_ONLINE_APPROVED:
			// The value starts at 1 if referred, else -1; PIN verified forces 1 and declined
			// overrides to 5. For example, not referred, PIN verified and declined gives 5.
			int paymentOutcome = subRecord.isReferred() ? 1 : -1;
			if (subRecord.isPinVerified()) {
				paymentOutcome = 1;
			}

			if (subRecord.isDeclined()) {
				paymentOutcome = 5;
			}
			
			// An approved type that yields -1 breaks out and takes the shared tail below with
			// outcome -1.
			if (paymentOutcome != -1) {
				record.setTransactionOutcome(paymentOutcome);
				if (listener != null) {
					listener.paymentResponse(record);
				}

				// The tertiary counter is in seconds; the decline branch swaps in the secondary
				// counter when the session acknowledgement is present.
				int timeout = moduleHost.getCardData().getTertiaryCounter() * 1000;
				if (paymentOutcome == 1) {
					boolean success = moduleHost.tryPasscodeSkippingPrompt(cardReader, (byte) 0, 0, true);
					pendingOutcome = success;
				} else if (paymentOutcome == 5) {
					// This is the Boolean.TRUE stored by submitPaymentAck.
					Boolean cancelMessage = (Boolean) moduleHost.getSessionData();
					
					if (cancelMessage != null && cancelMessage == Boolean.TRUE) {
						cardReader.setLimit(0);
						timeout = moduleHost.getCardData().getSecondaryCounter() * 1000;
						pendingOutcome = true;
					}
				}
				
				// When true, the listener is told manual payment is enabled, a timeout is
				// scheduled and resetPaymentState is skipped, so the state remains until the
				// timeout or the next result.
				if (pendingOutcome) {
					cardReader.release();
					listener.manualPaymentEnabled(timeout);
					timeoutTask = new PaymentTimeoutTask(this);
					timer.schedule(timeoutTask, timeout);
					return paymentOutcome;
				}
				resetPaymentState();
				return paymentOutcome;
			}
			break;
		case PaymentRecord.STATUS_DECLINED:
			outcome = 2;
			break;
		case PaymentRecord.STATUS_PENDING:
			if (record != null) {
				AppCapabilities caps = record.getDetails();
				// Primary mode 0 gives outcome 2, modes 1 and 2 give 0, and any other mode leaves
				// -1.
				switch (caps.getPrimaryMode()) {
				case 0:
					outcome = 2;
					break;
				case 1:
					outcome = 0;
					break;
				case 2:
					outcome = 0;
				}
			}
			if (subRecord.isPinVerified()) {
				// If status flag bit0 is set, a passcode is tried after setLimit(2); a failure, or
				// bit0 being clear, sets awaitingResult for the next beginPayment.
				if (moduleHost.getCardData().getStatusFlags().isBit0()) {
					cardReader.setLimit(2);

					if (!moduleHost.tryPasscode(cardReader, (byte) 0, 3)) {
						awaitingResult = true;
					}
				} else {
					awaitingResult = true;
				}
			}
			break;
		case PaymentRecord.STATUS_CANCELLED:
			outcome = 0;
			break;
		}

		// This is the shared tail for declined, pending, cancelled and unmatched types, and for
		// approved types that yield -1.
		record.setTransactionOutcome(outcome);
		listener.paymentResponse(record);
		
		resetPaymentState();
		return outcome;
	}
	
	
	/**
	 * Request the transaction log for the current card.
	 */
	@Override
	public void requestTransactionLog() throws BusyException {
		pendingAction = ACTION_LOG;
		moduleHost.submitTask(this);
	}
	
	
	/*
	 * Read the log records from the card and report those with outcome 0, or outcome 2 when clearable
	 */
	void sendTransactionLog() {
		// Records are read 1-based (index + 1) up to the card data's log count.
		Vector records = new Vector();
		cardReader.acquire();
		try {
			int count = moduleHost.getCardData().getLogRecordCount();
			int index = 0;
			while (index < count) {
				try {
					TransactionRecord record = cardReader.readLogRecord(index + 1);
					AppCapabilities caps = record.getDetails();
					// Because && binds tighter than ||, the result is all outcome-0 records plus
					// outcome-2 records only when clearable.
					if (record.getTransactionOutcome() == 0 || 2 == record.getTransactionOutcome() && caps.isClearable()) {
						records.addElement(record);
					}
					index++;
				} catch (SeConnectionException sce) {
					// Any read failure ends the loop. Status 27267 ends it quietly, other statuses
					// are reported, and the records collected so far are still delivered.
					if (sce.getStatusWord() != 27267) {
						moduleHost.reportSecureElementError(sce);
					}
					break;
				}
			}
		} finally {
			cardReader.release();
		}
		listener.transactionLog(records.elements());
	}
	
	
	void beginPayment() {
		// isPaymentPending also returns false after reporting a card error, so that case resets
		// the limits too.
		if (!isPaymentPending()) {
			cardReader.acquire();
			try {
				resetPaymentState();
			} finally {
				cardReader.release();
			}
		} else {			
			// The manual-payment window lasts timeoutMillis as chosen in
			// requestConsumerInitiatedPayment.
			listener.manualPaymentEnabled(timeoutMillis);
			
			timeoutTask = new PaymentTimeoutTask(this);
			timer.schedule(timeoutTask, timeoutMillis);
		}
	}
	
	void fetchPaymentResult() {
		System.out.println("LOK: getPaymentResult");
		cardReader.acquire();
		try {
			// Cancelling first means a result arriving within the window stops the outcome-3
			// timeout report.
			if (timeoutTask != null) {
				timeoutTask.cancel();
				timeoutTask = null;
			}
			processPaymentResponse();
		} catch (SeConnectionException sce) {
			// Only SeConnectionException is handled here; other exceptions propagate to execute's
			// catch-all.
			moduleHost.reportSecureElementError(sce);
		} finally {
			cardReader.release();
		}
	}
	
	
	boolean isPaymentPending() {
		boolean pending = false;
		cardReader.acquire();
		try {
			IssuerInfo ii = cardReader.getIssuerInfo();
			// A pending state, from either the awaitingResult flag or the card, counts only if the
			// passcode attempt succeeds, which also clears awaitingResult.
			if (awaitingResult || ii.hasPendingPayment() || ii.hasPendingResult()) {
				if (moduleHost.tryPasscode(cardReader, (byte) 0, 3)) {
					pending = true;
					awaitingResult = false;
				}
			} else if (ii.isPasscodeActive() && (ii.isPasscodeRequiredForNoCurrency() || ii.isPasscodeRequiredForCurrency())) {
				pending = moduleHost.tryPasscode(cardReader, (byte) 0, 0);
			} else {
				// With no passcode rule, a payment can always start; an active, required challenge
				// only sets limit 0 first.
				if (ii.isChallengeActive() && (ii.isChallengeRequiredForNoCurrency() || ii.isChallengeRequiredForCurrency())) {
					cardReader.setLimit(0);
				}
				pending = true;
			}
		} catch (SeConnectionException sce) {
			moduleHost.reportSecureElementError(sce);
			// The finally block still releases the card before false is returned.
			return false;
		} finally {
			cardReader.release();
		}
		
		return pending;
	}

	@Override
	public int getMinimumPaymentAuthorisationLevelForCurrency() {
		CardData cd = moduleHost.getCardData();
		
		int iMinLevel = 0;
		// These are the same bit positions that writeAuthorisationLevels sets, read from the card
		// flags: bit4 gives 2, bit7 gives 1.
		if (cd.getCardFlags().isBit4()) {
			iMinLevel = 2;
		} else if (cd.getCardFlags().isBit7()) {
			iMinLevel = 1;
		}

		return iMinLevel;
	}
	
	@Override
	public int getMinimumPaymentAuthorisationLevelForNoCurrency() {
		CardData cd = moduleHost.getCardData();

		int iMinLevel = 0;
		// Bit3 gives 2, bit6 gives 1, and neither gives 0.
		if (cd.getCardFlags().isBit3()) {
			iMinLevel = 2;
		} else if (cd.getCardFlags().isBit6()) {
			iMinLevel = 1;
		}

		return iMinLevel;
	}

	
	@Override
	public int getPaymentAuthorisationLevelForCurrency() {
		// This stays 0 until syncStatus or a successful level write sets it.
		return authLevelCurrency;
	}
	
	@Override
	public int getPaymentAuthorisationLevelForNoCurrency() {
		return authLevelNoCurrency;
	}

	/**
	 * Unless in auto mode, send the card's template to the terminal link; then read the authorisation levels.
	 */
	public void syncStatus() {
		// In auto mode only the levels are read; otherwise the FCI template is sent to the
		// terminal link first.
		if (!autoMode) {
			byte[] mode = VmpaModeControl.encodeSelectTemplate(cardReader.getFciTemplate());
			terminalLink.setMode(mode, (byte) 1);
		}
		readAuthorisationLevels();
	}
	
	
	@Override
	public void setPaymentTimeout(long time) {
		// Takes effect at the next requestConsumerInitiatedPayment; 0 restores the
		// counter-or-default choice.
		timeoutOverride = time;
	}
	
	@Override
	public void submitPaymentAck() throws IllegalStateException {
		// Nothing here clears this value, so it stays set for later declined results.
		moduleHost.setSessionData(Boolean.TRUE);
	}
}
