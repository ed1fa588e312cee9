package com.calrolix.lokwallet;

import com.calrolix.lokmpl.BusyException;

/**
 * The contactless registry (CRS) of the secure element. Requests run on their own thread and
 * report through the WalletListener; one request runs at a time.
 */
public interface Wallet {

	/**
	 * Activates or deactivates the cardlet with the given AID. The listener hears
	 * operationComplete or secureElementCommunicationError.
	 *
	 * @throws BusyException if another request is still running
	 */
	public void requestActivateCardlet(String aid, boolean activate) throws BusyException;

	/**
	 * Switches the contactless interface on or off and waits for the result.
	 *
	 * @return true if the registry accepted the change
	 */
	public boolean enableContactlessInterface(boolean enable);

	/**
	 * Releases the secure element connection; the wallet can't be used afterwards.
	 */
	public void close();
}
