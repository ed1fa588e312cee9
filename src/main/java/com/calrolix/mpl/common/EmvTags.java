/*
 * Integer tag numbers of one or two bytes, each holding the value its name spells. TAG_9F03 and
 * TAG_9F03_DUP share one value, so the two cannot both be case labels in one switch.
 */
package com.calrolix.mpl.common;

/**
 * Various EMV tags.
 */
public interface EmvTags
{
    int TAG_9F5D = 0x9F5D;

    int TAG_9F36 = 0x9F36;

    int TAG_9F51 = 0x9F51;

    int TAG_9F03 = 0x9F03;

    int TAG_9F02 = 0x9F02;

    int TAG_9F68 = 0x9F68;

    int TAG_9F55 = 0x9F55;

    int TAG_9F03_DUP = 0x9F03;

    int TAG_9F54 = 0x9F54;

    int TAG_9F5C = 0x9F5C;

    int TAG_9F57 = 0x9F57;

    int TAG_9A = 0x9A;

    int TAG_9C = 0x9C;

    int TAG_5F2A = 0x5F2A;

    int TAG_9F4E = 0x9F4E;

    int TAG_9F4D = 0x9F4D;

    int TAG_9F4F = 0x9F4F;

    int TAG_9F18 = 0x9F18;

    int TAG_9F17 = 0x9F17;

    int TAG_9F27 = 0x9F27;
}
