package com.calrolix.lokmpl.visa;

/**
 * issuerResponse is called only once messages reach the issuer. A request can therefore end
 * without it, so a listener must not rely on it alone to detect completion.
 */
public interface IssuerUpdatesListener {
    /**
     * Called when the issuer response is received. This data contains the
     * information about the outcome of the issuer update request.
     * <p>
     * Note that the <code>issuerResponse()</code> method will only be called
     * if the device and the Light-On Key reach the point of exchanging
     * messages with the issuer (incorrect field messages will result in errors
     * sent from the device). You should check the data in the
     * <code>IssuerResponseData</code> for further details.
     * 
     * @see IssuerUpdates#requestIssuerUpdate
     * @see IssuerResponseData
     */
    public void issuerResponse(IssuerResponseData ird);
    public void connectionState(int state);
    public void connectionError(int error);
}
