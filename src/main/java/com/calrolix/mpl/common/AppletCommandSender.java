package com.calrolix.mpl.common;

import com.calrolix.currency.ByteUtils;
import com.calrolix.secureelement.SeConnection;
import com.calrolix.secureelement.SeConnectionException;

/**
 * APDU command sender for card management commands such as INSTALL, LOAD, MANAGE CHANNEL,
 * DELETE, SET STATUS, PUT KEY, STORE DATA, SELECT and GET DATA.
 *
 */
public class AppletCommandSender extends AppletConnection {

    /**
     * Load management command instruction.
     */
    public static final byte INS_LOAD = (byte) 0xE8;

    /**
     * Create management command instruction.
     */
    public static final byte INS_CREATE = (byte) 0xE6;

    /**
     * Store data command instruction.
     */
    public static final byte INS_STORE_DATA = (byte) 0xE2;

    /**
     * Manage channel command instruction.
     */
    public static final byte INS_MANAGE_CHANNEL = (byte) 0x70;

    /**
     * Select command instruction.
     */
    public static final byte INS_SELECT = (byte) 0xA4;

    /**
     * Status word 63 10, accepted in addition to success.
     */
    public static final int SW_WARNING_PROCEED = 0x6310;

    /**
     * Delete command instruction.
     */
    public static final byte INS_DELETE = (byte) 0xE4;

    /**
     * Get status command instruction.
     */
    public static final byte INS_GET_STATUS = (byte) 0xF2;

    /**
     * Set status command instruction.
     */
    public static final byte INS_SET_STATUS = (byte) 0xF0;

    /**
     * Put key command instruction.
     */
    public static final byte INS_PUT_KEY = (byte) 0xD8;

    /**
     * Get Data command instruction.
     */
    public static final byte INS_GET_DATA = (byte) 0xCA;

    /**
     * Whether the previous command returned status word <code>63 10</code>.
     */
    protected boolean lastWarning = false;

    /**
     * Construct a basic APDU command sender.
     */
    public AppletCommandSender(SeConnection connection, String aid) {
        super(connection, aid);
    }

    /**
     * Send a STORE DATA command.
     *
     * @param p1
     *            STORE DATA P1 parameter.
     * @param p2
     *            STORE DATA P2 parameter.
     * @param data
     *            Command data.
     * @return The response data.
     *
     * @exception SeConnectionException If no response data is returned or the command fails.
     */
    public byte[] sendStoreData(byte p1, int p2, byte[] data) {
        // Lc is a single byte, so data must be at most 255 bytes. No Le byte is sent.
        byte[] cmdApdu = new byte[5 + data.length];

        cmdApdu[0] = CLA_PROPRIETARY;
        cmdApdu[1] = INS_STORE_DATA;
        cmdApdu[2] = p1;
        // Only the low eight bits of p2 are sent.
        cmdApdu[3] = (byte) p2;

        cmdApdu[4] = (byte) data.length;
        System.arraycopy(data, 0, cmdApdu, 5, data.length);

        // This goes through the overriding transmit, so status 63 10 is accepted as well as 90 00.
        byte[] response = transmit(cmdApdu);

        // A reply that carries only a status word counts as a failure, even when that status is
        // success.
        if (response == null) {
            throw new SeConnectionException(null, "No response data returned.");
        }

        return response;
    }

    /**
     * Send a DELETE command.
     *
     * @param p1
     *            DELETE P1 parameter.
     * @param p2
     *            DELETE P2 parameter.
     * @param data
     *            Command data, or <code>null</code> for none.
     * @return The response data.
     * @exception SeConnectionException If no response data is returned or the command fails.
     */
    public byte[] sendDelete(byte p1, byte p2, byte[] data) {
        byte[] cmdApdu;

        if (data != null) {
            // With data the command is Lc, data and then Le 00. Without data it is five bytes,
            // with 00 as the fifth byte.
            cmdApdu = new byte[6 + data.length];
            cmdApdu[4] = (byte) data.length;
            System.arraycopy(data, 0, cmdApdu, 5, data.length);
            cmdApdu[5 + data.length] = 0x00;
        } else {
            cmdApdu = new byte[5];
            cmdApdu[4] = 0x00;
        }

        cmdApdu[0] = CLA_PROPRIETARY;
        cmdApdu[1] = INS_DELETE;
        cmdApdu[2] = p1;
        cmdApdu[3] = p2;

        byte[] response = transmit(cmdApdu);

        if (response == null) {
            throw new SeConnectionException(null, "No response data returned.");
        }

        return response;
    }

