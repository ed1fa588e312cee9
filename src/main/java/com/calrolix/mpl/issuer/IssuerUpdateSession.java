/*
 * Runs one issuer update from start to end on the caller's thread. startTransaction claims the
 * session, may ask for the consumer's passcode, and has the applet wrap an IssuerUpdateRequest
 * into a message. It sends that message over a new Connection2 and parses the reply with Reply.
 * Authentication data and scripts then go back to the applet, the applet's header refreshes the
 * PAL state, and the stored issuer address may change before the listener gets the response.
 * cancel may run on another thread and shares the volatile aborted flag and connection with the
 * update. Every exit closes the connection, lifts the mode hold and frees the session.
 */
package com.calrolix.mpl.issuer;

import com.calrolix.Platform;
import com.calrolix.currency.TlvParser;
import com.calrolix.lokmpl.Currency;
import com.calrolix.lokmpl.RestrictedByPersonalisationException;
import com.calrolix.lokmpl.visa.BalanceDetails;
import com.calrolix.lokmpl.visa.IssuerUpdateErrors;
import com.calrolix.lokmpl.visa.IssuerUpdateRequestOutcomes;
import com.calrolix.lokmpl.visa.IssuerUpdateStates;
import com.calrolix.lokmpl.visa.IssuerUpdateTypes;
import com.calrolix.lokmpl.visa.IssuerUpdatesListener;
import com.calrolix.mpl.apdu.VmpaModeControl;
import com.calrolix.mpl.applet.ApduHeader;
import com.calrolix.mpl.applet.PasscodeApplet;
import com.calrolix.mpl.exceptions.MplException;
import com.calrolix.mpl.vmpa.VmpaCallbacks;
import com.calrolix.mpl.vmpa.VmpaInstanceData;
import com.calrolix.network.Connection2;
import com.calrolix.persistence.PersistentStoreException;
import com.calrolix.secureelement.SeConnectionException;

import java.io.IOException;
import java.util.Vector;

/**
 * Runs one issuer update. The applet builds the request message, the message goes to the
 * issuer's host over a socket, and the host's reply is handed back to the applet. Progress goes to
 * the listener as IssuerUpdateStates and failures as IssuerUpdateErrors.
 * <p>
 * The reply is a run of TLV items:
 * <pre>
 * 80 request outcome, 1 byte (IssuerUpdateRequestOutcomes)
 * 81 issuer authentication data, sent to the applet with EXTERNAL AUTHENTICATE
 * 86 issuer script command data, sent to the applet in order
 * 88 balance, 20 ASCII bytes (BalanceRecord)
 * 89 CVV2, ASCII digits
 * 8A new issuer address, IPv4 and port (6 bytes)
 * 8B credited, 1 byte, non-zero when the amount reached the account
 * </pre>
 */
public class IssuerUpdateSession {

	/**
	 * Passed to SocketExchangeTask as the limit for the one request and reply exchange.
	 */
	private static final long EXCHANGE_TIMEOUT = 30000;

	private static final int TAG_OUTCOME = 0x80;
	private static final int TAG_AUTHENTICATION = 0x81;
	private static final int TAG_SCRIPT = 0x86;
	private static final int TAG_BALANCE = 0x88;
	private static final int TAG_CVV2 = 0x89;
	private static final int TAG_ADDRESS = 0x8A;
	private static final int TAG_CREDITED = 0x8B;

	/**
	 * Tag read with getData after the scripts to obtain the applet's data header.
	 */
	private static final int HEADER_TAG = 0x9F50;

	private final VmpaCallbacks channel;
	private final PasscodeApplet applet;
	private final VmpaModeControl modeControl;
	private final boolean online;
	private final Platform platform;
	private final VmpaInstanceData personalisation;

	/**
	 * Guarded by the session's monitor; it allows one update at a time per session.
	 */
	private boolean running = false;
	/**
	 * Volatile because cancel sets it from another thread while startTransaction reads it.
	 */
	private volatile boolean aborted = false;
	/**
	 * Volatile so cancel sees the connection the running update opened; it is null outside the
	 * network phase.
	 */
	private volatile Connection2 connection;

	public IssuerUpdateSession(VmpaCallbacks channel, PasscodeApplet applet, VmpaModeControl modeControl, boolean online,
			Platform platform, VmpaInstanceData personalisation) {
		this.channel = channel;
		this.applet = applet;
		this.modeControl = modeControl;
		this.online = online;
		this.platform = platform;
		this.personalisation = personalisation;
	}

