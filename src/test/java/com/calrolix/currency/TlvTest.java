/*
 * Checks that TlvEncoder writes tags, BER lengths and values, and that a TlvParser subclass reads
 * them back item by item. Parsing stops at an item that runs past the data.
 */
package com.calrolix.currency;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class TlvTest {

	/** Collects each item as "TAG:HEXVALUE". */
	static class Collector extends TlvParser {
		final List<String> items = new ArrayList<String>();

		@Override
		public void onItem(int tag, int length, byte[] data, int offset) {
			items.add(Integer.toHexString(tag).toUpperCase() + ":" + ByteUtils.toHex(data, offset, length, ""));
		}
	}

	@Test
	public void encoderWritesTagsAndBerLengths() {
		byte[] buf = new byte[16];
		assertEquals(3, TlvEncoder.writeVarInt(300, buf, 0));
		assertEquals("82 01 2C", ByteUtils.toHex(buf, 0, 3, " "));
		// Lengths over 127 always take two bytes after 0x82, even 200, which would fit in one.
		// 70000 needs the four-byte 0x84 form.
		assertEquals(3, TlvEncoder.writeVarInt(200, buf, 0));
		assertEquals("82 00 C8", ByteUtils.toHex(buf, 0, 3, " "));
		assertEquals(1, TlvEncoder.writeVarInt(127, buf, 0));
		assertEquals(5, TlvEncoder.writeVarInt(70000, buf, 0));
		assertEquals("84 00 01 11 70", ByteUtils.toHex(buf, 0, 5, " "));

		int end = TlvEncoder.writeTaggedBytes(0x9F02, new byte[] { 0, 0, 0, 0, 0x12, 0x34 }, buf, 0);
		assertEquals("9F 02 06 00 00 00 00 12 34", ByteUtils.toHex(buf, 0, end, " "));
		end = TlvEncoder.writeTagInt(0x5A, 0x0978, buf, 0);
		assertEquals("5A 02 09 78", ByteUtils.toHex(buf, 0, end, " "));
		end = TlvEncoder.writeTagByte(0x9C, 0x1234, buf, 0);
		assertEquals("9C 01 34", ByteUtils.toHex(buf, 0, end, " "));
	}

	@Test
	public void parserReadsWhatTheEncoderWrites() {
		byte[] items = new byte[16];
		int len = TlvEncoder.writeTaggedBytes(0x9F36, new byte[] { 0x01, 0x02 }, items, 0);
		// Each write returns the offset just past what it wrote. That offset starts the next item
		// and, counted from 0, is also the total length.
		len = TlvEncoder.writeTagByte(0x9C, 0x20, items, len);
		byte[] buf = new byte[20];
		// parse expects the item list to begin with its own length prefix; parseRange works
		// without one.
		int off = TlvEncoder.writeVarInt(len, buf, 0);
		System.arraycopy(items, 0, buf, off, len);

		Collector c = new Collector();
		c.parse(buf, 0);
		assertEquals(2, c.items.size());
		assertEquals("9F36:0102", c.items.get(0));
		assertEquals("9C:20", c.items.get(1));

		byte[] longValue = new byte[300];
		longValue[299] = 0x7F;
		byte[] big = new byte[310];
		int end = TlvEncoder.writeTaggedBytes(0xC1, longValue, big, 0);
		Collector one = new Collector();
		one.parseRange(big, 0, end);
		assertEquals(1, one.items.size());
		assertEquals("C1:", one.items.get(0).substring(0, 3));
		// "C1:" takes three characters and the 300 bytes take 600 hex digits, so index 601 starts
		// the last byte.
		assertEquals("7F", one.items.get(0).substring(601));
		assertEquals(300, one.readLength(big, 1));
		// The prefix 82 01 2C is three bytes long and reads as 300.
		assertEquals(3, one.lengthPrefixSize(big, 1));
	}

	@Test
	public void parserStopsAtTruncatedOrOverlongItems() {
		Collector c = new Collector();
		// second item claims 5 bytes where 2 remain
		c.parseRange(ByteUtils.fromHex("5A0112" + "5F2405AABB"), 0, 8);
		assertEquals(1, c.items.size());
		assertEquals("5A:12", c.items.get(0));

		Collector none = new Collector();
		// An offset past the end of the array gives no items and no exception. So does a length
		// prefix claiming a byte that is not there.
		none.parse(new byte[] { 0x05 }, 3);
		none.parse(ByteUtils.fromHex("820001"), 0);
		assertEquals(0, none.items.size());
	}
}
