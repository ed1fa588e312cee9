package com.calrolix.lokmpl.visa;

import com.calrolix.lokmpl.emv.PalListener;

/**
 * Handles asynchronous events for the <code>PAL</code>.
 */
public interface VisaPalListener extends PalListener {
    /**
     * Called in response to an account details request being sent to the secure
     * element.
     * 
     * @param ad
     *            The Visa account details obtained from the secure element.
     * @see VisaPal#requestAccountDetails
     */
    public void accountDetails(AccountDetails ad);
}
