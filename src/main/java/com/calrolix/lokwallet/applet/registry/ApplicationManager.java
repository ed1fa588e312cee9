/*
 * Talks to the registry applet on the secure element with class-0x80 APDUs. GET STATUS queries
 * carry TLV filter data, and SET STATUS commands change one application's active flag or the
 * global lock. Query methods clear the shared applications vector and send through sendGetStatus,
 * which lets StatusResponseParser refill that vector with one ApplicationTemplate per returned
 * template; the methods then copy the wanted field into an Enumeration. Both send paths go through
 * transmitChunked, which opens the connection, repeats the command while the applet answers
 * 0x6310, and closes it. open also reads the ATR into static version and provider-name caches
 * shared by every instance.
 */
package com.calrolix.lokwallet.applet.registry;

import com.calrolix.currency.ByteUtils;
import com.calrolix.currency.TlvEncoder;
import com.calrolix.lokwallet.ApplicationDetails;
import com.calrolix.secureelement.SeConnection;
import com.calrolix.secureelement.SeConnectionException;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Manages the native applet.
 */
public class ApplicationManager extends com.calrolix.mpl.common.AppletConnection {
    private static final byte LOCK_INS = 0x04;
    private static final byte LOCK_P1_SET = (byte)0x80;

    private static final byte ZERO_BYTE = 0x00;
    private static final byte ONE_BYTE = 0x01;

    private static final byte SELECT_P1_FIRST = (byte)0x80;
    private static final byte SELECT_P2_ONE = (byte)0x01;

    private static final byte SELECT_P1_NEXT = (byte)0x81;
    private static final byte SELECT_P2_TWO = (byte)0x02;

    private static final byte GET_DATA_P1_CONT = (byte)0x82;

    private static final byte GET_STATUS_P1 = (byte)0x80;
    private static final byte GET_STATUS_P2 = ZERO_BYTE;
    private static final byte GET_STATUS_P2_LIST = (byte)0x40;

    /**
     * Passed to the superclass and set as the connection's applet context on every open.
     */
    static final String APPLET_AID = "A00000015143525300";

    public static final byte ANY_FILTER = (byte)0xFF;

    private static final int FCI_TEMPLATE_TAG = 0x006F;
    private static final int PARAM_TAG_A5 = 0x00A5;
    private static final int AID_TAG = 0x0084;
    private static final int VERSION_TAG = 0x9F08;
    private static final int TAG_80 = 0x0080;

    // These are part of the protocol.
    private static final byte P1_FIRST_SELECT = (byte)0x80;
    private static final byte GET_STATUS_INS = (byte)0xF2;
    private static final byte SET_STATUS_INS = (byte)0xF0;
    private static final int SW_SUCCESS = 0x9000;
    private static final byte P1_NEXT_PART = (byte)0x80;
    private static final int SW_MORE_DATA = 0x6310;
    private static final int SW_BYTES_AVAILABLE = 0x6100;

    private static final byte TAG_5C = (byte)0x5C;
    private static final byte P1_ALL_APPS = (byte)0x40;
    private static final byte P2_FIRST_OCCURRENCE = (byte)0x01;

    private static final byte P1_ONE = (byte)0x01;
    private static final byte P2_NEXT_OCCURRENCE = (byte)0x02;

    /**
     * Shared by every instance and filled from the ATR by ProviderInfoParser during open. -1 means
     * no version item was read, and a null provider name makes open parse the ATR again.
     */
    static int cachedVersion = -1;
    static String cachedProviderName = null;

