/*
 * Creates the only Wallet implementation, which drives registry commands through an
 * ApplicationManager built on the given connection. An asynchronous request first claims a busy
 * flag under the wallet's monitor. It then runs on a new thread, clears the flag and only after
 * that calls the listener. Every call into the manager locks the manager itself, so the blocking
 * contactless switch can't interleave with a running activation. Connection failures become
 * SecureElementCommunicationErrors codes.
 */
package com.calrolix.lokwallet;

import com.calrolix.lokmpl.BusyException;
import com.calrolix.lokmpl.SecureElementCommunicationErrors;
import com.calrolix.lokwallet.applet.registry.ApplicationManager;
import com.calrolix.secureelement.SeConnection;
import com.calrolix.secureelement.SeConnectionException;

/**
 * Builds the Wallet over a secure element connection of its own.
 */
public class WalletFactory {

	public static Wallet createWallet(SeConnection connection, WalletListener listener) {
		return new RegistryWallet(connection, listener);
	}

	/**
	 * Talks to the registry through ApplicationManager.
	 */
	private static final class RegistryWallet implements Wallet {

		private final SeConnection connection;
		private final WalletListener listener;
		private final ApplicationManager registry;
		/**
		 * Guarded by the wallet's monitor: set by requestActivateCardlet before the thread starts
		 * and cleared by done.
		 */
		private boolean busy = false;

		RegistryWallet(SeConnection connection, WalletListener listener) {
			this.connection = connection;
			this.listener = listener;
			// The manager shares the wallet's connection, so close releases the manager's link as
			// well.
			this.registry = new ApplicationManager(connection);
		}

		@Override
		public void requestActivateCardlet(final String aid, final boolean activate) throws BusyException {
			synchronized (this) {
				if (busy) {
					throw new BusyException("A wallet request is still running");
				}
				// The flag is claimed inside the lock, so two callers racing here can't both start
				// a thread.
				busy = true;
			}
			new Thread("Wallet") {
				@Override
				public void run() {
					try {
						// Locking the manager rather than the wallet keeps
						// enableContactlessInterface from sending commands while this activation
						// is in progress.
						synchronized (registry) {
							registry.setApplicationState(aid, activate);
						}
						// The flag is cleared before the listener runs, so a listener may start
						// the next request from its callback without getting BusyException.
						done();
						listener.operationComplete();
					} catch (SeConnectionException e) {
						// Cleared on failure too, before the error is reported.
						done();
						listener.secureElementCommunicationError(errorFor(e));
					}
				}
			}.start();
		}

		@Override
		public boolean enableContactlessInterface(boolean enable) {
			try {
				// Runs on the caller's thread and does not check busy; only the manager lock
				// orders it against a running activation.
				synchronized (registry) {
					registry.setGlobalLock(enable);
				}
				return true;
			} catch (SeConnectionException e) {
				// Every connection failure collapses to false; the reason is not passed on.
				return false;
			}
		}

		@Override
		public void close() {
			connection.release();
		}

		private synchronized void done() {
			busy = false;
		}

		/**
		 * Maps the connection failure reason the way the PALs do.
		 */
		private static int errorFor(SeConnectionException e) {
			switch (e.getReason()) {
			case SeConnectionException.REASON_CRITIAL:
				return SecureElementCommunicationErrors.CRITICAL;
			case SeConnectionException.REASON_SE_NOT_PRESENT:
				return SecureElementCommunicationErrors.SE_NOT_PRESENT;
			case SeConnectionException.REASON_APPLET_NOT_PRESENT:
				return SecureElementCommunicationErrors.APPLET_NOT_PRESENT;
			case SeConnectionException.REASON_APPLET_BUSY:
				return SecureElementCommunicationErrors.APPLET_BUSY;
			case SeConnectionException.SECURITY_EXCEPTION:
				return SecureElementCommunicationErrors.SECURITY_EXCEPTION;
			// Any reason not listed here becomes UNEXPECTED.
			default:
				return SecureElementCommunicationErrors.UNEXPECTED;
			}
		}
	}
}
