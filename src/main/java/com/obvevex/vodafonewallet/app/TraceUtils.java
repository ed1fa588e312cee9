/*
 * Static wrappers that pack a single tag, or a single key/value pair, into a one-element list and
 * pass it, or a trigger name, to the TraceHelper singleton; nothing is stored between calls.
 */
package com.obvevex.vodafonewallet.app;

import com.obvevex.framework.network.model.SegmentData;
import com.obvevex.framework.network.model.SegmentDataTypes;
import com.peldalix.trace.TraceHelper;

import java.util.ArrayList;

public class TraceUtils {

    /**
     * The tag is wrapped in a list because the helper's addTag takes a list, even for one tag.
     */
    public static void addTag(String tag) {
        ArrayList<String> dataList = new ArrayList<String>();
        dataList.add(tag);
        TraceHelper.getInstance().addTag(dataList);
    }

    public static void addSegment(String category, String key, String value, boolean numeric) {
        ArrayList<SegmentData> dataList = new ArrayList<SegmentData>();
        SegmentData segmentDataAmount = new SegmentData();
        segmentDataAmount.Key = key;
        segmentDataAmount.Value = value;
        // The numeric flag only chooses the type code stored with the value; the value is sent as
        // a string either way, so the caller must format any number.
        if (numeric)
            segmentDataAmount.Types = SegmentDataTypes.NumericData.getValue();
        else
            segmentDataAmount.Types = SegmentDataTypes.TextData.getValue();

        dataList.add(segmentDataAmount);
        TraceHelper.getInstance().addSegmentationData(category, dataList);

    }

    public static void addTrigger(String tag) {
        TraceHelper.getInstance().trigger(tag);
    }
}
