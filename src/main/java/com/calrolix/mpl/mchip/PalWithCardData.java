/*
 * Adds a getter for the loaded CardData to PalSession, plus default methods that just forward to
 * setSessionCallback and pushSessionData.
 */
package com.calrolix.mpl.mchip;

import com.calrolix.lokmpl.BusyException;
import com.calrolix.mpl.common.PalSession;
import com.calrolix.tlv.async.AsyncTask2;

public interface PalWithCardData extends PalSession {

	public CardData getCardData();

	/**
	 * The same as setSessionCallback.
	 */
	default void submitTask(AsyncTask2 task) throws BusyException {
		setSessionCallback(task);
	}

	/**
	 * The same as pushSessionData.
	 */
	default void setSessionData(Object data) {
		pushSessionData(data);
	}
}
