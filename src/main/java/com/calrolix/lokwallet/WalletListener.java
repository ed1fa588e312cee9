/*
 * RegistryWallet calls operationComplete and secureElementCommunicationError from its worker
 * thread, not from the thread that made the request.
 */
package com.calrolix.lokwallet;

import java.util.Enumeration;

/**
 * Results of the asynchronous Wallet requests. secureElementCommunicationError carries a
 * SecureElementCommunicationErrors code.
 */
public interface WalletListener {

	public void availableCards(Enumeration cardList);

	public void availableCardFamilies(Enumeration cardFamilies);

	public void applicationDetails(ApplicationDetails details);

	public void globalCounter(int counter);

	public void operationComplete();

	public void secureElementCommunicationError(int error);
}
