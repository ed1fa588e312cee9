package com.calrolix.lokmpl.visa;

/**
 * Encapsulates the issuer response data and is supplied in
 * <code>requestIssuerUpdate()</code> to the listener
 * {@link IssuerUpdatesListener}. The response data contains the possible
 * response values.
 */
public interface IssuerResponseData {
    /**
     * Gets the application restricted state change. This is one of the states
     * for the application as defined in
     * <code>RestrictedStateMachineStates</code>; see
     * {@link com.calrolix.lokmpl.RestrictedStateMachineStates}.
     * 
     * @return The new application state.
     */
    public int getApplicationRestrictedState();

    /**
     * Gets the balance details as an array of balance entries.
     * 
     * @return An array of balance entries, one per supported account type.
     */
    public BalanceDetails[] getBalances();

    /**
     * Gets the card verification value 2 (CVV2).
     * 
     * @return The CVV2 number which is sometimes printed on the card. This is a
     *         3 or 4 number decimal string.
     */
    public String getCvv2();

    /**
     * Gets information about the outcome of the request from the issuer. This
     * is one of the outcome values in <code>IssuerUpdateRequestOutcomes</code>.
     * 
     * @return The request outcome.
     * @see IssuerUpdateRequestOutcomes
     * @see #getRequestType
     */
    public int getRequestOutcome();

    /**
     * Gets the type of update requested. This is a predefined value of:
     * <ul>
     * <li>
     * <code>IssuerUpdateTypes.SECURITY_UPDATE</code> (0xE2). Indicates a
     * security update was requested.
     * <li>
     * <code>IssuerUpdateTypes.BALANCE_ENQUIRY</code> (0xE3). Indicates an
     * issuer-updateable account balance enquiry was requested.
     * <li>
     * <code>IssuerUpdateTypes.TOPUP</code> (0xE5). Indicates that balance is
     * to be added to the account.
     * <li>
     * <code>IssuerUpdateTypes.UNLOAD</code> (0xE6). Indicates that balance is
     * to be removed from the account.
     * <li>
     * <code>IssuerUpdateTypes.GENERATE_SECURITY_CODE</code> (0xE9). Indicates
     * that a security code was requested.
     * </ul>
     * 
     * @return The type of the update request.
     */
    public int getRequestType();

    /**
     * Indicates if the transfer has made it into an issuer-updateable account.
     * This is typically <code>false</code> for predefined values of
     * <code>getRequestType()</code>, and should only be used when the type is
     * <code>IssuerUpdateTypes.UNLOAD</code>.
     * 
     * @return <code>true</code> if the unload issuer-updateable request was
     *         successful and the load goes into an issuer-updateable account,
     *         otherwise <code>false</code>.
     */
    public boolean isCredited();
}
