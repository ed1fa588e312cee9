/*
 * Read-only wrapper over one flag byte, the first element of the given array, so an empty array
 * makes the constructor throw. isBitN tests bit N, with bit 0 as 0x01 and bit 7 as 0x80.
 */
package com.calrolix.mpl.mchip;

public class CardFlags {
	byte flags;

	public CardFlags(byte[] values) {
		flags = values[0];
	}

	/**
	 * Returns a new array on each call, so callers cannot change flags through it.
	 */
	public byte[] getBytes() {
		return new byte[] {
				flags
		};
	}

	public boolean isBit7() {
		return (flags & 0x80) != 0;
	}

	public boolean isBit6() {
		return (flags & 0x40) != 0;
	}

	public boolean isBit5() {
		return (flags & 0x20) != 0;
	}

	public boolean isBit4() {
		return (flags & 0x10) != 0;
	}

	public boolean isBit3() {
		return (flags & 0x08) != 0;
	}

	public boolean isBit2() {
		return (flags & 0x04) != 0;
	}

	public boolean isBit1() {
		return (flags & 0x02) != 0;
	}

	public boolean isBit0() {
		return (flags & 0x01) != 0;
	}

}
