package com.calrolix.lokmpl.visa;

/**
 * Handles asynchronous events for the <code>Dpa</code>.
 */
public interface DpaListener {
    /**
     * Receives results for the Dpa obtained through VisaPal.getDpa.
     */
    public void dpaPasscode(String passcode);
}