	/**
	 * Runs the update on the calling thread and returns when it has ended; the outcome reaches the
	 * listener only. A negative amount with the top-up type is an unload. The currency is that of
	 * the card when none is given.
	 */
	public void startTransaction(byte requestType, IssuerUpdatesListener listener, boolean consumerInitiated, long amount,
			Currency currency) throws IllegalStateException, RestrictedByPersonalisationException {
		synchronized (this) {
			if (running) {
				throw new IllegalStateException("An issuer update is already running");
			}
			// Checked before running is set, so a refused call leaves the session free.
			if (personalisation.getIuro() == null || personalisation.getDefaultUrl() == null) {
				throw new RestrictedByPersonalisationException("Issuer updates are not personalised");
			}
			running = true;
			// Reset on each start so an earlier cancel can't end this update; a cancel before the
			// start has no effect.
			aborted = false;
		}

		int type = requestType & 0xff;
		// Example: TOPUP with amount -500 becomes UNLOAD, and the request carries 500 through
		// Math.abs.
		if (type == IssuerUpdateTypes.TOPUP && amount < 0) {
			type = IssuerUpdateTypes.UNLOAD;
		}

		// while the card is updated, contactless payments are held to mandatory-only mode
		boolean held = false;
		try {
			listener.connectionState(IssuerUpdateStates.PREPARING_SECURE_CHANNEL);
			// A PersistentStoreException while loading ends the update as CARD_ACCESS_ERROR.
			IssuerConfig config = IssuerConfig.load(platform.getPersistentStore(), personalisation);

			// Only consumer-started updates of the four types passcodeReason knows prompt for the
			// passcode; issuer-started updates go straight on.
			if (consumerInitiated && passcodeReason(type) != -1) {
				applet.open();
				try {
					// A null result means the consumer cancelled, and the update ends with no
					// further listener call.
					if (channel.requestPasscode(applet, (byte) 0x40, passcodeReason(type)) == null) {
						return;
					}
				} finally {
					// Every applet open here and below is paired with a close in finally, so a
					// failing call never leaves the applet session open.
					applet.close();
				}
			}

			if (!online) {
				// Added only offline, and held records that this call added it, so an online
				// update never removes the flag in finally.
				modeControl.addFlags(VmpaModeControl.FLAG_PIN_PENDING);
				held = true;
			}

			IssuerUpdateRequest request = new IssuerUpdateRequest();
			request.setTerminalId(personalisation.getIuro().getIdentifier());
			request.setAmount(Math.abs(amount));
			// With neither a given currency nor a personalised one, the request is built without a
			// currency.
			Currency requestCurrency = currency != null ? currency : personalisation.getCurrency();
			if (requestCurrency != null) {
				request.setCurrency(requestCurrency);
			}
			request.setStatusFlag((byte) type);

			byte[] message;
			applet.open();
			try {
				message = applet.sendIssuerUpdate(request);
			} finally {
				applet.close();
			}
			listener.connectionState(IssuerUpdateStates.SECURE_CHANNEL_PREPARED);

			// Stored in the field before use so cancel can close it from another thread.
			connection = platform.createConnection();
			if (!connection.isConnected()) {
				// With no network the update ends here; finally still closes the connection
				// object.
				listener.connectionError(IssuerUpdateErrors.NETWORK_UNAVAILABLE);
				return;
			}
			listener.connectionState(IssuerUpdateStates.ESTABLISHING_SECURE_CHANNEL);
			connection.connect(config.getUrl());
			listener.connectionState(IssuerUpdateStates.SECURE_CHANNEL_ESTABLISHED);

			// If cancel closed the connection, an IOException from this exchange is not reported,
			// because aborted is already set.
			byte[] reply = new SocketExchangeTask(connection, EXCHANGE_TIMEOUT).exchange(message);
			// A reply that arrives after cancel is dropped unprocessed, so nothing reaches the
			// card or the listener.
			if (aborted) {
				return;
			}

			Reply parsed = new Reply();
			// Unknown tags are skipped; a reply without tag 80 keeps UNKNOWN_RESPONSE as its
			// outcome.
			parsed.parseRange(reply, 0, reply.length);

			IssuerResponse response = new IssuerResponse();
			response.setRequestType(type);
			response.setRequestOutcome(parsed.outcome);
			response.setCvv2(parsed.cvv2);
			if (parsed.credited) {
				response.markCredited();
			}
			// Balances keep the order their 88 items had in the reply.
			BalanceDetails[] balances = new BalanceDetails[parsed.balances.size()];
			parsed.balances.copyInto(balances);
			response.setBalances(balances);

			ApduHeader header;
			applet.open();
			try {
				try {
					// Authentication comes before the scripts; a failure ends the update as
					// SECURITY_ERROR before any script is sent.
					if (parsed.authentication != null) {
						applet.sendWrapped(parsed.authentication, 0, parsed.authentication.length);
					}
				} catch (SeConnectionException e) {
					listener.connectionError(IssuerUpdateErrors.SECURITY_ERROR);
					return;
				}
				try {
					// Scripts go in reply order. The first failing script stops the rest and ends
					// the update as SCRIPT_ERROR, while the earlier scripts stay applied.
					for (int i = 0; i < parsed.scripts.size(); i++) {
						byte[] script = (byte[]) parsed.scripts.elementAt(i);
						applet.sendRaw(script, 0, script.length);
					}
				} catch (SeConnectionException e) {
					listener.connectionError(IssuerUpdateErrors.SCRIPT_ERROR);
					return;
				}
				// Read in the same applet session, after the scripts have run.
				header = ApduHeader.of(applet.getData(HEADER_TAG));
				response.setApplicationRestrictedState(channel.mapState(header));
			} finally {
				applet.close();
			}
			// Called after the applet is closed, with the header read above.
			channel.updateStateFlag(header);

			if (parsed.address != null) {
				// Any new address replaces the stored URL before the balance check, so it is kept
				// even when an enquiry returns no balances.
				config.updateUrl(parsed.address, 0);
			}
			// Also runs before the balance check, so an enquiry without balances is still marked
			// updated.
			config.markUpdated();

			// An enquiry with no 88 items reports NO_BALANCES_AVAILABLE instead of a response.
			if (type == IssuerUpdateTypes.BALANCE_ENQUIRY && balances.length == 0) {
				listener.connectionError(IssuerUpdateErrors.NO_BALANCES_AVAILABLE);
				return;
			}
			listener.connectionState(IssuerUpdateStates.PERFORMING_CALLBACK);
			listener.issuerResponse(response);
		} catch (MplException e) {
			// The exception's own code is passed to the listener unchanged.
			listener.connectionError(e.getError());
		} catch (NumberFormatException e) {
			listener.connectionError(IssuerUpdateErrors.RESPONSE_ERROR);
		} catch (SeConnectionException e) {
			listener.connectionError(IssuerUpdateErrors.CARD_ACCESS_ERROR);
		} catch (PersistentStoreException e) {
			listener.connectionError(IssuerUpdateErrors.CARD_ACCESS_ERROR);
		} catch (IOException e) {
			// Network errors after cancel stay silent, as cancel promises.
			if (!aborted) {
				listener.connectionError(IssuerUpdateErrors.CONNECTION_ERROR);
			}
		} finally {
			// Runs on every path, the early returns included, so no connection outlives the
			// update.
			if (connection != null) {
				connection.close();
				connection = null;
			}
			if (held) {
				modeControl.removeFlags(VmpaModeControl.FLAG_PIN_PENDING);
			}
			// Freed last, so a new update can't start while this one is still cleaning up.
			synchronized (this) {
				running = false;
			}
		}
	}

