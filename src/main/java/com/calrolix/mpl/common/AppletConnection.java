package com.calrolix.mpl.common;

import com.calrolix.currency.ByteUtils;
import com.calrolix.mpl.config.LogConfig;
import com.calrolix.secureelement.ApduResponseListener;
import com.calrolix.secureelement.SeConnection;
import com.calrolix.secureelement.SeConnectionException;

/**
 * Connection to an applet on the Secure Element, identified by its AID.
 */
public class AppletConnection {

    /**
     * The zero byte.
     */
    public static final byte ZERO_BYTE = 0;

    /**
     * The default CLA byte.
     */
    public static final byte CLA_PROPRIETARY = (byte) 0x80;

    /**
     * The secure messaging CLA byte.
     */
    public static final byte CLA_SECURE_MESSAGING = (byte) 0x84;

    /**
     * The response status word value indicating success.
     */
    public static final int SW_SUCCESS = 0x9000;

    /**
     * The response status word 69 86.
     */
    public static final int SW_COMMAND_NOT_ALLOWED = 0x6986;

    /**
     * The response status word 69 83.
     */
    public static final int SW_AUTH_BLOCKED = 0x6983;

    /**
     * The response status word 63 C0.
     */
    public static final int SW_WARNING = 0x63C0;

    /**
     * The response status word value indicating record not found.
     */
    public static final int SW_RECORD_NOT_FOUND = 0x6A83;

    /**
     * The delay between retry attempts when opening the connection.
     */
    private static final int RETRY_DELAY_MS = 250;

    /**
     * The maximum retries when opening the connection.
     */
    private static final int MAX_RETRIES = 8;

    /**
     * The connection to the Secure Element.
     */
    public final SeConnection connection;

    /**
     * The AID of the applet.
     */
    protected final String aid;

    /**
     * Create a basic applet connection.
     *
     * @param connection The connection to the Secure Element.
     * @param aid The AID of the applet.
     */
    public AppletConnection(SeConnection connection, String aid) {
        this.connection = connection;
        this.aid = aid;
    }

    /**
     * Open a communication channel to the Secure Element using the AID given at
     * construction.
     *
     * @throws SeConnectionException
     *             If a communication channel cannot be opened to the Secure
     *             Element.
     */
    public void open() throws SeConnectionException {
        // Counts retries only. With MAX_RETRIES at 8 there are at most 9 attempts and 8 pauses of
        // 250 ms, about 2 seconds of waiting in all.
        int tryNo = 0;
        while (true) {
            try {
                // open a channel to the SE
                log("Opening connection with AID: ".concat(aid));
                connection.setAppletContext(aid);
                return;
            } catch (SeConnectionException sex) {
                log("Error opening connection with AID: ".concat(aid));

                // reasons 2 and 3 are retried
                if (sex.getReason() == 2
                    || sex.getReason() == 3) {
                    // Only reasons 2 and 3 lead to a retry. Once the retries run out, a new
                    // exception titled "In field timeout" is thrown with the same reason, and the
                    // original message is dropped.
                    byte reason = sex.getReason();
                    if (tryNo >= MAX_RETRIES) {
                        // max retries occurred
                        throw new SeConnectionException(null, "In field timeout", reason);
                    }

                    // retry after a while
                    tryNo++;
                    try {
                        // An interrupt only shortens this pause. The loop goes on and the attempt
                        // is retried.
                        Thread.sleep(RETRY_DELAY_MS);
                    } catch (InterruptedException iex) {
                        // no problem
                    }
                    log("Retrying");
                } else { // in any other cases throw the exception
                    // Any other reason is passed on unchanged on the first failure, with no retry.
                    throw sex;
                }
            }
        }
    }

    /**
     * Set a listener for this applet's connection.
     *
     * @param listener The listener to set.
     */
    public void setListener(ApduResponseListener listener) {
        connection.addEventListener(aid, listener);
    }

    /**
     * Debug log, printed when log level 1 is enabled.
     *
     * @param message Log message text.
     */
    protected final void log(String message) {
        // The log level is read on every call, and output goes to standard output. The APDU logs
        // in transmit print the command length and the full response in hex.
        if (new LogConfig().isEnabled(1)) {
            System.out.println(message);
        }
    }

    /**
     * Transmit the command using the channel, and wait for the response.
     * <p>
     * The service must call {@link #open()} before using this method.
     * </p>
     * @param cmdApdu
     *            the command APDU as an array of bytes.
     * @return The response APDU data as an array of bytes. The internal status
     *         word is discarded.
     * @exception SeConnectionException
     *                If a communication error occurs or the applet reports an error.
     */
    public byte[] transmit(byte[] cmdApdu) throws SeConnectionException {
        log("APDU command: ".concat(String.valueOf(cmdApdu.length)).concat(" bytes"));
        byte[] response = connection.transmit(cmdApdu);
        log("APDU response: ".concat(ByteUtils.toHex(response)));

        // discard last 2 bytes from response and extract status word
        int statusWord = ByteUtils.readUnsignedShort(response, response.length - 2);

        // Every status word other than 90 00 throws, including 63 C0 and 69 83. The status word is
        // carried in the exception so callers can tell them apart.
        if (SW_SUCCESS != statusWord) {
            throw new SeConnectionException(cmdApdu, "Error reported by the Applet", statusWord);
        }

        // This stays null when the response holds only the status word. Callers must treat null as
        // "no data", not as an error.
        byte[] data = null;
        if (response.length > 2) {
            data = new byte[response.length - 2];
            System.arraycopy(response, 0, data, 0, data.length);
        }

        return data;
    }

    /**
     * Transmit the command APDU.
     * <p>
     * See {@link #transmit(byte[])}.
     * </p>
     * @param buffer          The buffer holding the APDU.
     * @param offset          The offset within the buffer, indexing the first byte of the command
     *                        APDU.
     * @param length          The number of bytes in the command APDU.
     * @return The response APDU data as an array of bytes. The internal status word is discarded.
     * @throws SeConnectionException
     *             If a communication error occurs or the applet reports an error.
     */
    public byte[] transmitSlice(byte[] buffer, int offset, int length) throws SeConnectionException {
        // Only length bytes from offset are copied and sent, so the rest of buffer never reaches
        // the card.
        byte[] cmdApdu = new byte[length];
        System.arraycopy(buffer, offset, cmdApdu, 0, length);

        return transmit(cmdApdu);
    }

    /**
     * Description of the connection, for error reporting purposes.
     *
     * @return A description of the connection.
     */
    public String describe() {
        return connection.toString();
    }

    /**
     * Applet identifier.
     *
     * @return Applet identifier.
     */
    public String getAid() {
        return aid;
    }

    /**
     * Check if the connection to the Secure Element has been established.
     *
     * @return  <code>true</code> if the connection is available, <code>false</code> otherwise.
     */
    public boolean isConnected() {
        return connection.isConnected();
    }

    /**
     * Check if the connection is secure.
     *
     * @return Whether the connection is secure.
     */
    public boolean isChannelOpen() {
        return connection.isSecure();
    }

    /**
     * Deselect the applet.
     */
    public void deselect() {
        connection.selectApplet(aid);
    }

    /**
     * Close the connection to the Secure Element.
     */
    public void close() {
        log("Closing connection with AID: ".concat(aid));
        try {
            // Any failure while closing is swallowed, so close can be called in cleanup paths
            // without adding an exception.
            connection.close();
        } catch (Exception ex) {
            // ignored
        }
    }
}
