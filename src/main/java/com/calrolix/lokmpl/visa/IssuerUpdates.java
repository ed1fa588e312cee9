package com.calrolix.lokmpl.visa;

import com.calrolix.lokmpl.BusyException;
import com.calrolix.lokmpl.RestrictedByPersonalisationException;

/**
 * Supports issuer updates by the on-Light-On Key applications.
 * <p>
 * These features require that the issuer update functionality be supported by
 * the PAL and that the application be personalised for issuer update
 * support, which is used to apply issuer updates to issuer-updatable
 * accounts.
 */
public interface IssuerUpdates {
    /**
     * Per-type support checks. VisaPal.isIssuerUpdatesSupported only tells whether issuer updates
     * exist at all.
     */
    public boolean isBalanceEnquirySupported();
    public boolean isConsumerInitiatedIssuerUpdateSupported();
    public boolean isSecurityCodeGenerationSupported();
    public boolean isTopUpSupported();
    public boolean isUnloadSupported();
    /**
     * Takes the same kind of state value as IssuerResponseData.getApplicationRestrictedState.
     */
    public boolean isStateHandledByIssuerUpdate(int applicationRestrictedState);
    /**
     * Each request carries its own listener instead of one registered when the interface was
     * obtained. The outcome reports its matching request type through
     * IssuerResponseData.getRequestType.
     */
    public void requestBalanceEnquiry(IssuerUpdatesListener rl) throws RestrictedByPersonalisationException, IllegalArgumentException, BusyException;
    public void requestSecurityCode(IssuerUpdatesListener rl) throws RestrictedByPersonalisationException, BusyException;
    public void requestTopup(IssuerUpdatesListener rl,long amount) throws RestrictedByPersonalisationException, IllegalArgumentException, BusyException;
    public void requestUnload(IssuerUpdatesListener rl,long amount) throws RestrictedByPersonalisationException, IllegalArgumentException, BusyException;

    /**
     * Initiates the background issuer update.
     * 
     * @param forceUpdate
     *            Forces a background issuer update.
     * @param rl
     *            The listener to inform of asynchronous events.
     */
    public void requestIssuerUpdate(boolean forceUpdate, IssuerUpdatesListener rl) throws RestrictedByPersonalisationException, IllegalArgumentException, BusyException;
}
