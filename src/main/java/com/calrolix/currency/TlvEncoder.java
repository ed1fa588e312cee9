package com.calrolix.currency;

/**
 * This class provide the functionality for encoding Tag Length Value (TLV) elements
 *
 */
public class TlvEncoder {
	
	/**
	 * Writes a TLV element whose value is a single byte.
	 * 
	 * @param tag tag value
	 * @param data tag data
	 * @param destination data will be written into this array
	 * @param offset from which array offset to write data
	 * 
	 * @return offset after the written data
	 */
	public static int writeTagByte(int tag, int data, byte[] destination, int offset) {
		// The tag takes one byte up to 255 and two bytes above that, so the length byte's position
		// depends on the tag value.
		offset = writeUnsignedShort(tag, destination, offset);
		destination[offset++] = 1;
		// Only the low 8 bits are kept, so 0x1234 is written as 0x34.
		destination[offset++] = (byte) (data & 0xff);
		return offset;
	}

    /**
	 * Writes a value as one byte, or as two bytes when it is greater than 255.
	 * 
	 * @param value value to write
	 * @param destination data will be written into this array
	 * @param offset from which array offset to write data
	 * 
	 * @return offset after the written data
	 */
	public static int writeUnsignedShort(int value, byte[] destination, int offset) {
		// two-byte value
		if (value > 255) {			
			// The high byte goes first, so 0x9F02 becomes 9F 02. Bits above 16 are dropped.
			destination[offset++] = (byte) ((value >> 8) & 0xff);
		}
		
		// Always written. A value of 255 or less takes exactly one byte.
		destination[offset++] = (byte) (value & 0xff);
		return offset;
	}
	
	/**
	 * Writes a TLV element whose value is the first length bytes of data.
	 * 
	 * @param tag tag value
	 * @param data tag data
	 * @param dataOffset not used, copying always starts at index 0 of data
	 * @param destination specify data will be written into this array
	 * @param offset specify from which array ofset to write data
	 * @param length specify length of data
	 * 
	 * @return offset after the written data
	 */
	public static int writeBytesWithLength(
			int tag,
			byte data[], int dataOffset,
			byte destination[], int offset, int length) {
		
		offset = writeUnsignedShort(tag, destination, offset);
		// The length field comes before the value. Data must hold at least length bytes, or
		// System.arraycopy throws IndexOutOfBoundsException.
		offset = writeVarInt(length, destination, offset);
		System.arraycopy(data, 0, destination, offset, length);
		offset += length;
		return offset;
	}

    /**
	 * Writes a TLV element whose value is the whole given array.
	 * 
	 * @param tag tag value
	 * @param value tag data
	 * @param destination specify data will be written into this array
	 * @param offset specify from which array ofset to write data
	 * 
	 * @return offset after the written data
	 */
	public static int writeTaggedBytes(
			int tag,
			byte value[],
			byte[] destination, int offset) {
		
		offset = writeUnsignedShort(tag, destination, offset);
		// A null value throws NullPointerException here, before anything past the tag is written.
		offset = writeVarInt(value.length, destination, offset);
		System.arraycopy(value, 0, destination, offset, value.length);
		offset += value.length;
		return offset;	
	}

    /**
	 * Writes a TLV element whose value is two bytes long.
	 * 
	 * @param tag tag value
	 * @param intValue integer value
	 * @param destination the destination stream
	 * @param offset from which offset
	 * 
	 * @return offset after the written data
	 */
	public static int writeTagInt(int tag, int intValue, byte[] destination, int offset) {
		offset = writeUnsignedShort(tag, destination, offset);
		// The length is fixed at 2. The two value bytes come from ByteUtils.writeShort, and its
		// returned offset is passed on.
		destination[offset++] = 2;
		offset = ByteUtils.writeShort(intValue, destination, offset);			
		return offset;
	}
	
	/**
	 * Writes a length field in BER form.
	 * 
	 * @param value int value
	 * @param destination destination stream
	 * @param offset from which offset
	 * 
	 * @return offset after the written data
	 */
	public static int writeVarInt(int value, byte[] destination, int offset) {
		// Values 0 to 127 are written as a single byte holding the length itself.
		if (value < 128) {
			destination[offset++] = (byte) (value);
		}
		else if (value < 64) {
			destination[offset++] = (byte) (0x81);
			destination[offset++] = (byte) (value);
		}
		else if (value < 32768) {
			// Values from 128 up to 32767 take the 0x82 marker plus two bytes, so 300 becomes 82
			// 01 2C.
			destination[offset++] = (byte) (0x82);
			destination[offset++] = (byte) ((value >> 8) & 0xff);
			destination[offset++] = (byte) (value & 0xff);
		}
		else if (value < 65536) {
			// 40000 becomes 83 00 9C 40, because the top of the three bytes is always zero here.
			destination[offset++] = (byte) (0x83);
			destination[offset++] = (byte) ((value >> 16) & 0xff);
			destination[offset++] = (byte) ((value >> 8) & 0xff);
			destination[offset++] = (byte) (value & 0xff);
		}
		else {
			// 65536 and above take 0x84 plus four bytes, so 70000 becomes 84 00 01 11 70.
			destination[offset++] = (byte) (0x84);
			destination[offset++] = (byte) ((value >> 24) & 0xff);
			destination[offset++] = (byte) ((value >> 16) & 0xff);
			destination[offset++] = (byte) ((value >> 8) & 0xff);
			destination[offset++] = (byte) (value & 0xff);
		}

		return offset;
	}
	
}
