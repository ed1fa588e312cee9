package com.calrolix.mpl.card;

import com.calrolix.mpl.common.EmvTags;

/**
* Define tags relevant to mobile payment card applications.
* This interface extends the predefined constants from EmvTags.
*/
public interface CardTags extends EmvTags {
	/**
	 * Two-byte tags are held as their full value, such as 0xDF13. One-byte tags are held as a
	 * single byte, such as 0xD5. All of these extend the constants in EmvTags.
	 */
	int TAG_DF13 = 0xDF13;
	int TAG_DF15 = 0xDF15;
	int TAG_DF16 = 0xDF16;
	int TAG_DF17 = 0xDF17;
	int TAG_DF18 = 0xDF18;
	int TAG_DF19 = 0xDF19;
	int TAG_D5 = 0xD5;
	int TAG_DF47 = 0xDF47;
	int TAG_DF60 = 0xDF60;
	int TAG_DF48 = 0xDF48;
	int TAG_DF56 = 0xDF56;
	int TAG_DF51 = 0xDF51;
	int TAG_9F7A = 0x9F7A;
	int TAG_9F59 = 0x9F59;
	int TAG_9F50 = 0x9F50;
	int TAG_9F58 = 0x9F58;
	int TAG_DF5F = 0xDF5F;
	int TAG_DF3B = 0xDF3B;
	int TAG_DF12 = 0xDF12;
	int TAG_C9 = 0xC9;
	int TAG_D1 = 0xD1;
	int TAG_CA = 0xCA;
	int TAG_CB = 0xCB;
}
