/*
 * Unchecked exception carrying the command APDU that failed, a reason code and a status word.
 * Constructors without a reason use REASON_UNEXPECTED; those without a status word leave it 0.
 */
package com.calrolix.secureelement;

public class SeConnectionException extends RuntimeException {
    private static final long serialVersionUID = 1L;
    private byte reason;
    private byte[] commandApdu;
    private int statusWord;
    public static final byte REASON_CRITIAL = 0x00;
    public static final byte REASON_SE_NOT_PRESENT = 0x01;
    public static final byte REASON_APPLET_NOT_PRESENT = 0x02;
    public static final byte REASON_APPLET_BUSY = 0x03;
    public static final byte REASON_UNEXPECTED = 0x04;
    public static final byte SECURITY_EXCEPTION = 0x05;

    /**
     * The APDU array is kept by reference, so later changes to it show through getCommandApdu.
     */
    public SeConnectionException(byte[] bytes, String message, byte whyItStopped) {
        super(message);
        reason = whyItStopped;
        commandApdu = bytes;
    }

    public SeConnectionException(byte[] bytes, String message) {
        super(message);
        reason = REASON_UNEXPECTED;
        commandApdu = bytes;
    }

    /**
     * Used when the card answered with a status word but no reason code was given.
     */
    public SeConnectionException(byte[] bytes, String message, int sw) {
        super(message);
        reason = REASON_UNEXPECTED;
        statusWord = sw;
        commandApdu = bytes;
    }

    public SeConnectionException(byte[] bytes, String message, int sw,
            byte whyItStopped) {
        super(message);
        reason = whyItStopped;
        statusWord = sw;
        commandApdu = bytes;
    }

    public byte[] getCommandApdu() {
        return commandApdu;
    }

    public byte getReason() {
        return reason;
    }

    /**
     * Returns 0 when the constructor used took no status word.
     */
    public int getStatusWord() {
        return statusWord;
    }
}