    /**
     * Builds 80 F0 P1 P2 Lc data from ins and flag. With no data, Lc is 0 and only the five header
     * bytes are sent. Lc is one byte, so dataLength must stay within 0..255.
     */
    private void sendCommand(int ins, int flag, byte[] data, int dataLength)
            throws SeConnectionException {
        byte[] command = new byte[dataLength + 5];

        command[0] = (byte) 0x80;
        command[1] = SET_STATUS_INS;
        command[2] = (byte) ins;
        command[3] = (byte) flag;

        if (null != data && dataLength > 0) {
            command[4] = (byte) dataLength;
            System.arraycopy(data, 0, command, 5, dataLength);
        } else {
            command[4] = 0;
        }

        transmitChunked(command, true);
    }
    /**
     * Builds 80 F2 40 00 Lc data plus one extra byte left at 0. The reply is not returned:
     * StatusResponseParser clears and refills applications, so callers read that vector
     * afterwards.
     */
    private void sendGetStatus(byte[] data, int dataLength)
      throws SeConnectionException {
    byte[] command = new byte[dataLength + 6];

    command[0] = (byte) 0x80;
    command[1] = GET_STATUS_INS;
    command[2] = P1_ALL_APPS;
    command[3] = GET_STATUS_P2;

    if (null != data && dataLength > 0) {
        command[4] = (byte) dataLength;
        System.arraycopy(data, 0, command, 5, dataLength);
    } else {
        command[4] = 0;
    }

    byte[] response = transmitChunked(command, false);
    // A 0x9000 reply with no data bytes makes transmitChunked return null, and that is treated as
    // an error here.
    if (null == response) {
        throw new SeConnectionException(null, "No response data returned.");
    }

    new StatusResponseParser(this, response);
}

    /**
     * Collects the data of every reply until the status word is no longer 0x6310, changing the
     * command array in place for each follow-up. P1 becomes 0x80 when useLen is true; otherwise P2
     * becomes 1. For example, a 250-byte reply ending 63 10 followed by a 40-byte reply ending 90
     * 00 gives a 290-byte result. The data must fit the 4096-byte buffer, or arraycopy throws.
     * Returns null when no data arrived.
     */
    private byte [] transmitChunked(byte [] command, boolean useLen)
        throws SeConnectionException {
        byte[] buffer = new byte[ 4096 ];

        int sw = SW_MORE_DATA;
        int bufPos = 0;

        try {
            // The connection is open only for this exchange and is closed in finally, even when
            // transmit throws.
            open();

            while (SW_MORE_DATA == sw) {
                // Transmit the command
                byte[] response = connection.transmit(command);

                // Record the SW value.
                sw = ByteUtils.readUnsignedShort(response, response.length - 2);

                // Put the data into the receive buffer.
                if (response.length > 2) {
                    System.arraycopy(response, 0, buffer, bufPos,
                            response.length - 2);
                    bufPos += response.length - 2;

                }

                // If we need to request more data.
                if (SW_MORE_DATA == sw) {
                    if (useLen)
                        command[2] = P1_NEXT_PART;
                    else
                        command[3] = 1;
                }
            }

        } finally {
            close();
        }

        if (SW_SUCCESS != sw) {
            // The exception carries the command as last sent, so it may already hold the follow-up
            // P1 or P2.
            throw new SeConnectionException(command,
                    "Error reported by the Applet", sw);
        }
        byte [] result = null;

        if (bufPos > 0) {
            result = new byte [bufPos];
            System.arraycopy(buffer, 0, result, 0, bufPos);
        }
        return result;
    }

    /**
     * Holds the results of the latest GET STATUS. Each query clears it first, so a new call
     * replaces what the previous one left.
     */
    Vector applications = null;

    public ApplicationManager(SeConnection connection) {
        super(connection, APPLET_AID);

        applications = new Vector();
    }
    /**
     * The filter is a single AID TLV built from the hex string. Returns null for a null aid, for
     * an empty result, or when no template's AID string equals aid exactly. aid must therefore be
     * in the same hex form that ByteUtils.toHex produces.
     */
    public ApplicationTemplate findApplication(String aid)
      throws SeConnectionException {
    if (null == aid) {
        return null;
    }

    byte[] aidData = ByteUtils.fromHex(aid);
    byte[] cmdData = new byte[256];
    int cmdPos = 0;

    cmdPos = TlvEncoder.writeUnsignedShort(
        ApplicationTemplate.AID_TAG, cmdData, cmdPos);
    cmdData[cmdPos++] = (byte) aidData.length;

    System.arraycopy(aidData, 0, cmdData, cmdPos, aidData.length);
    cmdPos += aidData.length;

    applications.removeAllElements();
    sendGetStatus(cmdData, cmdPos);

    // The applications vector might have one entry if we found the AID,
    //  or 0 if it did not exist.
    if (applications.isEmpty()) {
        return null;
    }

    ApplicationTemplate template;
    // Return the entry whose AID matches the requested one.
    for (int iii = 0; iii < applications.size(); iii++)
    {
        template = (ApplicationTemplate) applications.elementAt(iii);
        if (aid.equals(template.getAid())) {
            return template;
        }
    }
    return null;
}

