package com.calrolix.mpl.payment;

import com.calrolix.Platform;
import com.calrolix.lokmpl.BusyException;
import com.calrolix.lokmpl.Currency;
import com.calrolix.lokmpl.RestrictedByPersonalisationException;
import com.calrolix.lokmpl.visa.IssuerResponseData;
import com.calrolix.lokmpl.visa.IssuerUpdatesListener;
import com.calrolix.lokmpl.visa.VisaPalListener;
import com.calrolix.lokmpl.visa.VisaPayment;
import com.calrolix.lokmpl.visa.VisaPaymentListener;
import com.calrolix.mpl.apdu.VmpaModeControl;
import com.calrolix.mpl.common.AbstractPal;
import com.calrolix.mpl.common.Passcode2;
import com.calrolix.mpl.passcode.PasscodeException;
import com.calrolix.mpl.vmpa.VisaPalImpl;
import com.calrolix.mpl.vmpa.VmpaCallbacks;
import com.calrolix.mpl.vmpa.VmpaCapabilities;
import com.calrolix.mpl.vmpa.VmpaInstanceData;
import com.calrolix.mpl.applet.ApduHeader;
import com.calrolix.mpl.applet.PasscodeApplet;
import com.calrolix.mpl.issuer.IssuerUpdateSession;
import com.calrolix.mpl.issuer.IuroData;
import com.calrolix.secureelement.ApduResponseListener;
import com.calrolix.secureelement.SeConnectionException;
import com.calrolix.tlv.async.AsyncTask2;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * Controller object that carries out the requested Visa payment operations.
 */