	/**
	 * Stops a running update: the connection to the issuer is closed and the listener hears nothing
	 * more.
	 */
	public void cancel() {
		// Set before the close, so the running thread already sees aborted when the close makes
		// its exchange fail.
		aborted = true;
		// Copied once because the running thread may set the field to null meanwhile.
		Connection2 open = connection;
		if (open != null) {
			open.close();
		}
	}

	/**
	 * The same as cancel.
	 */
	public void abort() {
		cancel();
	}

	/**
	 * The PinRequestReasons code for a consumer request that needs the passcode, or -1.
	 */
	private static int passcodeReason(int type) {
		// Example: UNLOAD gives 5; a type not listed gives -1, and no prompt follows.
		switch (type) {
		case IssuerUpdateTypes.TOPUP:
			return 4;
		case IssuerUpdateTypes.UNLOAD:
			return 5;
		case IssuerUpdateTypes.BALANCE_ENQUIRY:
			return 7;
		case IssuerUpdateTypes.GENERATE_SECURITY_CODE:
			return 11;
		default:
			return -1;
		}
	}

	private static final class Reply extends TlvParser {
		/**
		 * Starts as UNKNOWN_RESPONSE so a missing or empty 80 item leaves the outcome unknown.
		 */
		int outcome = IssuerUpdateRequestOutcomes.UNKNOWN_RESPONSE;
		byte[] authentication;
		Vector scripts = new Vector();
		Vector balances = new Vector();
		String cvv2;
		byte[] address;
		boolean credited;

		@Override
		public void onItem(int tag, int length, byte[] data, int offset) {
			// Each value is copied out, so the stored items don't depend on the reply buffer.
			byte[] value = new byte[length];
			System.arraycopy(data, offset, value, 0, length);

			switch (tag) {
			case TAG_OUTCOME:
				if (length > 0) {
					outcome = value[0] & 0xff;
				}
				break;
			case TAG_AUTHENTICATION:
				// A later 81 item replaces an earlier one, so only one authentication is sent.
				authentication = value;
				break;
			case TAG_SCRIPT:
				scripts.addElement(value);
				break;
			case TAG_BALANCE:
				// Items shorter than 20 bytes are skipped without an error.
				if (length >= 20) {
					balances.addElement(BalanceRecord.parse(value, 0));
				}
				break;
			case TAG_CVV2:
				// Decoded with the platform's default charset.
				cvv2 = new String(value);
				break;
			case TAG_ADDRESS:
				if (length >= 6) {
					// A short address is ignored and leaves any earlier one in place.
					address = value;
				}
				break;
			case TAG_CREDITED:
				// Example: a one-byte value 01 sets the flag; a value 00 or an empty item clears
				// it.
				credited = length > 0 && value[0] != 0;
				break;
			default:
				break;
			}
		}
	}
}
