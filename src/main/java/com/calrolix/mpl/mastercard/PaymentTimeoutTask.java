/*
 * Fires once when a payment window ends. Under the controller's lock, it reports an outcome-3
 * record unless cancelled is set, then clears the timeout state. It also resets the card limits
 * with the card acquired.
 */
package com.calrolix.mpl.mastercard;

import java.util.TimerTask;

class PaymentTimeoutTask extends TimerTask {
	final MastercardPaymentController controller;
	
	PaymentTimeoutTask(MastercardPaymentController outer) {
		controller = outer;
	}
	
	@Override
	public void run() {
		synchronized (controller.lock) {
			cancel();
			if (!controller.cancelled) {
				controller.listener.paymentResponse(new TransactionRecord(3));
			}
			controller.timeoutTask = null;
			controller.cancelled = false;
			controller.cardReader.acquire();
			try {
				controller.resetPaymentState();
			} finally {
				controller.cardReader.release();
			}
		}
	}
}