public class VisaPaymentController implements AsyncTask2, IssuerUpdatesListener,
		VisaPayment, ApduResponseListener {
	
	/**
	 * Action codes stored in pendingAction and dispatched by execute; each request method sets one
	 * just before submitting this task.
	 */
	private static final int ACTION_PAYMENT_RESULT = 5;
	private static final int ACTION_TRANSACTION_LOG = 4;
	private static final int ACTION_SET_MODE = 3;
	private static final int ACTION_POST_PROCESSING = 2;
	private static final int ACTION_CONSUMER_PAYMENT = 1;
	/**
	 * Also the initial pendingAction, which execute treats as no action, and the initial
	 * paymentMode before any mode has been applied.
	 */
	public static final int UNSET_MODE = -1;

	/** the pending action requested */
	int pendingAction = UNSET_MODE;

	/** the issuer update listener provided during postPayment */
	private IssuerUpdatesListener issuerListener;

	/** used for postPayment handling */
	private boolean issuerResponded;

	/** the issuer update operation in progress (used for cancel) */
	private IssuerUpdateSession activeOperation;

	/** the default timeout for payment operations */
	private static final long DEFAULT_TIMEOUT = 30000;

	/** the VisaPal callbacks */
	private VmpaCallbacks channel;

	/** the hosted listener for payment events */
	VisaPaymentListener paymentListener;

	/** the passcode applet session */
	PasscodeApplet session;

	/** the currency of the last approved payment */
	private Currency selectedCurrency;
	
	/** simulation mode */
	private boolean simulated;

	/** used to communicate with the embedded app instance */
	VmpaModeControl commandSender = null;

	/** the amount of time to give the user to input PIN during payments */
	private long paymentTimeout = DEFAULT_TIMEOUT;
	
	/** the current payment mode */
	int paymentMode = UNSET_MODE;

	/** the mode passed to requestSetPaymentMode */
	private int requestedMode = UNSET_MODE;
	
	private VmpaInstanceData paymentConfig = null;
	private VmpaCapabilities capabilities = null;
	
	/** used to sync the timer thread */
	Object lock = new Object();

	private Timer timer = new Timer();

	/** flag set to true when the current transaction has been aborted */
	boolean aborted = false;
	
	/** transaction log bytes cached locally during payment */
	private byte[] logBytes;

	/** timer used to clean up manual payment attempt after a specified period */
	TimerTask timeoutTask;

	/** 
	 * flag set to true when no mode commands should be sent
	 * through the command sender.
	 */
	protected boolean localOnly = false;

	/** the last parsed header */
	private ApduHeader cachedRecord;

	/** the currently bound platform */
	protected Platform platform;


	/**
	 * Constructs a controller instance that will operate on the given
	 * passcode applet session.
	 * 
	 * @param paymentListener
	 * @param channel
	 * @param sender
	 * @param applet
	 * @param paymentConfig
	 * @param calrolix
	 * @param localInvocation
	 * @param isSimulated
	 */
	public VisaPaymentController(VisaPaymentListener paymentListener,
			VmpaCallbacks channel, VmpaModeControl sender,
			PasscodeApplet applet, VmpaInstanceData paymentConfig,
			Platform calrolix, boolean localInvocation, boolean isSimulated) {
		super();
		
		this.paymentListener = paymentListener;
		this.channel = channel;
		this.commandSender = sender;
		this.session = applet;
		this.paymentConfig = paymentConfig;
		platform = calrolix;
		simulated = isSimulated;

		localOnly = localInvocation;
		
		// Capabilities are read once here, so paymentConfig must not be null and later capability
		// changes are not seen.
		capabilities = paymentConfig.getCapabilities();
		
		// Registers for command responses only when the applet is present at construction time.
		if (session.isAvailable()) {
			/* register interest in command responses */
			session.setListener(this);
		}
	}

	/**
	 * Send Issuer Update data to the payment applet, depending on
	 * the capabilities and the response flags.
	 * 
	 * @param response
	 * @throws RestrictedByPersonalisationException 
	 * @throws IllegalStateException 
	 */
	private void dispatchIssuerUpdate(ApduHeader response) throws IllegalStateException, RestrictedByPersonalisationException {
		
		// Issuer updates run only after requestPostPaymentProcessing supplied a listener; at most
		// one update session is started per call.
		if (capabilities.isIssuerUpdateSupported() && issuerListener != null) {
			
			// The GPO response path takes precedence; the general update is tried only when it
			// does not apply.
			if (isIssuerUpdateRequired(response)) {
				activeOperation = new IssuerUpdateSession(channel, session, commandSender, localOnly, platform, paymentConfig);
				activeOperation.startTransaction((byte) -29, this, false, 0L, null);
				// Cleared once startTransaction returns, so cancel can abort a session only while
				// it is running.
				activeOperation = null;
			} else if (shouldSendUpdate(response, selectedCurrency)) {
				activeOperation = new IssuerUpdateSession(channel, session, commandSender, localOnly, platform, paymentConfig);
				activeOperation.startTransaction((byte) -30, this, true, 0L, selectedCurrency);
				activeOperation = null;
			}
		}
	}

	/**
	 * Sends the PIN to the applet.
	 * 
	 * @param pin the PIN, or null
	 * @return true if the PIN was sent and accepted, false otherwise
	 */
	private boolean sendRecord(Passcode2 pin) {
		// A null PIN is never sent and yields false; a rejected PIN also yields false rather than
		// throwing.
		boolean success = false;
		
		if (pin != null) {
			try {
				session.sendPasscodeCommand(1, pin);
				success = true;
			} catch (PasscodeException pe) {
				success = false;
			}
		}
		return success;
	}

	/**
	 * Decides whether an issuer update is sent after a payment.
	 * 
	 * @param resp
	 * @param currency 
	 * @return
	 */
	private boolean shouldSendUpdate(ApduHeader resp, Currency currency) {
		IuroData iuro = paymentConfig.getIuroData();
		Currency deltaCurrency = paymentConfig.getDeltaCurrency();
		// Any one of four conditions triggers an update, and a response carrying issuer data
		// always does. The status branch applies only in modes 0 and 1 and only when no PIN is
		// required.
		return (iuro.isIssuerRequestEnabled() && resp.isIssuerUpdateRequested())
				|| (iuro.isStatusUpdateEnabled() && resp.isStatusUpdateRequested() && !resp.isPinRequired() && (paymentMode == 0 || paymentMode == 1))
				|| (resp.usesDeltaCurrency() && currency == deltaCurrency) || resp.hasIssuerData();
	}
	
	/**
	 * Decides whether the issuer data must be sent as a GPO response.
	 * 
	 * @param resp
	 * @return
	 */
	private boolean isIssuerUpdateRequired(ApduHeader resp) {
		return paymentConfig.getIuroData().isGpoResponseRequired() && resp.hasIssuerData() && capabilities.isGpoResponseSupported() && capabilities.isGpoResponseEnabled();
	}

	/**
	 * Prepares the embedded application for payment.
	 * 
	 * @return true if the application is ready for payment
	 */
	private boolean prepareTransaction() {
		boolean success = false;
		ApduHeader response;
		ApduHeader failedResponse = null;
		Passcode2 pin;
		// Base key usage; the issuer update capability adds bit 0x40, giving 0xC0.
		byte keyUsage = (byte) 0x80;
		
		session.open();
		try {
			if (capabilities.isIssuerUpdateSupported()) {
				keyUsage = (byte) 0xC0;
			}

			// The current header decides whether a PIN must be collected before payment.
			response = ApduHeader.parse(session.getData(0x9F50));

			/* get a PIN, if CDCVM is supported and required */
			if (paymentConfig.isCdcvmSupported() &&
					(response.isPinRequired() || (response.isConditionalPinRequired() && 
							capabilities.isConditionalPinEnabled()) || 
							paymentMode == 1 || paymentMode == 0 || simulated)) {
			
				pin = channel.requestPasscode(session, keyUsage, 0);
				
				if (pin == null) {
					/* if no PIN, report the current state and bail out */
					failedResponse = ApduHeader.parse(session.getData(0x9F50));
					return success;
				}
			} else {
				pin = null;
			}
			
			/* in Only Consumer Initiated mode, reset the mode flags */
			if (paymentMode == 2) {
				ApduHeader cleared = ApduHeader.createDefault();
				session.putData(0x9F50, cleared.encode());
			}
			// In simulation the PIN goes straight to the applet; without CDCVM the PIN stays null,
			// sendRecord returns false and preparation fails.
			if (simulated) {
				success = sendRecord(pin);
				if (!success) {
					return success;
				}
			}

			success = true;

		} finally {
			// The status is updated while the session is still open; the notification follows the
			// close and is skipped in local-only mode.
			if (failedResponse != null) {
				channel.updateStatus(failedResponse, false, null);
			}
			session.close();
			if (failedResponse != null && !localOnly) {
				channel.notifyStatus(failedResponse);
			}
		}
		
		// Mode data is pushed and transactions activated only after a successful preparation in
		// mode 2, outside the session.
		if (success && paymentMode == 2) {
			if (!localOnly) {
				byte[] mode = paymentConfig.getModeData();
				commandSender.sendModeData(mode, (byte) 3);
			}
			session.activateTransactions();
		}
		
		return success;
	}

	/**
	 * Called when the payment mode flags need to be restored after a
	 * payment in Only Consumer Initiated mode.
	 */
	final void finalizeMode() {
		// Only mode 2 has flags to restore; other modes are left unchanged.
		if (paymentMode == 2) {
			/* void the current transactions in the Applet */
			session.voidTransactions();
			storeModeFlags();
			
			if (simulated) {
				try {
					session.sendPasscodeCommand(0, null);
				} catch (PasscodeException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Fetches the last transaction and generates a payment record, and responds
	 * to the outcome.
	 * 
	 * @return the transaction outcome
	 */
	private int processResponse() {
		ApduHeader response;
		TransactionRecord paymentRecord;
		int outcome;
		int swOutcome;

		// A cached header is used once and then dropped, so a later call reads the applet again.
		if (cachedRecord != null) {
			response = cachedRecord;
			cachedRecord = null;
		} else {
			response = ApduHeader.parse(session.getData(0x9F50));
		}
		
		outcome = response.getOutcome();
		
		// The channel's last outcome is used only when the header carries none.
		swOutcome = channel.getLastOutcome();
		if (outcome == -1
				&& swOutcome != -1) {
			outcome = swOutcome;
		}
		
		// Flags are cleared and written back before the log is read, and only when an outcome is
		// known.
		if (outcome != -1) {
			/* clear the transaction flags on the newly parsed response */
			response.clearTransactionFlags();
			session.putData(0x9F50, response.encode());
			
			// Locally cached log bytes are consumed once; otherwise the last log entry is read
			// from the applet.
			if (logBytes == null) {
				logBytes = session.readLastTransactionLog();
			}
			
			paymentRecord = TransactionRecord.parse(paymentConfig.getLogFormat(), logBytes);
			logBytes = null;
		} else {
			paymentRecord = new TransactionRecord(-1);
		}
		
		/*
		 * a record of type 3 that is newer than the last known
		 * transaction counts as approved
		 */
		if (outcome == 2
				&& paymentRecord.getTransactionIdentifier() > channel.getLastTransactionId()
				&& paymentRecord.getTransactionType() == 3) {
			outcome = TransactionRecord.OUTCOME_APPROVED;
		}
		
		// For outcome 1 the listener gets the record first, then a PIN retry is attempted. If it
		// starts, a new timeout window opens; otherwise the mode flags are restored and -1 is
		// returned.
		if (outcome == 1) {
			paymentRecord.setOutcome(outcome);
			this.paymentListener.paymentResponse(paymentRecord);
			
			// Base key usage for the retry; the issuer update capability adds bit 0x40, giving
			// 0xD0.
			byte keyUsage = (byte) 0x90;
			
			if (capabilities.isIssuerUpdateSupported()) {
				keyUsage = (byte) 0xD0;
			}
			
			if (channel.startPinRetry(session, keyUsage, 0, true)) {
				/* PIN retry started */
				session.close();

				/* initiate another timer for collecting PIN after payment */
				this.paymentListener.manualPaymentEnabled(paymentTimeout);
				timeoutTask = new PaymentTimeoutTask(this);
				timer.schedule(timeoutTask, paymentTimeout);
			} else {
				finalizeMode();
				outcome = -1;
			}
		} else {
			// A header showing an interrupted transaction turns an unknown outcome into 2.
			if (outcome == -1 && response.hasInterruptedTransaction()) {
				outcome = 2;				
			}
			
			// Only an approved payment keeps its currency, which dispatchIssuerUpdate later
			// compares with the delta currency.
			if (outcome == TransactionRecord.OUTCOME_APPROVED && paymentRecord != null) {
				this.selectedCurrency = paymentRecord.getCurrency();
			} else {
				this.selectedCurrency = null;
			}
			
			paymentRecord.setOutcome(outcome);

			if (outcome != TransactionRecord.OUTCOME_APPROVED) {
				/* clear the passcode */
				session.clearPasscode();
			}

			// Mode flags are restored before the listener hears the result.
			finalizeMode();
			this.paymentListener.paymentResponse(paymentRecord);
		}
		
		return outcome;
	}

	/**
	 * Runs the issuer update operations after a payment and reports the
	 * post-payment status.
	 * 
	 * @throws RestrictedByPersonalisationException 
	 * @throws IllegalStateException 
	 */
	private void handlePostPayment() throws IllegalStateException, RestrictedByPersonalisationException {
		ApduHeader header;
		boolean epinRestricted;
		ApduHeader opResponse = null;
		int requestStatus;
		
		// The header is read in its own short session, closed before the issuer update starts.
		try {
			session.open();
			header = ApduHeader.parse(session.getData(0x9F50));
		} finally {
			session.close();
		}
		
		
		/* 1. issuer update operations */
		issuerResponded = false;
		dispatchIssuerUpdate(header);
		issuerListener = null;
				
		session.open();
		
		try {

			/* 2. Read the status */
			opResponse = ApduHeader.parse(session.getData(0x9F50));
			requestStatus = channel.getStatus(opResponse);
			
			/* 3. Ask for the passcode and read the status again */
			if (requestStatus == 1) {
				if (channel.verifyPasscode(session, (byte) 0, 3)) {
					opResponse = ApduHeader.parse(session.getData(0x9F50));
					requestStatus = channel.getStatus(opResponse);			
				}	
			}
			
		} finally {
			/* clear the passcode */
			session.clearPasscode();

			// The status is updated only if a header was read; the passcode is cleared even when
			// reading fails.
			if (opResponse != null) {
				channel.updateStatus(opResponse, false, null);
			}

			session.close();
		}

		if (issuerResponded) {
			epinRestricted = opResponse.hasIssuerData();
		} else {		
			epinRestricted = false;
		}
		
		channel.notifyStatus(opResponse);

		// A cancelled operation gets no post-payment response, though the status is still
		// notified.
		if (!aborted) {
			paymentListener.postPaymentResponse(requestStatus, epinRestricted);
		}
	}


	/**
	 * Writes fresh payment mode flags to the applet.
	 */
	private void storeModeFlags() {
		// Exactly one of the two mode flags is set, chosen by capability; all other fields keep
		// their defaults.
		ApduHeader h = ApduHeader.createDefault();
		
		if (capabilities.usesPrimaryModeFlag()) {
			h.setPrimaryModeFlag(true);
			h.setSecondaryModeFlag(false);
		} else {
			h.setPrimaryModeFlag(false);
			h.setSecondaryModeFlag(true);
		}
		session.putData(0x9F50, h.encode());
	}
	
	
	/**
	 * Executes the currently requested operation.
	 */
	@Override
	public void execute() {
		
		try {

			// Cleared at the start of every action so an earlier cancel does not affect the next
			// one.
			aborted = false;
			
			switch (pendingAction) {
			
			case ACTION_CONSUMER_PAYMENT:
				scheduleTimeout();
				break;
			case ACTION_POST_PROCESSING:
				handlePostPayment();
				break;
			case ACTION_SET_MODE:
				applyPaymentMode(requestedMode);
				break;
			case ACTION_TRANSACTION_LOG:
				readTransactionLog();
				break;
			case ACTION_PAYMENT_RESULT:
				finishPayment();
				break;
			default:
				break;
			}
			
		} catch (Exception e) {
			channel.reportError(e);
		} finally {
			/* must be closed here */	
			session.close();
		}
	}

	/**
	 * Sets the payment mode, asking for a PIN when the switch requires it.
	 * 
	 * @param mode
	 * @throws SeConnectionException
	 */
	public void applyPaymentMode(int mode) throws SeConnectionException {
	
		// Requesting the current mode reports success without touching the applet.
		if (this.paymentMode == mode) {
			/* nothing to do */
			if (paymentListener != null) {
				paymentListener.paymentModeSetSuccess(this.paymentMode);
			}
			return;
		}
		
		session.open();
		
		ApduHeader failedResponse = null;
		
		try {
			// Setting the first mode while disconnected or standalone counts as a support check
			// rather than a downgrade.
			boolean checkSupport = paymentMode == UNSET_MODE
					&& (!channel.isConnected() || AbstractPal.isStandalone());
			
			/* switching to a lower mode needs a challenge response */
			boolean needChallengeResponse = !checkSupport && mode < paymentMode;
			
			ApduHeader previousMode = ApduHeader.parse(session.getData(
					0x9F50));

			// Further reasons for a PIN: a conditional PIN, a PIN-required header when moving to
			// mode 0 or 1, or an uninitialised simulated applet.
			if (!needChallengeResponse) {
				if (previousMode.isConditionalPinRequired()
						&& capabilities.isConditionalPinEnabled()) {
					needChallengeResponse = true;
				} else if (previousMode.isPinRequired()
						&& (mode == 0 || mode == 1)) {
					needChallengeResponse = true;
				} else if (simulated && !session.isInitialised()){
					needChallengeResponse = true;
				}
			}
			
			// With PIN entry restricted, the mode is accepted without a PIN, without writing flags
			// and without sending mode data.
			if (needChallengeResponse && channel.isPinRestricted()) {
				if (mode == 0 || mode == 1) {
					session.activateTransactions();
				}
				this.paymentMode = mode;
				if (paymentListener != null) {
					paymentListener.paymentModeSetSuccess(this.paymentMode);
				}
				return;
			}
			
			Passcode2 pin = null;
			
			if (needChallengeResponse && paymentConfig.isCdcvmSupported()) {
				int action;
				
				if (checkSupport) {
					action = 10;
				} else if (mode == 1) {
					action = 9;
				} else {
					action = 2;
				}
				
				byte keyUsage = 0x00;
				
				if (channel.isConnected() && capabilities.isIssuerUpdateSupported()) {
					keyUsage = (byte) 0x40;
				}
				
				pin = channel.requestPasscode(session, keyUsage, action);
								
				// Without a PIN the mode stays unchanged; the return skips the trailing update and
				// the listener gets no success call.
				if (pin == null) {
					failedResponse = ApduHeader.parse(session.getData(
							0x9F50));
					return ;
				}
			}

			// The selected flag is set only for mode 2 and cleared for modes 0 and 1.
			if (capabilities.usesPrimaryModeFlag()) {
				previousMode.setPrimaryModeFlag(mode == 2);
				previousMode.setSecondaryModeFlag(false);
			} else {
				previousMode.setPrimaryModeFlag(false);
				previousMode.setSecondaryModeFlag(mode == 2);		
			}
			
			session.putData(0x9F50,
					previousMode.encode());

			// In simulation, mode 2 sends command 0 without a PIN; other modes send the PIN, which
			// is null when none was requested.
			if (simulated) {
				try {
					if (mode == 2) {
						session.sendPasscodeCommand(0, null);						
					} else {
						session.sendPasscodeCommand(1, pin);						
					}
				} catch (PasscodeException e) {
					e.printStackTrace();
				}				
			}

			channel.onPaymentModeChanged(mode);
		} finally {
			// Same order as prepareTransaction, except that here the notification is sent even in
			// local-only mode.
			if (failedResponse != null) {
				channel.updateStatus(failedResponse, false, null);
			}

			session.close();

			if (failedResponse != null) {
				channel.notifyStatus(failedResponse);
			}
		}
		
		// Modes 0 and 1 push mode data and activate transactions; any other mode voids them and
		// sends mode command 5.
		if (mode == 0 || 
				1 == mode) {
			if (!localOnly) {
				byte[] mds = paymentConfig.getModeData();
				commandSender.sendModeData(mds, (byte) 1);
			}
			session.activateTransactions();
		} else {
			session.voidTransactions();

			if (!localOnly) {
				commandSender.sendModeCommand((byte) 5);
			}
		}
		
		// The stored mode changes only after the applet and the embedded app were updated.
		this.paymentMode = mode;
		if (paymentListener != null) {
			paymentListener.paymentModeSetSuccess(this.paymentMode);
		}
	}

	
	/**
	 * Sets the payment listener.
	 * 
	 * @param listener
	 */
	public void setPaymentListener(VisaPaymentListener listener) {
		paymentListener = listener;
	}

	/**
	 * Requests the payment result when a response is received.
	 */
	@Override
	public void onData(byte[] payload) {
		// Held under the lock so a result request cannot interleave with a running timeout task.
		// If the channel is busy, the request is dropped.
		synchronized (lock) {
			try {
				if (channel != null) {
					pendingAction = ACTION_PAYMENT_RESULT;
					channel.submit(this);
				}
			} catch (BusyException be) {
			}
		}
	}

	/**
	 * Cancels a payment operation in progress, including any issuer
	 * update operation.
	 */
	@Override
	public void cancel() {
		// The flag suppresses the timeout report and the post-payment response; only an issuer
		// update session already running is aborted.
		aborted = true;
		if (activeOperation != null) {
			activeOperation.abort();
		}
	}
	
	/**
	 * Collects the PIN from the consumer and verifies it with the applet.
	 * 
	 * @param retries
	 * @return true if the PIN was accepted
	 */
	public boolean verifyPin(int retries) {

		Passcode2 pin = null;
		boolean success = false;

		VisaPalListener prompt = channel.getPalListener();
		
		prompt.requestPin(channel, retries);

		do {
			pin = (Passcode2) channel.nextPasscode();
			
			if (pin == null) {
				/*
				 * user chose to cancel the PIN entry request
				 */
				success = false;
				break;
			}

			try {
				session.sendPasscodeCommand(1, pin);
				success = true;
			} catch (PasscodeException pe) {
				int status = pe.getRetriesRemaining();

				// continue jumps to the loop test, and because success is still false the next PIN
				// is awaited.
				if (status > 0) { 
					/* wrong PIN; prompt again */
					prompt.requestPinRetry(channel, status);
					continue;
				}
				else {
					/*
					 * notify the listener that further retries are no
					 * longer possible
					 */
					ApduHeader header = ApduHeader.parse(
							session.getData(0x9F50));
					// With no retries left, the status read from the header is reported as the
					// failure reason.
					int reason = channel.getStatus(header);
					prompt.pinFailure(reason);
					break;
				}
			}
		} while (!success);

		return success;
	}

	
	/**
	 * Discard any payment operation context.
	 */
	public void reset() {
		session.clearSession();
		cancelPayment();
	}
	
	/**
	 * Forwards the connection error to the issuer update listener.
	 */
	@Override
	public void connectionError(int error) {
		issuerListener.connectionError(error);
	}

	/**
	 * Forwards the connection state to the issuer update listener.
	 */
	@Override
	public void connectionState(int state) {
		issuerListener.connectionState(state);
	}

	/**
	 * Cancel any pending payment timeout task.
	 */
	public void cancelPayment() {
		
		// Cancelled first so the timer cannot report after this call.
		if (timeoutTask != null) {
			timeoutTask.cancel();
			timeoutTask = null;
		}

		boolean success;
		boolean consumerMode = (paymentMode == 1);

		// In mode 1 the embedded app gets mode command 5 unless local-only; failures there are
		// ignored.
		if (consumerMode) {
			if (!localOnly) {
				try {
					commandSender.sendModeCommand((byte) 5);
				} catch (Exception e) {
				}
			}
		}
		
		try {
			session.open();
			
			success = true;
		} catch (com.calrolix.secureelement.SeConnectionException sce) {
			String msg = sce.getMessage();
			
			/* an already open channel can still be used */
			success = "Channel already open".equalsIgnoreCase(msg);
		}

		try {
			if (success) {
				session.clearPasscode();

				if (consumerMode) {
					ApduHeader header = ApduHeader.parse(
							session.getData(0x9F50));
					header.setPrimaryModeFlag(true);
					session.putData(0x9F50,
							header.encode());
				}
			}
		} catch (SeConnectionException se) {
		} finally {
			// Closed even when opening failed.
			session.close();
		}
	}

	/**
	 * Runs the pending timeout task at once.
	 */
	public void forceTimeout() {
		synchronized (lock) {
			// Set before running the task so it skips the timeout report; the task runs on this
			// thread under the same lock and clears the flag again.
			aborted = true;
			if (timeoutTask != null) {
				timeoutTask.cancel();
				timeoutTask.run();
			}
		}
	}

	/**
	 * Reads the transaction log and passes the approved and other
	 * records to the payment listener.
	 */
	void readTransactionLog() {
		Vector logs = new Vector();
		TransactionRecord item;
		int records;
		int i;
		
		session.open();
		
		try {
			// The passcode only unlocks the read and is cleared at once. A refused passcode
			// returns before the listener is called.
			if (VisaPalImpl.isLogProtected()) {
				if (channel.requestPasscode(session, (byte) 0, 13) 
						== null) {
					return;
				}
				session.clearPasscode();
			}
			records = paymentConfig.getLogRecordCount();
			
			// Records are numbered from 1. Reading stops at the first error, and "record not
			// found" ends the log without being reported.
			for (i = 0; i < records; i++) {
				try {
					item = TransactionRecord.parse(paymentConfig.getLogFormat(), 
							session.readRecord(i + 1));
					if (item.getTransactionOutcome() == TransactionRecord.OUTCOME_APPROVED
							|| 2 == item.getTransactionOutcome()) {
						logs.addElement(item);
					}
				} catch (SeConnectionException sce) {
					/* 0x6A83: record not found */
					if (sce.getStatusWord() != 0x6A83) {
						channel.reportError(sce);	
					}
					break ;
				}
			}
		
		} finally {
			session.close();
		}
		
		paymentListener.transactionLog(logs.elements());
	}
	
	/**
	 * Processes the payment result.
	 */
	private void finishPayment() {
		session.open();
		
		try {
			// Cancelled before processing so the timer cannot report a timeout for a payment that
			// already has a result.
			if (timeoutTask != null) {
				timeoutTask.cancel();
				timeoutTask = null;
			}
			processResponse();
		} catch (SeConnectionException e) {
			channel.reportError(e);
		} finally {
			session.close();
		}
		
		if (paymentMode == 2
				&& !localOnly) {
			commandSender.sendModeCommand((byte) 4);
		}
	}
	
	/**
	 * Prepares the payment and starts the timer for the manual payment
	 * window.
	 * 
	 * @throws SeConnectionException
	 */
	private void scheduleTimeout() throws SeConnectionException {
		if (prepareTransaction()) {
			paymentListener.manualPaymentEnabled(paymentTimeout);

			timeoutTask = new PaymentTimeoutTask(this);
			timer.schedule(timeoutTask, paymentTimeout);
		}
	}
	
	// PAYMENT SDK Methods
	
	/**
	 * Returns the current payment mode.
	 */
	@Override
	public int getPaymentMode() {
		return paymentMode;
	}

	@Override
	public boolean isAlwaysPaymentSupported() {
		return session.isAvailable()
		&& session.isPaired()
		&& capabilities.isAlwaysModeSupported();
	}

	@Override
	public boolean isOnlyConsumerInitiatedSupported() {
		// Always true, so requestSetPaymentMode never rejects mode 2.
		return true;
	}

	@Override
	public boolean isWhenPairedPaymentSupported() {
		// Also true for an unpaired device that supports Always mode.
		return (session.isAvailable() && capabilities.isWhenPairedModeSupported())
				|| (session.isAvailable() && !session.isPaired() && capabilities.isAlwaysModeSupported());
	}
	
	/**
	 * Forwards the issuer response to the issuer update listener.
	 * 
	 * @param response
	 */
	@Override
	public void issuerResponse(IssuerResponseData response) {
		issuerResponded = true;
		issuerListener.issuerResponse(response);
	}

	/**
	 * Requests that a consumer initiated payment begins.
	 * 
	 * @throws BusyException
	 *             if another payment is in progress
	 */
	@Override
	public void requestConsumerInitiatedPayment() throws BusyException {
		pendingAction = ACTION_CONSUMER_PAYMENT;
		channel.submit(this);
	}
	
	/**
	 * Requests the result of the payment.
	 * 
	 * @throws BusyException
	 *             if another payment is in progress
	 */
	@Override
	public void requestPaymentResult() throws BusyException {
		pendingAction = ACTION_PAYMENT_RESULT;
		channel.submit(this);
	}

	@Override
	public void requestPostPaymentProcessing(IssuerUpdatesListener listener) throws BusyException {
		// Stored before submission because post-payment processing reads it when the task runs.
		this.issuerListener = listener;
		pendingAction = ACTION_POST_PROCESSING;
		channel.submit(this);
	}

	@Override
	public void requestSetPaymentMode(int mode) throws BusyException, IllegalArgumentException{
		
		// Checks run on the caller's thread before submission; values other than 0, 1 and 2 pass
		// unchecked.
		if (mode == 0 && !isAlwaysPaymentSupported()) {
			throw new IllegalArgumentException("Always payment mode is not supported.");
		}
		
		if (1 == mode && !isWhenPairedPaymentSupported()) {
			throw new IllegalArgumentException("When Paired payment mode is not supported.");
		}
		
		if (2 == mode && !isOnlyConsumerInitiatedSupported()) {
			throw new IllegalArgumentException("Only Consumer Initiated payment mode is not supported.");
		}
		
		requestedMode = mode;
		pendingAction = ACTION_SET_MODE;
		channel.submit(this);
	}

	@Override
	public void requestTransactionLog() throws BusyException {
		pendingAction = ACTION_TRANSACTION_LOG;
		channel.submit(this);
	}
	
	@Override
	public void setPaymentTimeout(long timeout) {
		// Takes effect at the next schedule; Timer.schedule rejects a negative delay.
		paymentTimeout = timeout;
	}
}