    /**
     * The filter holds an AID TLV of length 0, which selects all applications, then a family TLV
     * with one value byte, then a 0x5C tag list asking for the AID tag only. Only the low eight
     * bits of family are sent.
     */
    public Enumeration getAidsForFamily(int family)
        throws SeConnectionException {
        byte[] cmdData = new byte[256];
        int cmdPos = 0;

        cmdPos = TlvEncoder.writeUnsignedShort(ApplicationTemplate.AID_TAG,
                cmdData, cmdPos);
        // Zero length means get all apps.
        cmdData[cmdPos++] = 0;

        cmdPos = TlvEncoder.writeUnsignedShort(
                ApplicationTemplate.APPLICATION_FAMILY_TAG,
                cmdData, cmdPos);
        // Value for family.
        cmdData[cmdPos++] = ONE_BYTE;
        cmdData[cmdPos++] = (byte) family;

        // We only care about the aids at the moment.
        cmdPos = TlvEncoder.writeUnsignedShort(
                ApplicationManager.TAG_5C, cmdData, cmdPos);
        // The length byte at listLengthPos is reserved now and filled once the tag list is
        // written. If the tag takes two bytes, cmdPos ends at listLengthPos + 3 and the length
        // byte is 2.
        int listLengthPos = cmdPos;
        cmdPos = TlvEncoder.writeUnsignedShort(
                ApplicationTemplate.AID_TAG, cmdData, listLengthPos + 1);
        // Length of the requested tag list.
        cmdData[listLengthPos] = (byte) (cmdPos - listLengthPos - 1);

        applications.removeAllElements();
        sendGetStatus(cmdData, cmdPos);

        Vector result = new Vector();

        for (int iii = 0; iii < applications.size(); iii++) {
            ApplicationTemplate template =
                (ApplicationTemplate) applications.elementAt(iii);
            result.addElement(template.getAid());
        }
        return result.elements();
    }

    /**
     * Each call sets the applet context, but the ATR is parsed only while no provider name is
     * cached. If the ATR lacks a 0x9F08 item, the name stays null and the next open parses the ATR
     * again. A null ATR sets the name to "unknown" and leaves the version at -1.
     */
    @Override
    public void open() {
        connection.setAppletContext(ApplicationManager.APPLET_AID);
        if (null == ApplicationManager.cachedProviderName) {
            byte [] atr = connection.getAtr();
            if (null != atr) {
                new ProviderInfoParser(this, atr);
            } else {
                ApplicationManager.cachedProviderName = "unknown";
            }
        }
    }
    /**
     * Allows setting/clearing of the active flag on an application.
     *
     * @param aid
     *            AID for the application whose active flag is to be set/cleared
     * @param active
     *            true if the application is to be set to active, false
     *            otherwise.
     */
public void setApplicationState(String aid, boolean active)
    throws SeConnectionException {
    // A null aid sends nothing and raises nothing.
    if (null == aid) {
        return;
    }

    byte[] aidData = ByteUtils.fromHex(aid);
    byte[] cmdData = new byte[256];
    int cmdPos = 0;

    cmdPos = TlvEncoder.writeUnsignedShort(ApplicationTemplate.AID_TAG, cmdData, cmdPos);
    cmdData[cmdPos++] = (byte) aidData.length;

    System.arraycopy(aidData, 0, cmdData, cmdPos, aidData.length);
    cmdPos += aidData.length;

    // Sent as 80 F0 01 01 to activate or 80 F0 01 00 to deactivate, followed by Lc and the AID
    // TLV.
    sendCommand(P1_ONE,
                active ? 1 : 0,
                cmdData,
                cmdPos);
}

/**
 * Sends 80 F0 04 P2, where P2 is 0x80 to enable the lock and 0x00 to disable it. The data is the
 * same small TLV either way and ends in the value 0x40.
 */
public void setGlobalLock(boolean enable)
    throws SeConnectionException {
    byte[] cmdData = new byte [5];
    int cmdPos = 0;

    cmdPos = TlvEncoder.writeUnsignedShort(
        LOCK_P1_SET, cmdData, cmdPos);
    cmdData[cmdPos++] = ONE_BYTE;
    cmdData[cmdPos++] = 0x40;

    sendCommand(LOCK_INS, enable ? LOCK_P1_SET : 0, cmdData, cmdPos);
}

