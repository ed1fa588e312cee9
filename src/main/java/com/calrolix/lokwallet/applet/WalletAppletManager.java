package com.calrolix.lokwallet.applet;

import com.calrolix.currency.ByteUtils;
import com.calrolix.currency.TlvEncoder;
import com.calrolix.lokwallet.ApplicationDetails;
import com.calrolix.secureelement.SeConnection;
import com.calrolix.secureelement.SeConnectionException;

import java.util.Vector;

/**
 * Manages the PPSE applet and the contactless applications registered with it.
 */
public class WalletAppletManager {

    /**
     * Hex-encoded AID handed to the connection as the applet context before every PPSE exchange.
     */
    final static String PPSE_AID = "325041592E5359532E4444463031";

    /**
     * Actions that are supported for an applet.
     */
    public final static byte ACTION_INSTALL = 0x01;
    public final static byte ACTION_PERSONALIZE = 0x02;
    public final static byte ACTION_REMOVE = 0x03;
    public final static byte ACTION_LOCK = 0x04;
    public final static byte ACTION_UNLOCK = 0x05;
    public final static byte ACTION_SELECT = 0x06;

    /** Applet states */
    public final static byte STATE_UNKNOWN = (byte) 0xFF;
    public final static byte STATE_DISABLED = (byte) 0x00;
    public final static byte STATE_ENABLED = (byte) 0x01;
    public final static byte STATE_LOCKED = (byte) 0x02;

    /** APDU constants. */
    private final static byte CLA_PROPRIETARY = (byte) 0x80;
    private final static byte INS_PUT_DATA = (byte) 0xD2;
    private final static byte INS_STORE_DATA = (byte) 0xD4;

    /** TLV Tags etc. */
    private final static int TAG_FCI_TEMPLATE = 0x6F;
    private final static int TAG_PROPRIETARY_TEMPLATE = 0xA5;
    private final static int TAG_DF_NAME = 0x84;
    private final static int TAG_APP_VERSION = 0x9F08;
    private final static int TAG_LIFECYCLE = 0x89;
    private final static int TAG_APPLICATION_TEMPLATE = 0x61;
    private final static int TAG_AID = 0x4F;
    private final static int TAG_APP_LABEL = 0x50;
    private final static int TAG_PRIORITY = 0x87;

    private final static int SW_SUCCESS = 0x9000;

    private final static int TAG_FCI_DISCRETIONARY = 0xBF0C;

    /**
     * Shared by all instances. It is -1 until the PPSE state has been read, then holds the
     * life-cycle byte from the select response, or 0 when no response came back.
     */
    static int ppseAvailability = -1;
    static String ppseVersion = null;

    final SeConnection connection;

    public WalletAppletManager(final SeConnection connection) {
        this.connection = connection;
    }

    /**
     * Sends a proprietary PUT DATA command with the action as P1.
     *
     * @param action the action to perform
     * @param commandData the command data, or null for none
     * @throws com.calrolix.secureelement.SeConnectionException if the applet reports an error
     */
    private void sendCommand(final int action, final byte[] commandData)
            throws SeConnectionException {
        // Prepare the command.
        final byte[] command;
        // With data the APDU is CLA, INS, P1, P2, Lc and the data, so 6 + (n - 1) is 5 + n; 10
        // data bytes give 15. Without data it is 6 bytes: the header, Lc 1 and a single zero data
        // byte.
        if (commandData != null) {
            command = new byte[6 + (commandData.length - 1)];
        } else {
            command = new byte[6];
        }
        command[0] = CLA_PROPRIETARY;
        command[1] = INS_PUT_DATA;
        // The action goes in P1 and P2 is always 0.
        command[2] = (byte) action;
        command[3] = 0;

        if (commandData != null
                && commandData.length > 0) {
            // Lc is a single byte, so data longer than 255 bytes would wrap.
            command[4] = (byte) commandData.length;
            System.arraycopy(
                    commandData,
                    0,
                    command,
                    5,
                    commandData.length);
        } else {
            command[4] = 1;
            command[5] = 0;
        }

        final byte[] response = this.connection.transmit(command);
        // The status word is the last two bytes of the response. Anything other than 9000 raises
        // an exception that carries the command and the status word.
        final int sw = ByteUtils.readUnsignedShort(
                response,
                response.length - 2);
        if (SW_SUCCESS != sw) {
            throw new SeConnectionException(command,
                    "Error reported by the Applet",
                    sw);
        }
    }

    /**
     * Writes a BER length at the offset, using the long form 81 for values above 127.
     */
    private static void writeLength(final int length, final byte[] buffer, int offset) {
        if (length > 0x7F) {
            buffer[offset++] = (byte) 0x81;
        }
        buffer[offset] = (byte) length;
    }

