package com.calrolix.secureelement;

public interface SeConnection {
    /**
     * Type codes compared against getType, which returns them widened to int.
     */
    public static final byte TYPE_MICROSD = 0;
    public static final byte TYPE_UICC = 1;
    public static final byte TYPE_EMBEDDED = 2;

    /**
     * SeConnectionException is unchecked, so these throws clauses are not enforced on callers.
     */
    void setAppletContext(String aid) throws SeConnectionException;

    /**
     * Register a runtime handler for APDUs routed to the given AID.
     * 
     * @param aid
     *            AID of the applet you are hoping to route via NFC.
     * @param listener
     *            Callback event handler
     */
    public void addEventListener(String aid, ApduResponseListener listener);

    /**
     * Close the transmitter channel.
     * 
     * @throws SeConnectionException
     */
    public void close() throws SeConnectionException;

    /**
     * Transmit an APDU command
     * 
     * @param bytes
     *            Bytes to transmit
     * @return Response bytes
     * @throws SeConnectionException
     */
    public byte[] transmit(byte[] bytes) throws SeConnectionException;

    public int getType();

    public boolean isConnected();

    /**
     * Get the ATR response.
     * 
     * @return Bytes as synthesized in the instantiated SeConnection
     */
    public byte[] getAtr();

    /**
     * Takes an AID string like setAppletContext, but declares no exception.
     */
    public void selectApplet(String AID);

    public void setChannelOpen(boolean open) throws SeConnectionException;

    /**
     * Release Secure Element handle and close socket
     */
    public void release();

    public boolean isSecure();
}