    /**
     * Opens (P1 = 0x00) or closes (P1 = 0x80) a logical channel (MANAGE CHANNEL).
     *
     * @param open
     *            Open logical channel, <code>false</code> closes channel.
     * @param channel
     *            Channel number.
     * @return The response data, or <code>null</code> when closing a channel.
     * @exception SeConnectionException If no response data is returned when opening, or the command fails.
     */
    public byte[] manageChannel(boolean open, byte channel) {
        byte[] cmdApdu;
        int p1;

        // Opening sends Le 01 for the single returned channel number. Closing sends a four-byte
        // command with no Lc or Le.
        if (open) {
            p1 = 0x00;
            cmdApdu = new byte[5];
            cmdApdu[4] = 0x01;
        } else {
            p1 = 0x80;
            cmdApdu = new byte[4];
        }

        // MANAGE CHANNEL uses CLA 00, not the proprietary 80.
        cmdApdu[0] = ZERO_BYTE;
        cmdApdu[1] = INS_MANAGE_CHANNEL;
        cmdApdu[2] = (byte) p1;
        cmdApdu[3] = channel;

        byte[] response = transmit(cmdApdu);

        if (response == null && open) {
            throw new SeConnectionException(null, "No response data returned.");
        }

        return response;
    }

    /**
     * Send a LOAD command with one block of data.
     *
     * @param lastBlock
     *            If the given block is the last in load order.
     * @param blockNo
     *            Load block index (0 for 1st block).
     * @param data
     *            Block data to be sent.
     * @return Data returned from the Load command sent to the Secured Element.
     */
    public byte[] sendLoad(boolean lastBlock, int blockNo, byte[] data) {
        // P1 80 marks the last block. The block number is cut to one byte, so block 256 is sent as
        // 00.
        int p1 = (lastBlock) ? 0x80 : 0x00;
        byte p2 = (byte) blockNo;

        byte[] cmdApdu = new byte[6 + data.length];
        cmdApdu[0] = CLA_PROPRIETARY;
        cmdApdu[1] = INS_LOAD;
        cmdApdu[2] = (byte) p1;
        cmdApdu[3] = p2;

        cmdApdu[4] = (byte) data.length;
        System.arraycopy(data, 0, cmdApdu, 5, data.length);
        cmdApdu[5 + data.length] = 0x00;

        byte[] response = transmit(cmdApdu);

        if (response == null && lastBlock) {
            throw new SeConnectionException(null, "No response data returned.");
        }

        return response;
    }

    /**
     * Send a DELETE command with P1 and P2 built from flags.
     *
     * @param p1set when true P1 is 0x00, otherwise 0x80.
     * @param p2set when true P2 is 0x80, otherwise 0x00.
     * @param data the command data.
     *
     * @return The response data.
     *
     * @exception SeConnectionException if no response data is returned or the command fails.
     */
    public byte[] sendDeleteWithFlags(boolean p1set, boolean p2set, byte[] data) {
        // The flags map in opposite ways. A true p1set gives 00, while a true p2set gives 80.
        int p1 = (p1set) ? 0x00 : 0x80;
        int p2 = (p2set) ? 0x80 : 0x00;

        byte[] cmdApdu = new byte[6 + data.length];
        cmdApdu[0] = CLA_PROPRIETARY;
        cmdApdu[1] = INS_DELETE;
        cmdApdu[2] = (byte) p1;
        cmdApdu[3] = (byte) p2;

        cmdApdu[4] = (byte) data.length;
        System.arraycopy(data, 0, cmdApdu, 5, data.length);
        cmdApdu[5 + data.length] = 0x00;

        byte[] response = transmit(cmdApdu);

        if (response == null) {
            throw new SeConnectionException(null, "No response data returned.");
        }

        return response;
    }

