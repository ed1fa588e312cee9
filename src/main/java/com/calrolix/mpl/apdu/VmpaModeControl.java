package com.calrolix.mpl.apdu;

import com.calrolix.mpl.common.AppletConnection;
import com.calrolix.secureelement.SeConnection;
import com.calrolix.currency.ByteUtils;

public class VmpaModeControl extends AppletConnection {

    /**
     * The applet's AID as a hex string; it is passed unchanged to AppletConnection.
     */
    static final String aid2 = "325041592E5359532E4444463031";

    static final byte storeDataIns = (byte) 0xD2;

    static final byte getDataIns = (byte) 0xd4;

    public static final byte MODE_NORMAL = 1;
    public static final byte MODE_OVERRIDE = 3;
    public static final byte MODE_CANCEL_OVERRIDE = 4;
    public static final byte MODE_MANDATORY_ONLY = 5;

    public static final int FLAG_PIN_PENDING = 0x01;
    public static final int FLAG_CONSUMER_PENDING = 0x02;

    private static final byte TAG_AID = 0x4F;
    private static final byte TAG_APP_TEMPLATE = (byte) 0x61;

    private static final byte[] fixedHeader = //
    new byte[] {
            (byte) 0xA5, 0x03, //
            (byte) 0xBF, 0x0C, 0x00 };

    private int flags;

    private byte currentMode;

    private byte[] pendingData;

    public VmpaModeControl(SeConnection connection) {
        super(connection, aid2);
    }

    /*
     * Builds and sends a STORE DATA (INS D2) command with the mode in P1.
     * Except for the cancel override and mandatory only modes, the fixed
     * template is appended, followed by the optional data.
     */
    private void sendWithMode(byte[] data, byte mode) {

        // Example with 3 data bytes: the APDU is 13 bytes, the BF0C length byte becomes 3, the A5
        // length 6 and Lc 8. Without data, Lc is 5 and the template keeps its fixed lengths.
        int totalByteLength;

        if (mode == MODE_CANCEL_OVERRIDE || mode == MODE_MANDATORY_ONLY) {
            totalByteLength = 6; // command header plus one data byte
        } else {

            int length = fixedHeader.length + 5; // command header & template length
            if (data == null || data.length == 0) {
                // An empty array counts as no data, so the fixedHeader lengths are sent unchanged.
                data = null;
            } else {
                length += data.length; // add data length
            }
            totalByteLength = length;
        }

        byte[] apdu = new byte[totalByteLength];

        apdu[0] = (byte) 0x80;
        apdu[1] = storeDataIns;
        apdu[2] = mode;
        // Lc of 1 for the short forms; their single data byte stays zero.
        apdu[4] = 1;

        if (mode != MODE_CANCEL_OVERRIDE && mode != MODE_MANDATORY_ONLY) {
            /* copy the fixed 5 bytes */
            System.arraycopy(fixedHeader, 0, apdu, 5, fixedHeader.length);
            int pos = fixedHeader.length + 5;

            if (data != null) {

                /* update inner template length i.e. after the 0xbf0c "tag" */
                apdu[pos - 1] = (byte) data.length;

                /* copy in the data */
                System.arraycopy(data, 0, apdu, pos, data.length);

                pos += data.length;

                // The A5 length covers everything after its own length byte: pos minus the five
                // header bytes, the A5 tag and that length byte.
                apdu[6] = (byte) (pos - 7);
            }

            /* update apdu data length */
            pos -= 5;
            // Lc is one byte, so data is expected to stay within 250 bytes (250 + 5 = 255).
            apdu[4] = (byte) pos;
        }

        // The connection is closed even when transmit throws.
        open();
        try {
            transmit(apdu);
        } finally {
            close();
        }
    }

    /**
     * A 5-byte AID gives 61 07 4F 05 followed by the AID, 9 bytes in all; both lengths are single
     * bytes.
     */
    public static byte[] encodeSelectTemplate(String aid) {
        byte[] aidBytes = ByteUtils.fromHex(aid);
        byte[] template = new byte[aidBytes.length + 4];
        template[0] = TAG_APP_TEMPLATE;
        template[1] = (byte) (aidBytes.length + 2);
        template[2] = TAG_AID;
        template[3] = (byte) aidBytes.length;
        System.arraycopy(aidBytes, 0, template, 4, aidBytes.length);
        return template;
    }

    public void addFlags(int flagsToAdd) {
        int previous = flags;
        flags |= flagsToAdd;
        // Mandatory-only mode is sent only when the flags go from none to some. Adding to a
        // non-zero set, or adding 0, sends nothing.
        if (flags != 0 && previous == 0) {
            sendWithMode(null, MODE_MANDATORY_ONLY);
        }
    }

    /**
     * Sends the mode, or keeps it pending while any flag is set for the
     * normal and override modes.
     */
    public void setMode(byte[] data, byte mode) {
        if (mode == MODE_OVERRIDE || mode == MODE_NORMAL) {
            // While any flag is set, the mode and a copy of the data are only stored; removeFlags
            // sends them once the last flag is cleared.
            if (flags != 0) {
                currentMode = mode;
                if (data == null) {
                    pendingData = null;
                } else {
                    pendingData = new byte[data.length];
                    System.arraycopy(data, 0, pendingData, 0, data.length);
                }
                return;
            }
        }
        sendWithMode(data, mode);
        // Set only after the send returns, so a send that throws leaves the old mode.
        currentMode = mode;

        /* update pending data to match current data state */
        if (data == null) {
            pendingData = null;
        } else {
            pendingData = new byte[data.length];
            System.arraycopy(data, 0, pendingData, 0, data.length);
        }

    }

    /**
     * Sends a GET DATA (INS D4) command between
     * {@link AppletConnection#open()} & {@link AppletConnection#close()}.
     */
    public byte[] fetchData(byte command) {
        // Five bytes, with P2 and the last byte left as zero.
        byte[] apdu = new byte[5];
        apdu[0] = (byte) 0x80;
        apdu[1] = getDataIns;
        apdu[2] = command;
        open();
        try {
            return transmit(apdu);
        } finally {
            close();
        }
    }

    public void setOverrideMode(byte mode) throws IllegalArgumentException {

        // Any other mode throws before currentMode changes.
        if (MODE_CANCEL_OVERRIDE == mode || MODE_MANDATORY_ONLY == mode) {
            sendWithMode(null, mode);

        } else {
            throw new IllegalArgumentException("Only applicable to cancel override and mandatory only modes.");
        }
        currentMode = mode;
    }

    /**
     * The same as setMode.
     */
    public void sendModeData(byte[] data, byte mode) {
        setMode(data, mode);
    }

    /**
     * The same as setOverrideMode.
     */
    public void sendModeCommand(byte mode) throws IllegalArgumentException {
        setOverrideMode(mode);
    }

    public void removeFlags(int flagsToRemove) {
        int previous = flags;
        flags &= ~flagsToRemove;
        // Runs only when this call clears the last flag; removing flags that were not set sends
        // nothing.
        if (flags == 0 && flags != previous) {
            // resend the pending mode once no flag is left
            if (pendingData != null || currentMode == MODE_NORMAL || currentMode == MODE_OVERRIDE) {
                sendWithMode(pendingData, currentMode);
            }
        }
    }
}
