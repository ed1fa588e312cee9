/*
 * Parses the ATR as TLV items, skipping its first two bytes, and writes into ApplicationManager's
 * static caches. Tag 0x80 sets the version from two unsigned bytes, 0x9F08 sets the provider name
 * as hex, and 0xA5 is parsed recursively so its inner items count too.
 */
package com.calrolix.lokwallet.applet.registry;

import com.calrolix.currency.ByteUtils;
import com.calrolix.currency.TlvParser;

class ProviderInfoParser extends TlvParser {
    final ApplicationManager owner;

    ProviderInfoParser(ApplicationManager owner, byte [] data) {
        this.owner = owner;
        parseRange(data, 2, data.length - 2);
    }

    @Override
    public void onItem(int tag, int length, byte [] data, int offset) {
        switch(tag) {
        case 0x0080:
            ApplicationManager.cachedVersion =
                ByteUtils.readUnsignedShort(data, offset);
            return;
        case 0x9F08:
            ApplicationManager.cachedProviderName =
                ByteUtils.toHex(data, offset, length, "");
            return;
        case 0x00A5:
            parseRange(data, offset, length);
            return;
        default:
            return;
        }
    }
}
