/*
 * Builds command APDUs for the applet and sends them through the inherited transmit.
 * verifyPasscode turns a 63Cx status word into a PinVerificationException carrying the retry
 * count, which AbstractPal uses to re-prompt. getData checks that the returned TLV carries the
 * requested tag and returns only its value, which getPinTryCounter and isAtcExhausted read.
 * SeConnectionException is unchecked, since checkStatusWord rethrows it without declaring it.
 */
package com.calrolix.mpl.common;

import com.calrolix.mpl.exception.PinVerificationException;
import com.calrolix.secureelement.SeConnection;
import com.calrolix.secureelement.SeConnectionException;
import com.calrolix.currency.ByteUtils;

public class CardCommands extends AppletConnection {
    protected static final byte INS_RESERVED_18 = 0x18;
    protected static final byte INS_RESERVED_1E = 0x1E;
    protected static final byte INS_VERIFY = 0x20;
    protected static final byte INS_GET_CHALLENGE = (byte)0x84;
    protected static final byte INS_READ_RECORD = (byte)0xB2;
    protected static final byte INS_GET_DATA = (byte)0xCA;
    protected static final byte INS_PUT_DATA = (byte)0xDA;

    /**
     * isAtcExhausted compares the two-byte ATC value against this.
     */
    private static final int UNLIMITED_COUNT = 0x7fff;

    public CardCommands(SeConnection connection, String applicationId) {
        super(connection,applicationId);
    }

    public void verifyPasscode(byte idTag, Passcode2 pin)
    throws PinVerificationException
    {
        // Layout: CLA 00, INS 20, P1 the passcode id, P2 80, Lc 8, then the 8-byte PIN block, 13
        // bytes in all.
        byte[] apdu = new byte[13];

        apdu[0] = 0x00;
        apdu[1] = INS_VERIFY;
        apdu[2] = idTag;
        apdu[3] = (byte)0x80;
        apdu[4] = 0x08;
        System.arraycopy(pin.getPinBlock(), 0, apdu, 5, 8);

        try {
            transmit(apdu);
        } catch (SeConnectionException e) {
            // Only failed transmissions reach checkStatusWord, and it always throws.
            checkStatusWord(e);
        }
    }

    public void putData(int id, byte[] data) 
    throws SeConnectionException
    {
        // Callers must keep data within 255 bytes, the range of the one-byte Lc.
        byte[] apdu = new byte[5 + data.length];
        apdu[0] = (byte)0x80;
        apdu[1] = INS_PUT_DATA;
        // Example: id 0x9F17 gives P1 9F and P2 17.
        apdu[2] = (byte)(id >> 8);
        apdu[3] = (byte)(id & 255);

        apdu[4] = (byte)data.length;
        System.arraycopy(data, 0, apdu, 5, data.length);

        transmit(apdu);
    }

    protected void checkStatusWord(SeConnectionException error)
    throws PinVerificationException
    {
        int statusWord = error.getStatusWord();

        // 63Cx: wrong PIN, x retries remaining
        if ((statusWord & 0x63C0) == 0x63C0) {
            // Example: 63C2 gives 2 retries remaining; a status word without all of the 63C0 bits
            // set is rethrown unchanged.
            int retries = statusWord & 0x0f;
            throw new PinVerificationException().setRetriesRemaining(retries);
        } else
            throw error;
    }

    /**
     * Sends CLA 80, INS CA, the tag split into P1 and P2, and Le 00, then strips the tag and
     * length from the reply.
     */
    public byte[] getData(int tag)
    throws SeConnectionException
    {
        byte[] apdu = {(byte)0x80, INS_GET_DATA, (byte)(tag >> 8),
            (byte)(tag & 0xff), 0x00};
        byte[] response = transmit(apdu);

        if(response == null)
            throw new SeConnectionException(null, "No response data returned.");

        int offset = 0;

        int tagId = response[offset++] & 255;
        // A first byte with its low five bits set, or 00, starts a two-byte tag. Example:
        // requesting 9F36 with the response 9F 36 02 AB CD reads tag 9F36, then length 2 at offset
        // 2, and returns AB CD.
        if((tagId & 0x1F) == 0x1F || tagId == 0x00) {
            tagId = (tagId << 8) + (response[1] & 0xff);
            offset++;
        }
        if (tagId != tag)
            throw new SeConnectionException(null, "Incorrect tag returned.");

        // Skips the 81 prefix of a long-form length so that the next byte is the length itself.
        if ((byte) 0x81 == response[offset])
            offset++;

        int length = response[offset++] & 255;
        byte[] responseValue = new byte[length];
        System.arraycopy(response, offset, responseValue, 0, responseValue.length);

        return responseValue;
    }

    public byte[] readRecord(int sfi, int record)
    throws SeConnectionException
    {
        // sfi and record go into P1 and P2 unchanged, so callers supply them already encoded.
        byte apdu[] = {0x00, INS_READ_RECORD, (byte)sfi, (byte)record, 0x00};

        return transmit(apdu);
    }


    public int getPinTryCounter() {
        // First byte of the 9F17 value, read as a signed Java byte.
        return  getData(0x9F17)[0];
    }

    public boolean isAtcExhausted() {
        // Reads the first two bytes of the 9F36 value as an unsigned number.
        return ByteUtils.readUnsignedShort(getData(0x9F36), 0) == UNLIMITED_COUNT;
    }
}
