/*
 * One key/value pair with an integer type code taken from SegmentDataTypes values.
 */
package com.obvevex.framework.network.model;

import com.obvevex.framework.network.model.base.JsonData;

public class SegmentData extends JsonData {
    public String Key;
    public String Value;
    public int Types;
}