    /**
     * Builds the TLV data describing a single application.
     *
     * @param details the application to describe
     * @return the encoded data
     */
    private byte[] buildInstallData(final ApplicationDetails details) {
        // Builds A5 { BF0C { 61 { 4F aid, [50 label], 87 01 00 } } }. Each length byte is left
        // blank and filled in once the end is known. All three templates end at the same index,
        // and everything must fit in this 256-byte buffer.
        final byte[] commandData = new byte[256];
        int index = 0;
        // The returned index is just past the tag. It is kept as the slot for the length byte, and
        // the next tag starts one further on.
        int proprietaryTemplatePos = TlvEncoder.writeUnsignedShort(
                TAG_PROPRIETARY_TEMPLATE,
                commandData,
                index);
        int discretionaryDataPos = TlvEncoder.writeUnsignedShort(
                TAG_FCI_DISCRETIONARY,
                commandData,
                proprietaryTemplatePos + 1);
        // Write the Application Template.
        int applicationTemplatePos = TlvEncoder.writeUnsignedShort(
                TAG_APPLICATION_TEMPLATE,
                commandData,
                discretionaryDataPos + 1);
        int aidPos = TlvEncoder.writeUnsignedShort(
                TAG_AID,
                commandData,
                applicationTemplatePos + 1);
        // Write the concrete content
        byte[] apduAidValue = ByteUtils.fromHex(details.getAid());
        commandData[aidPos++] = (byte) apduAidValue.length;
        System.arraycopy(
                apduAidValue,
                0,
                commandData,
                aidPos,
                apduAidValue.length);
        aidPos += apduAidValue.length;
        // Now write the APP_LABEL
        if (null != details.getApplicationLabel()) {
            aidPos = TlvEncoder.writeUnsignedShort(
                    TAG_APP_LABEL,
                    commandData,
                    aidPos);
            // getBytes uses the platform default charset, so the label's byte count can differ
            // from its character count.
            byte[] labelValue = details.getApplicationLabel().getBytes();
            commandData[aidPos++] = (byte)labelValue.length;
            System.arraycopy(
                    labelValue,
                    0,
                    commandData,
                    aidPos,
                    labelValue.length);
            aidPos += labelValue.length;
        }
        // Now write the priority
        aidPos = TlvEncoder.writeUnsignedShort(
                TAG_PRIORITY,
                commandData,
                aidPos);
        // A single application always gets priority 0.
        commandData[aidPos++] = 1;
        commandData[aidPos++] = 0;
        //
        // Calculate APPLICATION_TEMPLATE length
        commandData[applicationTemplatePos] =
                (byte)(aidPos - applicationTemplatePos - 1);
        //
        // Calculate FCI_DISCRETIONARY length
        commandData[discretionaryDataPos] =
                (byte)(aidPos - discretionaryDataPos - 1);
        //
        // Calculate PROPRIETARY_TEMPLATE length
        commandData[proprietaryTemplatePos] =
                (byte)(aidPos - proprietaryTemplatePos - 1);
        //
        // Now copy into a buffer of the right size.
        return ByteUtils.copyOf(commandData, aidPos);
    }

    /**
     * Selects the PPSE and reads its state on the first call.
     *
     * @throws com.calrolix.secureelement.SeConnectionException if the selection fails
     */
    public void selectPpse() throws SeConnectionException {
        // Setting the Applet context before doing anything
        this.connection.setAppletContext(PPSE_AID);
        // Only the first call reads the state; later calls just set the applet context. A parsed
        // response without a version (9F08) leaves ppseVersion null, so the next call parses again.
        if (null == WalletAppletManager.ppseVersion) {
            // The result of getAtr is treated as the select response and parsed as TLV.
            final byte[] responseBytes = this.connection.getAtr();
            if (null != responseBytes) {
                // Parse the response bytes.
                new PpseResponseParser(this, responseBytes);
            } else {
                // With no response the PPSE is recorded as unavailable, which also stops
                // isAvailable from selecting again.
                WalletAppletManager.ppseVersion = "unknown";
                WalletAppletManager.ppseAvailability = 0;
            }
        }
    }

    /**
     * Registers one application with priority 0 in a single PUT DATA sent with P1 ACTION_INSTALL.
     */
    public void installApplet(ApplicationDetails details) {
        byte[] commandData = this.buildInstallData(details);
        this.sendCommand(ACTION_INSTALL, commandData);
    }

