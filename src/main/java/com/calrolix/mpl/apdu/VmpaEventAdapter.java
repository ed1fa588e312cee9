/*
 * TlvParser subclass whose onItem callback discards every item it receives.
 */
package com.calrolix.mpl.apdu;

import com.calrolix.currency.TlvParser;

public class VmpaEventAdapter extends TlvParser {
    @Override
    public void onItem(int parent, int length, byte[] data, int tag) {
    }
}
