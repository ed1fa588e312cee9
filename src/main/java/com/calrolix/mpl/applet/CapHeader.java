/*
 * Holds a private copy of a byte array and reports single flag bits read from bytes 2 and 3.
 */
package com.calrolix.mpl.applet;

public class CapHeader {
    private static final byte VERSION_FLAG = (byte)0x01;
    private static final byte ALIGN_FLAG = (byte)0x08;

    private byte[] data = null;

    /**
     * Null or fewer than four bytes throws, so both queries can always read byte 3.
     */
    public CapHeader(byte[] bytes) {
        if (bytes == null || bytes.length < 4)
            throw new RuntimeException("Invalid CAP bytes set in Constructor");

        this.data = new byte[bytes.length];
        System.arraycopy(bytes, 0, this.data, 0, bytes.length);
    }

    public boolean hasHighBitsSet() {
        return (0 != (data[3] & (byte)0x80));
    }

    public boolean hasFlagBit8() {
        return (0 != (data[2] & (byte)0x08));
    }

}
