/*
 * Pins down the byte formats of BcdUtils and ByteUtils: BCD numbers, digit strings of odd length,
 * BCD dates, hex text, big-endian integers and byte comparisons.
 */
package com.calrolix.currency;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Calendar;
import java.util.Date;

import org.junit.Test;

public class BcdAndByteUtilsTest {

	@Test
	public void bcdNumbers() {
		// Two digits per byte, zero-padded on the left to the six bytes asked for.
		assertEquals("00 00 00 01 23 45", ByteUtils.toHex(BcdUtils.longToBcd(12345, 6)));
		assertEquals(12345, BcdUtils.bcdToLong(BcdUtils.longToBcd(12345, 6), 0, 6));
		// A zero-length field reads as -1, not 0.
		assertEquals(-1, BcdUtils.bcdToLong(new byte[1], 0, 0));
		assertEquals(0x42, BcdUtils.toBcd(42));
		assertEquals(42, BcdUtils.fromBcd(0x42));
		try {
			BcdUtils.toBcd(100);
			fail();
		} catch (IllegalArgumentException expected) {
		}
		try {
			BcdUtils.fromBcd(0x4A);
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void packedDigitsWithOddLengths() {
		byte[] field = new byte[4];
		// An odd digit count leaves a half byte over. Left-aligned, it is filled with F;
		// right-aligned (the true flag), the first nibble is 0. Both calls report 3 bytes written.
		assertEquals(3, BcdUtils.packDigits("12345", field, 0, false));
		assertEquals("12 34 5F", ByteUtils.toHex(field, 0, 3, " "));
		assertEquals("12345", BcdUtils.unpackDigits(field, 0, 3));
		assertEquals(3, BcdUtils.packDigits("12345", field, 0, true));
		assertEquals("01 23 45", ByteUtils.toHex(field, 0, 3, " "));
		// The first byte counts the BCD bytes that follow: here 2 bytes, holding four digits.
		assertEquals("2345", BcdUtils.lengthPrefixedToString(new byte[] { 2, 0x23, 0x45 }, 0));
	}

	@Test
	public void datesRoundTrip() {
		Calendar cal = Calendar.getInstance();
		cal.set(2026, Calendar.MARCH, 9);
		byte[] buf = new byte[3];
		assertEquals(3, BcdUtils.writeDate(cal.getTime(), buf, 0));
		// The year's last two digits, then the month, then the day, one BCD byte each.
		assertEquals("26 03 09", ByteUtils.toHex(buf));
		Date read = BcdUtils.readDate(buf, 0);
		Calendar back = Calendar.getInstance();
		back.setTime(read);
		assertEquals(2026, back.get(Calendar.YEAR));
		assertEquals(Calendar.MARCH, back.get(Calendar.MONTH));
		assertEquals(9, back.get(Calendar.DAY_OF_MONTH));
	}

	@Test
	public void hexAndIntegers() {
		// An odd-length hex string gets a leading zero nibble, and characters that are not hex
		// digits read as 0.
		assertArrayEquals(new byte[] { 0x0A, (byte) 0xBC }, ByteUtils.fromHex("abc"));
		assertArrayEquals(new byte[] { 0x00, 0x12 }, ByteUtils.fromHex("zz12"));
		assertEquals("0A-BC", ByteUtils.toHex(new byte[] { 0x0A, (byte) 0xBC }, "-"));

		byte[] buf = new byte[8];
		ByteUtils.writeInt(0x01020304, buf, 0);
		assertEquals(0x01020304, ByteUtils.readInt(buf, 0, 4));
		// The lower two bytes at offset 2 read as 0x0304, which shows writeInt is big-endian.
		assertEquals(0x0304, ByteUtils.readUnsignedShort(buf, 2));
		ByteUtils.writeLong(-2L, buf, 0);
		assertEquals(-2L, ByteUtils.readLong(buf, 0, 8));
		assertEquals(2, ByteUtils.writeShort(0xFFEE, buf, 0));
		assertEquals(0xFFEE, ByteUtils.readUnsignedShort(buf, 0));

		assertTrue(ByteUtils.regionMatches(new byte[] { 1, 2, 3 }, 1, new byte[] { 9, 2, 3 }, 1, 2));
		assertFalse(ByteUtils.equalsBytes(new byte[] { 1 }, new byte[] { 1, 2 }));
	}
}
