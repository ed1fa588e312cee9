/*
 * Low-level helpers for building and parsing byte buffers: big-endian integer reads and writes,
 * hex conversion for display and parsing, region comparison, copying and overwriting. Writers take
 * a target array and a start index. writeShort and writeDate return the next free index so fields
 * can be appended in sequence, while writeInt and writeLong return nothing. Readers mask each byte
 * with 0xFF, so bytes at or above 0x80 count as unsigned. toBcd and writeDate match their BcdUtils
 * counterparts, and equalsBytes is what CurrencyCode uses to match format overrides.
 */
package com.calrolix.currency;

import java.util.Calendar;
import java.util.Date;

/**
 * Utilities for converting Java primitives to byte arrays.
 */
public class ByteUtils {

    /**
     * Map a 2-digit decimal value to a packed BCD byte.
     * 
     * @param BCD
     *            Decimal value (0 to 99).
     * 
     * @throws IllegalArgumentException
     *             If the value is greater than 99.
     */
    public static final byte toBcd(int BCD) {
        if (BCD > 99) {
            throw new IllegalArgumentException("Illegal BCD value.");
        }

        // This is the same mapping as BcdUtils.toBcd: 57 becomes 0x57, and only values above 99
        // throw.
        return (byte) (((BCD / 10) << 4) + (BCD % 10));
    }

    /**
     * Write a BigEndian short number to a byte buffer.
     * 
     * @param n
     *            The value to write.
     * @param buf
     *            The byte array to write to.
     * @param idx
     *            Where to write the number in the byte array.
     * 
     * @return Where in the array the next value can be written.
     */
    public static final int writeShort(int n, byte[] buf, int idx) {
        // High byte first: 0x1234 writes 0x12 then 0x34. Bits above 16 are dropped, and the
        // returned index is idx + 2.
        buf[idx++] = (byte) ((n >> 8) & 0xff);
        buf[idx++] = (byte) (n & 0xff);
        return idx;
    }

    /**
     * Pack date data as a 3-byte BCD date.
     * 
     * @param d
     *            Date to pack.
     * @param buf
     *            byte buffer in which to pack 3-byte, BCD date.
     * @param idx
     *            offset into buf.
     * 
     * @return The index into buf of the first byte unused by packDate
     */
    public static final int writeDate(Date d, byte[] buf, int idx) {
        // Same three-byte local layout as BcdUtils.writeDate, with the year offset from 2000 and a
        // 1-based month.
        Calendar cal = Calendar.getInstance();
        cal.setTime(d);

        buf[idx++] = toBcd(cal.get(Calendar.YEAR) - 2000);
        buf[idx++] = toBcd(cal.get(Calendar.MONTH) + 1);
        buf[idx++] = toBcd(cal.get(Calendar.DAY_OF_MONTH));
        return idx;
    }

    /**
     * Unpack unsigned short to Java type.
     */
    public static final int readUnsignedShort(byte[] bb, int idx) {

        // Each byte is masked so that its sign cannot leak in. 0xFF 0xFE gives 65534, never a
        // negative value.
        return (bb[idx++] << 8) & 0xff00 | bb[idx++] & 0xff;
    }

    /**
     * Read integer from byte array
     * 
     * @param bb
     *            The byte array to read.
     * @param idx
     *            An offset into the array.
     * @param numbytes
     *            The length of the interpret number.
     * 
     * @return The counter interpretation of the passed values.
     */
    public static int readInt(byte[] bb, int idx, int numbytes) {
        int res = 0;
        // Accumulates big-endian: 0x01 0x02 0x03 reads as 0x010203, which is 66051. An int holds
        // four bytes, so earlier bytes shift out when numbytes exceeds 4, and numbytes 0 returns
        // 0.
        for (int ii = 0; ii < numbytes; ++ii) {
            res <<= 8;
            res += (bb[idx++] & 0xFF);
        }
        return res;
    }

