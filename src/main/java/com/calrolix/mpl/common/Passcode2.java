/*
 * Encodes a numeric PIN as the 8-byte block sent by the VERIFY command. The block holds a control
 * byte of 0x20 plus the digit count, then the digits packed two per byte, padded with F nibbles
 * and FF bytes. EMPTY_PASSCODE is a fixed block with no digits.
 */
package com.calrolix.mpl.common;

public class Passcode2 {

    private final static int PIN_BLOCK_LENGTH = 8;
    private final static int MIN_PIN_DIGITS = 4;
    private final static int MAX_PIN_DIGITS = 12;

    public final static Passcode2 EMPTY_PASSCODE = new Passcode2();

    private byte[] pinBlock;

    private Passcode2() {
        byte emptyBlock[] = new byte[PIN_BLOCK_LENGTH];
        emptyBlock[0] = 0x24; // block type 2, length nibble 4
        for(int x=1; x < PIN_BLOCK_LENGTH; x++)
            emptyBlock[x] = (byte)0xff;

        pinBlock = emptyBlock;
    }


    public Passcode2(String pin)
    throws IllegalArgumentException
    {
        if (pin == null)
            throw new IllegalArgumentException("Must pass a valid string.");

        int numDigits = pin.length();
        // Four to twelve digits fit: twelve digits fill 6 packed bytes after the control byte.
        if (numDigits < MIN_PIN_DIGITS || numDigits > MAX_PIN_DIGITS)
            throw new IllegalArgumentException("Passcode length must be between " + MIN_PIN_DIGITS + "-" +
                MAX_PIN_DIGITS + " digits");

        for(int x=0; x < pin.length(); x++) {
            if(!Character.isDigit(pin.charAt(x)))
                throw new IllegalArgumentException("Invalid passccode - must be decimal digits.");
        }

        // index starts after the control byte; loop is the position of the next digit to read.
        int index = 1, loop = 0;

        pinBlock = new byte[PIN_BLOCK_LENGTH];
        pinBlock[0] = (byte) (0x20 | numDigits);

        while (loop < numDigits && index <= PIN_BLOCK_LENGTH) {
            // First nibble will always have a digit
            byte temp = (byte) (((byte) (pin.charAt(loop++) - '0')) << 4);
            // The compound += puts the second digit in the low nibble and narrows the result back
            // to byte.
            if (loop < numDigits)
                temp += pin.charAt(loop++) - '0';
            else
                temp += 0x0f; // Last nibble uneven, so 'F' the rest

            // Example: "12345" gives 25 12 34 5F FF FF FF FF.
            pinBlock[index++] = temp;
        }

        // Fill remaining slots if needed
        while (index < PIN_BLOCK_LENGTH)
            pinBlock[index++] = (byte) 0xff;
    }


    /**
     * Returns the internal array, which EMPTY_PASSCODE also shares, so callers must not modify it.
     */
    public byte[] getPinBlock() {
        return pinBlock;
    }
}