    /**
     * Send a SELECT command.
     *
     * @param fci If true, P2 is 0x02, otherwise 0x00.
     * @param data for example an AID; if data is null, P1 is 0x00 and no data is sent.
     * @return The response data.
     */
    public byte[] select(boolean fci, byte[] data) {
        byte[] cmdApdu;
        int p1;

        // Selecting by name uses P1 04 with no Le byte. Without data the command is P1 00 with 00
        // as the fifth byte.
        if (data != null) {
            p1 = 0x04;
            cmdApdu = new byte[5 + data.length];

            cmdApdu[4] = (byte) data.length;
            System.arraycopy(data, 0, cmdApdu, 5, data.length);
        } else {
            p1 = 0x00;
            cmdApdu = new byte[5];
            cmdApdu[4] = 0x00;
        }

        int p2 = (fci) ? 0x02 : 0x00;

        cmdApdu[0] = ZERO_BYTE;
        cmdApdu[1] = INS_SELECT;
        cmdApdu[2] = (byte) p1;
        cmdApdu[3] = (byte) p2;

        byte[] response = transmit(cmdApdu);

        if (response == null) {
            throw new SeConnectionException(null, "No response data returned.");
        }

        return response;
    }

    /**
     * Transmit the command using the channel, and wait for the response.
     * <p>The service must call <code>open</code> before using this method.
     * @param cmdApdu The command APDU as an array of bytes.
     * @return The response APDU data as an array of bytes. The internal status word is discarded.
     * @exception SeConnectionException If a communication error occurs or the applet reports an
     *                error.
     */
    @Override
    public byte[] transmit(byte[] cmdApdu) throws SeConnectionException {
        log("APDU command: ".concat(ByteUtils.toHex(cmdApdu)));
        byte[] response = connection.transmit(cmdApdu);
        log("APDU response: ".concat(ByteUtils.toHex(response)));

        // discard last 2 bytes from response and extract status word
        int statusWord = ByteUtils.readUnsignedShort(response, response.length - 2);
        // This is set before the status check, so it describes the most recent command even when
        // that command then throws.
        lastWarning = SW_WARNING_PROCEED == statusWord ? true : false;

        // Only 90 00 and 63 10 are accepted. Every other status word throws and carries the value.
        if (SW_SUCCESS != statusWord && SW_WARNING_PROCEED != statusWord) {
            throw new SeConnectionException(cmdApdu, "Error reported by the Applet", statusWord);
        }

        byte[] data = null;
        if (response.length > 2) {
            data = new byte[response.length - 2];
            System.arraycopy(response, 0, data, 0, data.length);
        }

        return data;
    }

    /**
     * Send an INSTALL command.
     *
     * @param p1 Install P1 parameter.
     * @param p2 Install P2 parameter.
     * @param data Install data.
     * @return data returned from the command sent to the Secured Elements.
     *
     * @exception SeConnectionException If no response data is returned or the command fails.
     */
    public byte[] sendInstall(byte p1, byte p2, byte[] data) {
        // INSTALL is sent with instruction INS_CREATE, which is E6.
        byte[] cmdApdu = new byte[6 + data.length];
        cmdApdu[0] = CLA_PROPRIETARY;
        cmdApdu[1] = INS_CREATE;
        cmdApdu[2] = p1;
        cmdApdu[3] = p2;
        cmdApdu[4] = (byte) data.length;
        System.arraycopy(data, 0, cmdApdu, 5, data.length);
        cmdApdu[5 + data.length] = 0x00;

        byte[] response = transmit(cmdApdu);

        if (response == null) {
            throw new SeConnectionException(null, "No response data returned.");
        }

        return response;
    }