    /**
     * Read a big-endian long from byte array
     * 
     * @param bb
     *            The byte array to read.
     * @param idx
     *            An offset into the array.
     * @param numbytes
     *            The length of the interpret number.
     * 
     * @return The counter interpretation of the passed values.
     */
    public static long readLong(byte[] bb, int idx, int numbytes) {
        long res = 0;

        // Works like readInt but with a long accumulator, so up to 8 bytes fit.
        for (int ii = 0; ii < numbytes; ++ii) {
            res <<= 8;
            res += (bb[idx + ii] & 0xFF);
        }

        return res;
    }

    public static final String toHex(byte[] bb) {
        // Formats the whole array with single spaces between bytes: 0x0A 0xFF gives "0A FF".
        return ByteUtils.toHex(bb, 0, bb.length, " ");
    }

    /**
     * Get string representation of byte array.
     * 
     * @param bb
     *            The byte array to read.
     * @param idx
     *            An offset into the array.
     * @param numbytes
     *            The length of the interpret number.
     * @param sep
     *            A separator string.
     * 
     * @return String representation of integer.
     */
    public static final String toHex(byte[] bb, int idx, int numbytes, String sep) {
        StringBuffer sbuf = new StringBuffer();

        for (int ii = 0; ii < numbytes; ++ii) {
            // Masking with 0xFF yields 0 to 255, so toHexString returns one or two digits, never
            // the eight digits of a sign-extended int.
            String chr = Integer.toHexString(bb[idx + ii] & 0xFF).toUpperCase();

            if (chr.length() == 1) {
                sbuf.append("0"); // Append preceding zero.
            }

            sbuf.append(chr); // And append the actual chars.

            // The separator goes only between bytes, so n bytes produce n - 1 separators and an
            // empty range gives an empty string.
            if (ii < numbytes - 1) {
                sbuf.append(sep);
            }
        }
        return sbuf.toString();
    }

    public static final String toHex(byte[] bb, String sep) {
        return toHex(bb, 0, bb.length, sep);
    }

    /**
     * Create byte array from hex string (simply 2 hex digits per byte).
     * 
     * @param hexstr
     *            A String in hex format.
     * 
     * @return The byte equivalent of the passed String in hex format.
     */
    public static byte[] fromHex(String hexstr) {
        int len = hexstr.length();
        byte[] chrs = hexstr.getBytes(); // For faster access to characters, use a byte[]...

        // Odd lengths round up, so "ABC" needs 2 bytes, and the missing nibble becomes a leading
        // zero.
        byte[] bb = new byte[len / 2 + (len % 2)]; // Create enough room for result (odd-length strings have extra
                                                   // byte)

        byte ch = 0; // Scratch for hex nibble digits and bytes for result array.
        int jj = 0; // Subscript for result array.
        // Starting ii at 1 for odd input treats the first character as the second nibble of byte
        // 0. Tracing "ABC": A sets bb[0] to 0x0A and moves on, B stores 0x0B, and C makes (0x0B <<
        // 4) | 0x0C = 0xBC. The result is 0x0A 0xBC.
        int ii = len % 2; // If odd number of characters, there is already one nibble value for first result
                          // byte...
        for (int kk = 0; kk < len; kk++) { // Pack remaining hex characters into result array...
            if (chrs[kk] >= '0' && chrs[kk] <= '9') {
                ch = (byte) (chrs[kk] - '0');
            }
            else if (chrs[kk] >= 'a' && chrs[kk] <= 'f') {
                ch = (byte) (chrs[kk] - 'a' + 10);
            } else if (chrs[kk] >= 'A' && chrs[kk] <= 'F') {
                ch = (byte) (chrs[kk] - 'A' + 10);
            } else {
                ch = 0; // Any other character will yield 0 hexdigit value...
            }

            if ((ii % 2) == 1) { // Increment byte every 2nd nibble starting with second...
                // bb[jj] still holds the first nibble from the previous step, so shifting it left
                // by 4 and OR-ing the new nibble completes the byte.
                bb[jj] = (byte) (ch | (bb[jj] << 4)); // Fill bytes
                ++jj;
            } else { // Hit every 1st nibble starting with first
                     // ( 0 index or even ii ABS(ii) %2 == 0 )
                bb[jj] = ch; // Replace existing byte.
            }

            ++ii; // Reposition...
        } // next hex string character
        return bb;

    }

