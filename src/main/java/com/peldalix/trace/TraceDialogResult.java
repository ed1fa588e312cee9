/*
 * Callbacks the host registers through TraceHelper.onCreate; the dialog calls the three button
 * methods with the current push data.
 */
package com.peldalix.trace;

import com.peldalix.trace.model.PushData;

public interface TraceDialogResult {

    void onTraceDialogPositiveButtonClicked(PushData pushData);

    void onTraceDialogNegativeButtonClicked(PushData pushData);

    void onTraceReceived(PushData pushData);

    void onTraceDialogPromotionCodeCopyButtonClicked(PushData pushData);
}
