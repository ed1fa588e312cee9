/*
 * Mutable single flag byte, unlike CardFlags. It can be built with all bits clear or from the
 * first array element, and bits 7, 6, 4, 3 and 0 can be both set and read. getBytes returns a new
 * one-byte array holding the current value.
 */
package com.calrolix.mpl.mchip;

public class StatusFlags {
	byte flags;

	public StatusFlags() {
		flags = 0x00;
	}

	public StatusFlags(byte[] values) {
		flags = values[0];
	}

	/**
	 * Setting ORs the mask in, and clearing ANDs with its complement, cast back to a byte. For
	 * flags 0x81, setBit7(false) leaves 0x01 and setBit7(true) leaves 0x81.
	 */
	public void setBit7(boolean value) {
		if (value) {
			flags = (byte) (flags | 0x80);
		} else {
			flags = (byte) (flags & (~0x80));
		}
	}

	public byte[] getBytes() {
		return new byte[] {
				flags
		};
	}

	public void setBit6(boolean value) {
		if (value) {
			flags = (byte) (flags | 0x40);
		} else {
			flags = (byte) (flags & (~0x40));
		}
	}

	public boolean isBit7() {
		return (flags & 0x80) != 0;
	}

	public void setBit4(boolean value) {
		if (value) {
			flags = (byte) (flags | 0x10);
		} else {
			flags = (byte) (flags & (~0x10));
		}
	}

	public boolean isBit6() {
		return (flags & 0x40) != 0;
	}

	public void setBit3(boolean value) {
		if (value) {
			flags = (byte) (flags | 0x08);
		} else {
			flags = (byte) (flags & (~0x08));
		}
	}

	public boolean isBit4() {
		return (flags & 0x10) != 0;
	}

	public void setBit0(boolean value) {
		if (value) {
			flags = (byte) (flags | 0x01);
		} else {
			flags = (byte) (flags & (~0x01));
		}
	}

	public boolean isBit3() {
		return (flags & 0x08) != 0;
	}

	public boolean isBit0() {
		return (flags & 0x01) != 0;
	}

}
