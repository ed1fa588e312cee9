/*
 * Extends the PAL listener with callbacks that deliver a parsed card description and prompt for a
 * PUK retry.
 */
package com.calrolix.lokmpl.mastercard;

import com.calrolix.lokmpl.emv.PalListener;
import com.calrolix.lokmpl.mastercard.cld.Cld;

/**
 * Handles asynchronous events for the <code>PAL</code>.
 */
public interface MastercardPalListener extends PalListener {
    public void cardDescription(Cld cld);

    public void requestPukRetry();
}
