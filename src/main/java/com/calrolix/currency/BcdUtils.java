/*
 * Converts between decimal values and packed BCD, where each byte holds two decimal digits as
 * nibbles, high digit first. toBcd, packDigits and longToBcd pack values, and fromBcd,
 * unpackDigits and bcdToLong unpack them. The date helpers build on toBcd and fromBcd with a
 * three-byte year, month, day layout whose year is an offset from 2000. An odd digit count is
 * padded either with a leading 0 nibble or with a trailing F nibble, and unpackDigits drops only
 * the trailing F. The offset-taking writers return the index just past what they wrote, so several
 * fields can be written into one buffer in sequence.
 */
package com.calrolix.currency;

import java.util.Calendar;
import java.util.Date;

/**
 * <code>BcdUtils</code> provides packing and unpacking of BCD (binary coded decimal) values.
 */
public class BcdUtils {
    /**
     * Map a 2-digit decimal value to a packed BCD byte.
     * 
     * @param bcd
     *            Decimal value (0 to 99).
     * 
     * @throws IllegalArgumentException
     *             If the value is greater than 99.
     */
    public static final byte toBcd(int bcd) {
        // Only values above 99 are rejected. For example, 42 becomes (4 << 4) + 2, the byte 0x42.
        if (bcd > 99) {
            throw new IllegalArgumentException("Illegal BCD value.");
        }

        return (byte) (((bcd / 10) << 4) + (bcd % 10));
    }

    /**
     * Pack the digits contained in a String to BCD (two nibbles per byte).
     * 
     * @param digits
     *            String of decimal digits to pack into BCD.
     * @param field
     *            The byte array in which to pack digits.
     * @param off
     *            The offset at which to start packing digits into field.
     * @param hasOdd
     *            Behavior flag to define where the unpaired digit goes when an odd number of
     *            characters is present: <code>true</code> => first digit alone in the first byte
     *            (0n); <code>false</code> => pack Fn in last nibble (0xnF).
     * 
     * @return The array index just past the last byte written to field.
     */
    public static int packDigits(final String digits, final byte[] field, int off, boolean hasOdd) {
        // ASSUMPTION: digits holds only decimal digits, most significant first.

        int iii = 0, oo, len = digits.length();

        // IF there is an odd-length digit-string, process the first digit by itself and increment the string-subscript.
        if (((len & 1) == 1) && hasOdd) {
            // With hasOdd set, the first digit sits alone in the low nibble: "123" packs to 0x01
            // 0x23.
            field[off++] = (byte) (digits.charAt(iii++) - '0');
        }

        // For pairs of digits in digit-string...
        int nn = len >> 1;
        // nn counts whole pairs. When hasOdd is false, an odd final digit is left for the F-padded
        // branch below.
        for (int ii = 0; ii < nn; ii++) {
            oo = (digits.charAt(iii++) - '0') << 4; // 1st digit of pair, most-significant nibble
            oo |= digits.charAt(iii++) - '0'; // 2nd digit of pair, least-significant nibble.
            field[off++] = (byte) oo; // Write byte to packed field.
        }

        // IF odd length digit-string, add Fn in last nibble (0xnF).
        if (((len & 1) == 1) && !hasOdd) {
            // Without hasOdd, the last digit takes the high nibble and F fills the low one. "123"
            // packs to 0x12 0x3F, which unpackDigits reads back as "123".
            oo = (digits.charAt(iii++) - '0') << 4; // 1st digit of pair, most-significant nibble
            oo |= 0x0f;
            field[off++] = (byte) oo; // Write byte to packed field.
        }

        // field must have room for (len + 1) / 2 bytes starting at the original off.
        return off;
    }

    /**
     * Pack a date as three BCD bytes (YY MM DD).
     */
    public final static int writeDate(Date d, byte[] buf, int idx) {
        // Calendar.getInstance uses the default time zone, so the packed day is the local calendar
        // day of d.
        Calendar cal = Calendar.getInstance();
        cal.setTime(d);

        // The year is stored as an offset from 2000, so toBcd limits it to 2099 at most. The
        // zero-based Calendar month is shifted into 1 to 12.
        buf[idx++] = toBcd(cal.get(Calendar.YEAR) - 2000);
        buf[idx++] = toBcd(cal.get(Calendar.MONTH) + 1);
        buf[idx++] = toBcd(cal.get(Calendar.DAY_OF_MONTH));
        return idx;
    }

    public static final byte fromBcd(int bcd) {
        // Both nibbles are checked, so bytes holding A to F, such as an F pad, are refused rather
        // than read as digits. 0x42 gives 4 * 10 + 2 = 42. A byte argument is sign-extended to
        // int, but the masks keep only its low 8 bits.
        int p1 = (bcd >> 4) & 0x0f;
        if (p1 > 9) {
            throw new IllegalArgumentException("Illegal BCD value.");
        }
        int p0 = bcd & 0x0f;
        if (p0 > 9) {
            throw new IllegalArgumentException("Illegal BCD value.");
        }

        return (byte) (p1 * 10 + p0);
    }