    /**
     * Registers all applications in one command, and each one's priority is its index in
     * detailList. All templates share one 256-byte buffer, and the two outer templates' lengths
     * take the long form above 127. An empty list sends only the outer templates, with BF0C empty.
     */
    public void installApplets(Vector detailList) {
        byte[] commandData = new byte[256];
        int index = 0;
        int proprietaryTemplatePos = TlvEncoder.writeUnsignedShort(
                TAG_PROPRIETARY_TEMPLATE,
                commandData,
                index);
        int discretionaryDataPos = TlvEncoder.writeUnsignedShort(
                TAG_FCI_DISCRETIONARY,
                commandData,
                proprietaryTemplatePos + 1);
        // Marks where the next Application Template starts and, after the loop, the end of all
        // data.
        int endPos = discretionaryDataPos + 1;

        for (int applIdx = 0; applIdx < detailList.size(); applIdx++) {
            // Write the Application Template.
            int applicationTemplatePos = TlvEncoder.writeUnsignedShort(
                    TAG_APPLICATION_TEMPLATE,
                    commandData,
                    endPos);
            int aidPos = TlvEncoder.writeUnsignedShort(
                    TAG_AID,
                    commandData,
                    applicationTemplatePos + 1);
            ApplicationDetails details = (ApplicationDetails) detailList.elementAt(applIdx);
            // Write the concrete content
            byte[] apduAidValue = ByteUtils.fromHex(details.getAid());
            commandData[aidPos++] = (byte) apduAidValue.length;
            System.arraycopy(
                    apduAidValue,
                    0,
                    commandData,
                    aidPos,
                    apduAidValue.length);
            aidPos += apduAidValue.length;
            // Now write the APP_LABEL
            if (null != details.getApplicationLabel()) {
                aidPos = TlvEncoder.writeUnsignedShort(
                        TAG_APP_LABEL,
                        commandData,
                        aidPos);
                byte[] labelValue = details.getApplicationLabel().getBytes();
                commandData[aidPos++] = (byte) labelValue.length;
                System.arraycopy(
                        labelValue,
                        0,
                        commandData,
                        aidPos,
                        labelValue.length);
                aidPos += labelValue.length;
            }
            // Now write the priority, which is the position in the list
            aidPos = TlvEncoder.writeUnsignedShort(
                    TAG_PRIORITY,
                    commandData,
                    aidPos);
            commandData[aidPos++] = 1;
            commandData[aidPos++] = (byte) applIdx;
            //
            // Calculate APPLICATION_TEMPLATE length
            commandData[applicationTemplatePos] =
                    (byte) (aidPos - applicationTemplatePos - 1);
            // The next template follows directly after this one.
            endPos = aidPos;
        }
        //
        // Calculate FCI_DISCRETIONARY length; lengths above 127 take the long form, so the data
        // after each length is moved along by the extra bytes.
        int discretionaryLength = endPos - discretionaryDataPos - 1;
        int discretionaryExtra = discretionaryLength > 0x7F ? 1 : 0;
        //
        // Calculate PROPRIETARY_TEMPLATE length
        int proprietaryLength = endPos - proprietaryTemplatePos - 1 + discretionaryExtra;
        int proprietaryExtra = proprietaryLength > 0x7F ? 1 : 0;
        System.arraycopy(commandData, discretionaryDataPos + 1, commandData,
                discretionaryDataPos + 1 + proprietaryExtra + discretionaryExtra,
                discretionaryLength);
        System.arraycopy(commandData, proprietaryTemplatePos + 1, commandData,
                proprietaryTemplatePos + 1 + proprietaryExtra,
                discretionaryDataPos - proprietaryTemplatePos - 1);
        writeLength(proprietaryLength, commandData, proprietaryTemplatePos);
        writeLength(discretionaryLength, commandData, discretionaryDataPos + proprietaryExtra);
        endPos += proprietaryExtra + discretionaryExtra;
        //
        // Now copy into a buffer of the right size.
        byte[] tmpBuffer = ByteUtils.copyOf(commandData, endPos);
        this.sendCommand(ACTION_INSTALL, tmpBuffer);

    }

    /**
     * Exceptions are swallowed so this can run in finally blocks without replacing an exception
     * already in flight.
     */
    public void disconnect() {
        try {
            this.connection.close();
        } catch (Exception e) {
            // Do nothing.
        }
    }

    /**
     * Sends the same template data as installApplet, so the application is identified the same
     * way; only P1 differs.
     */
    public void removeApplet(ApplicationDetails details) {
        byte[] commandData = this.buildInstallData(details);
        this.sendCommand(ACTION_REMOVE, commandData);
    }

    /**
     * @return true if the PPSE reports itself as enabled
     */
    public boolean isAvailable() {
        // Selects only while no state has been recorded. The connection is released whether or not
        // the select throws.
        if (-1 == WalletAppletManager.ppseAvailability) {
            try {
                this.selectPpse();
            } finally {
                this.disconnect();
            }
        }
        // Only life-cycle value 1 (STATE_ENABLED) counts as available.
        return 1 == WalletAppletManager.ppseAvailability;
    }

    public String getPpseVersion() {
        // Same lazy select as isAvailable, but keyed on the version.
        if (null == WalletAppletManager.ppseVersion) {
            try {
                this.selectPpse();
            } finally {
                this.disconnect();
            }
        }
        return WalletAppletManager.ppseVersion;
    }

    /**
     * @throws com.calrolix.secureelement.SeConnectionException if the applet reports an error
     */
    public void lockCard() throws SeConnectionException {
        // The PPSE context is set first so the lock command reaches it. ACTION_LOCK is sent with
        // no data, i.e. Lc 1 and a zero byte.
        try {
            this.selectPpse();
            this.sendCommand(ACTION_LOCK, null);
        } finally {
            this.disconnect();
        }
    }
}
