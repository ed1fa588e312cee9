/*
 * Integer codes for a segment value's type: 0 for text and 1 for numeric.
 */
package com.obvevex.framework.network.model;

public enum SegmentDataTypes {
    TextData(0),
    NumericData(1);

    private final int value;

    SegmentDataTypes(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