    /**
     * Read an integer from a string of bcd values represented by a byte array.
     * 
     * @param bb
     *            The byte array to read.
     * @param idx
     *            An offset into the array.
     * @param numbytes
     *            The length of the BCD value.
     * 
     * @return The decimal interpretation of the passed string of BCD values.
     */
    public static final long bcdToLong(byte[] bb, int idx, int numbytes) {
        long res = 0;
        // An empty field returns -1, which is distinct from a stored value of zero.
        if (numbytes == 0) {
            return -1;
        }

        for (int ii = 0; ii < numbytes; ++ii) {
            // Each byte adds two decimal digits, high nibble first: 0x12 0x34 gives 1, then 12,
            // then 123, then 1234.
            res *= 10;
            res += (bb[idx + ii] >> 4) & 0x0f;
            res *= 10;
            res += bb[idx + ii] & 0x0f;
        }
        return res;
    }

    /**
     * Write a long value to a string of bcd values represented by a byte array.
     * 
     * @param n
     *            Value to write to the byte array.
     * @param length
     *            Space reserved to write the BCD value.
     * 
     * @return The encoding of the passed long value in BCD form.
     */

    public static final byte[] longToBcd(long n, int length) {
        long bcd;
        int i;
        byte[] res = new byte[length];

        // Fills from the last byte backwards, two digits per byte: 1234 with length 3 gives 0x00
        // 0x12 0x34. Digits beyond 2 * length are dropped, so 12345 with length 2 gives 0x23 0x45.
        for (i = length; i > 0; i--) {

            // Mod 10
            bcd = n % 10;
            n /= 10;

            // Shift 4 bits
            bcd |= ((n % 10) << 4);
            n /= 10;

            res[i - 1] = (byte) bcd;
        }

        return res;
    }

    /**
     * Unpack digits represented by BCD (two nibbles per byte) into a string.
     * <p>
     * Reads two nibbles at a time (low-level API).
     * 
     * @param bcd
     *            byte array of BCD values.
     * @param off
     *            The offset at which to start unpacking digits from bcd.
     * @param len
     *            The number of bytes to unpack from field.
     * 
     * @return The digit string resulting from unpacking all digit characters from field.
     */
    public static String unpackDigits(final byte[] bcd, int off, int len) {
        int oo, iii = 0, b1, ii;
        byte[] digits;

        int l = len << 1;
        // Only the low nibble of the last byte is tested for the F pad. The string is therefore 2
        // * len digits long, or one less when that pad is present.
        if ((bcd[off + len - 1] & 0x0F) == 0x0F) {
            l -= 1;
        }
        digits = new byte[l];

        for (ii = 0; ii < len; ++ii) {
            // Each nibble is turned into an ASCII digit byte by adding 0x30.
            b1 = bcd[off++] & 0xFF; // Read a byte, ANDed to suppress sign extension.
            oo = (b1 >> 4); // Extract high-order 4 bits (MSN)
            digits[iii++] = (byte) (oo + 0x30); // convert MSN to character '0' :
            if ((b1 & 0x0f) != 0x0f) { // For characters not equal to Fn, ...
                oo = (b1 & 0x0f); // Extract low-order 4 bits (LSN)
                digits[iii++] = (byte) (oo + 0x30); // convert LSN to character '0' :
            }
        } // Repeat for each byte in digit-string.

        // A value packed with hasOdd true comes back with its leading zero: 0x01 0x23 gives
        // "0123".
        return new String(digits);
    }

    /**
     * Unpacks a whole byte array of BCD values into a digit string.
     * 
     * @param bbcd
     *            The byte array from which to read the BCD value.
     * 
     * @return The digit string of the BCD value.
     */
    public static String bcdToString(byte[] bbcd) {
        // The whole array is treated as BCD, so an F pad in the low nibble of its last byte is
        // dropped.
        return unpackDigits(bbcd, 0, bbcd.length);
    }

    /**
     * Unpacks BCD digits preceded by a length byte into a digit string.
     * 
     * @param bbcd
     *            The byte array holding the length byte and the BCD bytes.
     * @param offset
     *            Offset of the length byte.
     */
    public static String lengthPrefixedToString(byte[] bbcd, int offset) {
        // The length byte counts BCD bytes, not digits. For example, 0x02 0x12 0x3F at offset 0
        // unpacks two bytes to "123".
        int len = bbcd[offset];
        return unpackDigits(bbcd, offset + 1, len);
    }

    public static byte[] todayBcd() {
        byte[] b = new byte[3];

        // The three bytes hold the current local date in the same layout that writeDate produces.
        writeDate(new Date(), b, 0);
        return b;
    }

    public static final Date readDate(byte[] buf, int idx) {
        // Reverses writeDate: the year is read as 2000 plus the stored value, and the month is
        // shifted back to Calendar's zero-based range. fromBcd throws on any nibble above 9.
        int year = fromBcd(buf[idx++]) + 2000;
        int month = fromBcd(buf[idx++]) - 1;
        byte day = fromBcd(buf[idx++]);

        Calendar cal = Calendar.getInstance();

        // Starting from the epoch rather than the current time keeps the time of day of the call
        // out of the result. Only the year, month and day are then replaced.
        cal.setTime(new Date(0));

        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month);
        cal.set(Calendar.DATE, day);
        return cal.getTime();
    }
}
