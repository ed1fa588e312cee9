package com.calrolix.currency;

/**
 * This class provide the functionality for parsing Tag Length Value (TLV) elements
 *
 */
public abstract class TlvParser {
	
	/**
	 * This method parses binary data in TLV context.
	 * 
	 * @param data byte array containing TLV
	 * @param offset offset to start from
	 */
	public void parse(byte[] data, int offset) {
		// An out-of-range start offset returns silently and onItem is never called.
		if (offset < 0 || offset >= data.length)
			return;
		
		// The outer element has no tag byte here. Data at offset must begin with a length field.
		int prefixSize = lengthPrefixSize(data, offset);
		if (prefixSize > data.length - offset)
			return;
		
		int length = this.readLength(data, offset);
		offset += prefixSize;
		
		this.parseRange(data, offset, length);
	}
	
	/**
	 * This method parses the range of the TLV.
	 * 
	 * @param data byte array containing the TLV
	 * @param offset offset of the data
	 * @param length length of the TLV
	 */
	public void parseRange(byte[] data, int offset, int length) {
		if (offset < 0 || length < 0 || offset > data.length)
			return;
		
		// An overstated length is clamped to the array. Offset 2 with length 100 in a 10-byte
		// array gives end 10.
		int end = offset + Math.min(length, data.length - offset);
		while (offset < end) {
			int tag = data[offset++] & 0xff;
			
			// Five low tag bits all set mark a two-byte tag. It is re-read as two bytes starting
			// at the first tag byte.
			if ((tag & 0x1f) == 0x1f) {
				if (offset >= end)
					break;
				tag = ByteUtils.readUnsignedShort(data, offset - 1);
				++offset;
			}
			
			if (offset >= end)
				break;
			
			int prefixSize = this.lengthPrefixSize(data, offset);
			// A truncated element stops the loop. Items already passed to onItem stay reported.
			if (prefixSize > end - offset)
				break;
			
			int valueLength = this.readLength(data, offset);
			offset += prefixSize;
			
			// A four-byte length can come out negative. Such lengths, and ones running past end,
			// stop parsing.
			if (valueLength < 0 || valueLength > end - offset)
				break;
			
			this.onItem(tag, valueLength, data, offset);
			
			offset += valueLength;
		}
	}
	
	/**
	 * Called for each element found while parsing.
	 */
	public abstract void onItem(int tag, int length, byte[] data, int offset);

	/**
	 * 0x81 to 0x84 mean one to four further length bytes, so 0x82 gives a prefix size of 3. Every
	 * other byte gives 1.
	 */
	public int lengthPrefixSize(byte[] data, int offset) {
		int size = 1;
		
		int length = data[offset] & 0xff;
		if (length >= 0x80) {
			if (length == 0x81) size = 2;
			else if (length == 0x82) size = 3;
			else if (length == 0x83) size = 4;
			else if (length == 0x84) size = 5;
		}
		
		return size;
	}

	/**
	 * Uses the same thresholds as TlvEncoder.writeVarInt, so 300 gives 3.
	 */
	public int encodedLengthSize(int length) {
		int size = 1;
		
		if (length < 0x80) size = 1;
		else if (length < 0x40) size = 2;
		else if (length < 0x8000) size = 3;
		else if (length < 0x10000) size = 4;
		else size = 5;
		
		return size;
	}
	
	/**
	 * No bounds check is done. Callers confirm with lengthPrefixSize that the prefix fits before
	 * calling.
	 */
	public int readLength(byte[] data, int offset) {
		int length = data[offset] & 0xff;
		
		// A byte of 0x80 or more other than 0x81 to 0x84 is returned as the length itself, so 0x85
		// gives 133.
		if (length >= 0x80) {
			if (length == 0x81) {
				length = data[++offset] & 0xff;
			}
			else if (length == 0x82) {
				length = ByteUtils.readUnsignedShort(data, ++offset);
			}
			else if (length == 0x83) {
				length = (ByteUtils.readUnsignedShort(data, offset + 1) << 8);
				length |= (data[offset + 3] & 0xff);
			}
			else if (length == 0x84) {
				length = (ByteUtils.readUnsignedShort(data, offset + 1) << 16);
				length |= ByteUtils.readUnsignedShort(data, offset + 3);
			}
		}		
		
		return length;
	}
}