    /**
     * Write an integer value as 4 big-endian bytes.
     * 
     * @param n
     *            Value to write to the byte array.
     * @param bb
     *            The byte array to write to.
     * @param idx
     *            Where to write the value in the byte array.
     */
    public static void writeInt(int n, byte[] bb, int idx) {
        // Writes four bytes, from shift 24 down to 0: 0x01020304 writes 01 02 03 04. No next index
        // is returned, so callers add 4 themselves.
        int shift = 24;
        for (int ii = 0; ii < 4; ++ii) {
            bb[idx++] = (byte) ((n >> shift) & 0xFF);
            shift -= 8;
        }
    }

    /**
     * write long to byte array as 8 big-endian bytes
     * 
     * @param n
     *            Long value to pack into byte[]
     * @param bb
     *            The byte array to write to.
     * @param idx
     *            Where to write the value in the byte array.
     */
    public static void writeLong(long n, byte[] bb, int idx) {
        // Writes eight bytes, from shift 56 down to 0, most significant first; the caller advances
        // idx by 8.
        int shift = 56;
        for (int ii = 0; ii < 8; ++ii) {
            bb[idx++] = (byte) ((n >> shift) & 0xFF);
            shift -= 8;
        }
    }

    /**
     * Test whether regions of two byte[]'s are equal.
     * 
     * @param b1
     *            First byte[] to compare.
     * @param off1
     *            Start-offset in b1.
     * @param b2
     *            Second byte[] to compare.
     * @param off2
     *            Start-offset in b2.
     * @param len
     *            Length of regions to compare.
     * 
     * @return <code>true</code> if regions are equal (length, content); <code>false</code>
     *         otherwise.
     */
    public static boolean regionMatches(byte[] b1, int off1, byte[] b2, int off2, int len) {
        // setup loop conditions...
        short ii = 0;

        // Stops at the first differing byte. A len of 0 returns true without touching either
        // array.
        while (ii < len) {
            if (b1[off1 + ii] != b2[off2 + ii]) {
                return false; // IF one unequal, then exit false
            }

            ii++;
        }

        return true;
    }

    /**
     * Compare two byte[]s for length and content. Of basic utility, this is arguably not, in
     * itself, a byte operation.
     * 
     * @param b1
     *            One byte[] to compare.
     * @param b2
     *            Other byte[] to compare.
     * 
     * @return <code>true</code> if byte arrays have same length and same content;
     *         <code>false</code> otherwise.
     */
    public static boolean equalsBytes(byte[] b1, byte[] b2) {
        // Different lengths return false before any byte is read. A null argument throws
        // NullPointerException on .length.
        return (b1.length == b2.length) ? regionMatches(b1, 0, b2, 0, b1.length) : false;
    }

    // ZAP: overwrite every byte with a series of patterns, ending with 0xFF.
    public static final void fillPattern(
    byte[] pbabData) {
    int i;
    for (i = 0; i < pbabData.length; i++) {
        // Each byte is written four times in turn and ends as 0xFF, so after the call every
        // element equals (byte) 0xFF.
        pbabData[i] = (byte) 0xAA;
        pbabData[i] = (byte) 0x55;

        pbabData[i] = (byte) 0x0;
        pbabData[i] = (byte) 0xFF;
        }
        }
    
    /**
     * A byte[] constructor utility of java.lang.System.arraycopy. This encapsulates field size logic.
     * 
     * @param srcArray
     *            The source byte array to copy from.
     * @param newlength
     *            The size of the new array.
     * 
     * @return A new byte[] of indicated length.
     * 
     **************************************************************************/
    public static byte[] copyOf (byte[] srcArray, int newlength
                                  )
    {
    // data to return..
    byte[] destArray = new byte[newlength];
    
    // do the work
    System.arraycopy( srcArray, 0, destArray, 0, Math.min( srcArray.length, newlength ) );
    
    // The copy is zero-padded when newlength exceeds the source and truncated when it is shorter.
    // For example, a 3-byte source with newlength 5 gives those 3 bytes followed by two zeros.
    return( destArray );
    }

}