    /**
     * Send a PUT KEY command.
     *
     * @param p1 Put Key P1 parameter.
     * @param p2 Put Key P2 parameter.
     * @param data Put Key data.
     * @return Data returned from the command sent to the Secured Elements.
     *
     * @exception SeConnectionException If no response data is returned or the command fails.
     */
    public byte[] putKey(byte p1, byte p2, byte[] data) {
        byte[] cmdApdu = new byte[6 + data.length];
        // PUT KEY uses CLA 00, unlike the other management commands here.
        cmdApdu[0] = ZERO_BYTE;
        cmdApdu[1] = INS_PUT_KEY;
        cmdApdu[2] = p1;
        cmdApdu[3] = p2;
        cmdApdu[4] = (byte) data.length;
        System.arraycopy(data, 0, cmdApdu, 5, data.length);
        cmdApdu[5 + data.length] = 0x00;

        byte[] response = transmit(cmdApdu);

        if (response == null) {
            throw new SeConnectionException(null, "No response data returned.");
        }

        return response;
    }

    /**
     * Send a SET STATUS command.
     *
     * @param p1
     *            Set Status P1 parameter.
     * @param p2
     *            Set Status P2 parameter.
     * @param data
     *            Set Status data.
     * @return Data returned from the command sent to the Secured Elements.
     *
     * @exception SeConnectionException If no response data is returned or the command fails.
     */
    public byte[] setStatus(byte p1, byte p2, byte[] data) {
        // SET STATUS sends no Le byte.
        byte[] cmdApdu = new byte[5 + data.length];
        cmdApdu[0] = CLA_PROPRIETARY;
        cmdApdu[1] = INS_SET_STATUS;
        cmdApdu[2] = p1;
        cmdApdu[3] = p2;
        cmdApdu[4] = (byte) data.length;
        System.arraycopy(data, 0, cmdApdu, 5, data.length);

        byte[] response = transmit(cmdApdu);

        if (response == null) {
            throw new SeConnectionException(null, "No response data returned.");
        }

        return response;
    }

    /**
     * Retrieve the value of a data object (GET DATA).
     *
     * @param tag
     *            Tag number to get data from.
     * @return The data for the given tag.
     */
    public byte[] getData(int tag) throws SeConnectionException {
        byte[] cmdApdu = new byte[5];
        cmdApdu[0] = CLA_PROPRIETARY;
        cmdApdu[1] = INS_GET_DATA;
        // The tag is split across P1 and P2. For example, 0x9F36 gives P1 9F and P2 36, and 0x5A
        // gives P1 00 and P2 5A.
        cmdApdu[2] = (byte) (tag >> 8);
        cmdApdu[3] = (byte) (tag & 0xFF);
        cmdApdu[4] = 0;

        byte[] resp = transmit(cmdApdu);

        if (resp == null) {
            throw new SeConnectionException(null, "No response data returned.");
        }

        int offset = 0;
        int tag1 = resp[offset++] & 0xFF;

        // A leading 00 is also read as the first of two bytes, so a one-byte tag echoed as 00 5A
        // is read as 0x5A and matches the request.
        if (0x1F == (tag1 & 0x1F) || 0x00 == tag1) {
            tag1 <<= 8;
            tag1 += resp[offset++] & 0xFF;
        }
        if (tag1 != tag) {
            throw new SeConnectionException(null, "Incorrect tag returned.");
        }

        // The value -127 equals the signed byte 0x81, because resp[offset] is compared as a signed
        // byte.
        int tag2 = -127; // 0x81, long form length marker

        if (tag2 == resp[offset]) {
            offset++;
        }

        // The length is one byte, up to 255. For example, the reply 9F 36 02 00 1A returns {00,
        // 1A}, and any bytes after the value are ignored.
        byte[] cmdReturn = new byte[resp[offset++] & 0xFF];
        System.arraycopy(resp, offset, cmdReturn, 0, cmdReturn.length);

        return cmdReturn;
    }
}
