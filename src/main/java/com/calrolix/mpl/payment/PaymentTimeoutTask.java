package com.calrolix.mpl.payment;

import com.calrolix.secureelement.SeConnectionException;

import java.util.TimerTask;

/**
 * Payment operation task that matures after the specified timeout.
 */
class PaymentTimeoutTask extends TimerTask {

	final VisaPaymentController manager;

	PaymentTimeoutTask(VisaPaymentController manager) {
		this.manager = manager;
	}

	/**
	 * Reports the timed-out payment unless it was aborted, clears the
	 * passcode and restores the payment mode flags.
	 */
	@Override
	public void run() {
		TransactionRecord paymentRecord;
		
		// Holds the controller lock so it cannot run alongside onData or forceTimeout.
		synchronized (manager.lock) {
	
			// Cancelling first keeps the task one-shot even when forceTimeout calls run directly.
			cancel();

			if (!manager.aborted) {
				paymentRecord = new TransactionRecord(3);
				manager.paymentListener.paymentResponse(paymentRecord);
			}

			manager.timeoutTask = null;

			// Reset so the next payment starts unaborted.
			manager.aborted = false;

			manager.session.open();

			try {
				manager.session.clearPasscode();
				manager.finalizeMode();
			} catch (SeConnectionException e) {
			} finally {
				manager.session.close();
			}

			if (manager.paymentMode == 2
					&& !manager.localOnly) {
				try {
					manager.commandSender
							.sendModeCommand((byte) 4);
				} catch (Exception e) {
				}
			}

			manager.lock.notify();
		}
	}
}
