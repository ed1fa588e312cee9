/*
 * Request body carrying a list of segment data models to add.
 */
package com.obvevex.framework.network.model;

import com.obvevex.framework.network.model.base.JsonData;

import java.util.ArrayList;

public class AddSegmentationDataRequest extends JsonData {
    public ArrayList<SegmentDataModel> SegmentDatas;
}
