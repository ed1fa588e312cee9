package com.calrolix.mpl.applet;

/**
 * Four header bytes. of() keeps the caller's array, so the setters write through to it.
 * fromOffset() works on a 4-byte copy instead.
 */
public class ApduHeader {

    byte[] bytes;
    private int type;

    /**
     * The type is read once, here. Later direct writes to bytes[2] do not update it; only
     * clearType() changes both.
     */
    private ApduHeader(byte[] bytes) {
        this.bytes = bytes;

        // the type is kept in the upper nibble of byte 2
        type = this.bytes[2] & 0xF0;
    }

    public static final ApduHeader empty() {
        return new ApduHeader(new byte[4]);
    }
    
    public static final ApduHeader of(byte[] bytes) {
        return new ApduHeader(bytes);
    }
    
    /**
     * Throws if fewer than 4 bytes remain after offset.
     */
    public static final ApduHeader fromOffset(byte[] bytes, int offset) {
        final byte[] data = new byte[4];
        System.arraycopy(bytes, offset, data, 0, data.length);
        return new ApduHeader(data);
    }

    public boolean isAuthenticated() {
        return 0x20 == (0x20 & bytes[3]);
    }

    public boolean isEncrypted() {
        return 0x10 == (0x10 & bytes[3]);
    }

    /**
     * Maps the type nibble to a data case: 0x10 gives 1, 0x20 gives 2, 0x50 gives 4, and 0x30 or
     * 0x40 give 0. Any other type, including zero and 0x60, gives -1.
     */
    public int getDataCase() {
        int dataCase = -1;

        if (isType16())
            dataCase = 1;
        else if (isType32())
            dataCase = 2;
        else if (isType80())
            dataCase = 4;
        else if (isType48() || isType64())
            dataCase = 0;

        return dataCase;
    }

    public void clearType() {
        this.type = 0;
        this.bytes[2] &= 0x0F;
    }

    public byte[] getBytes() {
        return bytes;
    }

    /**
     * Clears all of byte 2 and keeps only the top two bits of byte 3, so 0xF5 becomes 0xC0. The
     * cached type is left as it was.
     */
    public void resetHeader() {
        this.bytes[2] = 0x00;
        this.bytes[3] &= 0xC0;
    }

    /**
     * Each setter changes only its own bit and leaves the other bits of the byte as they are.
     */
    public void setByte3High(boolean isSet) {
        if (isSet)
            bytes[3] |= 0x80;
        else
            bytes[3] &= 0x7F;
    }

    public void setByte3Bit6(boolean isSet) {
        if (isSet)
            bytes[3] |= 0x40;
        else
            bytes[3] &= 0xBF;
    }

    public boolean isChannelOne() {
        return (bytes[0] & 0x01) == 0x01;
    }

    public void setByte3Bit5(boolean isSet) {
        if (isSet)
            bytes[3] |= 0x20;
        else
            bytes[3] &= 0xDF;
    }

    public boolean isByte0High() {
        return (bytes[0] & 0x80) == 0x80;
    }

    public void setByte3Bit4(boolean isSet) {
        if (isSet)
            bytes[3] |= 0x10;
        else
            bytes[3] &= 0xEF;
    }

    public boolean isByte0Bit7() {
        return (bytes[0] & 0x40) == 0x40;
    }

    public void setByte0High(boolean isSet) {
        if (isSet)
            bytes[0] |= 0x80;
        else
            bytes[0] &= 0x7F;
    }

    public boolean isByte0Bit6() {
        return (bytes[0] & 0x20) == 0x20;
    }

    public boolean isByte0Bit5() {
        return (bytes[0] & 0x10) == 0x10;
    }

    public boolean isByte0Bit4() {
        return (bytes[0] & 0x08) == 0x08;
    }

    public boolean isByte0Bit3() {
        return (bytes[0] & 0x04) == 0x04;
    }

    public boolean isByte0Bit2() {
        return (bytes[0] & 0x02) == 0x02;
    }

    public boolean hasChannelOneSet() {
        return (bytes[0] & 0x01) == 0x01;
    }

    public boolean isByte1High() {
        return (bytes[1] & 0x80) == 0x80;
    }

    public boolean isByte1Bit6() {
        return (bytes[1] & 0x40) == 0x40;
    }

    public boolean isByte1Bit5() {
        return (bytes[1] & 0x20) == 0x20;
    }

    public boolean isByte1Bit4() {
        return (bytes[1] & 0x10) == 0x10;
    }

    public boolean isByte2Bit2() {
        return (bytes[2] & 0x02) == 0x02;
    }

    public void clearByte2Bit2() {
        bytes[2] &= 0xFD;
    }

    public boolean isByte2Bit1() {
        return (bytes[2] & 0x01) == 0x01;
    }

    public boolean isType48() {
        return type == 0x30;
    }

    public boolean isType64() {
        return type == 0x40;
    }

    public boolean isType32() {
        return type == 0x20;
    }

    public boolean isType16() {
        return type == 0x10;
    }

    public boolean isTypeZero() {
        return type == 0x00;
    }

    public boolean isType80() {
        return type == 0x50;
    }

    public boolean isType96() {
        return type == 0x60;
    }

    public boolean isByte3High() {
        return (bytes[3] & 0x80) == 0x80;
    }

    public boolean isByte3Bit6() {
        return (bytes[3] & 0x40) == 0x40;
    }

    /**
     * The same as of.
     */
    public static final ApduHeader parse(byte[] bytes) {
        return of(bytes);
    }

    /**
     * The same as empty.
     */
    public static final ApduHeader createDefault() {
        return empty();
    }

    /**
     * The same as getBytes.
     */
    public byte[] encode() {
        return getBytes();
    }

    /**
     * The payment outcome is the data case; -1 when the header carries none.
     */
    public int getOutcome() {
        return getDataCase();
    }

    /**
     * Clears the outcome type.
     */
    public void clearTransactionFlags() {
        clearType();
    }

    /**
     * Type 0x60, the only type without an outcome, marks a transaction that did not finish.
     */
    public boolean hasInterruptedTransaction() {
        return isType96();
    }

    /**
     * The payment needs the passcode (byte 0, 0x10).
     */
    public boolean isPinRequired() {
        return isByte0Bit5();
    }

    /**
     * The payment needs the passcode if conditional PIN is enabled (byte 0, 0x04).
     */
    public boolean isConditionalPinRequired() {
        return isByte0Bit3();
    }

    /**
     * The card asks for an issuer update (byte 1, 0x10).
     */
    public boolean isIssuerUpdateRequested() {
        return isByte1Bit4();
    }

    /**
     * The card asks for a status update (byte 1, 0x08).
     */
    public boolean isStatusUpdateRequested() {
        return (bytes[1] & 0x08) == 0x08;
    }

    /**
     * The last payment was made in the delta currency (byte 1, 0x04).
     */
    public boolean usesDeltaCurrency() {
        return (bytes[1] & 0x04) == 0x04;
    }

    /**
     * Issuer data is waiting to be sent (byte 2, 0x01).
     */
    public boolean hasIssuerData() {
        return isByte2Bit1();
    }

    /**
     * Payment mode flag of applets that keep it in the primary place (byte 3, 0x40).
     */
    public void setPrimaryModeFlag(boolean isSet) {
        setByte3Bit6(isSet);
    }

    /**
     * Payment mode flag of applets that keep it in the secondary place (byte 3, 0x20).
     */
    public void setSecondaryModeFlag(boolean isSet) {
        setByte3Bit5(isSet);
    }

}