    /**
     * Accepts every application without contacting the applet.
     */
    public boolean isApplicationAccepted(ApplicationDetails details)
        throws SeConnectionException {
        return true;
    }

    /**
     * The version stays -1 when the ATR is null or has no 0x80 item. Once a provider name is
     * cached, open no longer parses the ATR, so later calls keep returning -1.
     */
    public int getVersion() {
        // cachedVersion is -1 until the ATR has been read, so the first call reads it.
        if (-1 == ApplicationManager.cachedVersion) {
            try {
                open();
            } finally {
                close();
            }
        }
        return ApplicationManager.cachedVersion;
    }

    /**
     * The filter selects all AIDs, and the 0x5C tag list asks only for the family tag. A template
     * without a family item contributes Integer -1.
     */
    public Enumeration getApplicationFamilies()
        throws SeConnectionException {
        byte[] cmdData = new byte[256];
        int cmdPos = 0;

        cmdPos = TlvEncoder.writeUnsignedShort(ApplicationTemplate.AID_TAG,
                cmdData, cmdPos);
        // This one means get all app families.
        cmdData[cmdPos++] = 0;

        // Request the families.
        cmdPos = TlvEncoder.writeUnsignedShort(ApplicationManager.TAG_5C,
                cmdData, cmdPos);
        int listLengthPos = cmdPos;
        // Get a list of all the application families.
        cmdPos = TlvEncoder.writeUnsignedShort(
                ApplicationTemplate.APPLICATION_FAMILY_TAG,
                cmdData, listLengthPos + 1);
        // Length of the requested tag list.
        cmdData[listLengthPos] = (byte) (cmdPos - listLengthPos - 1);

        applications.removeAllElements();
        sendGetStatus(cmdData, cmdPos);

        Vector result = new Vector();

        for (int iii = 0; iii < applications.size(); iii++) {
            ApplicationTemplate template = (ApplicationTemplate) applications
                    .elementAt(iii);
            result.addElement(new Integer(
                    template.getApplicationFamily()));
        }
        return result.elements();
    }

    /**
     * Sends the same request as getAidsForFamily without the family TLV, so every application is
     * listed. A template without an AID item adds a null element.
     */
    public Enumeration getApplicationAids()
        throws SeConnectionException {
        byte[] cmdData = new byte[256];
        int cmdPos = 0;

        cmdPos = TlvEncoder.writeUnsignedShort(ApplicationTemplate.AID_TAG,
                cmdData, cmdPos);
        // Zero length means get all apps.
        cmdData[cmdPos++] = 0;

        // We only care about the aids at the moment.
        cmdPos = TlvEncoder.writeUnsignedShort(
                ApplicationManager.TAG_5C, cmdData, cmdPos);
        int listLengthPos = cmdPos;
        cmdPos = TlvEncoder.writeUnsignedShort(
                ApplicationTemplate.AID_TAG, cmdData, listLengthPos + 1);
        // Length of the requested tag list.
        cmdData[listLengthPos] = (byte) (cmdPos - listLengthPos - 1);

        applications.removeAllElements();
        sendGetStatus(cmdData, cmdPos);

        Vector result = new Vector();

        for (int iii = 0; iii < applications.size(); iii++) {
            ApplicationTemplate template =
                (ApplicationTemplate) applications.elementAt(iii);
            result.addElement(template.getAid());
        }
        return result.elements();
    }
}
