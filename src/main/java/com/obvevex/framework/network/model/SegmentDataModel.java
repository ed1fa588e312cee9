/*
 * Groups segment key/value entries under one page identity for the add-segmentation request.
 */
package com.obvevex.framework.network.model;

import com.obvevex.framework.network.model.base.JsonData;

import java.util.ArrayList;

public class SegmentDataModel extends JsonData {
    public String PageIdentity;
    public ArrayList<SegmentData> SegmentDataList;
}
