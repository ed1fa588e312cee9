package com.calrolix.lokwallet.applet;

import com.calrolix.currency.ByteUtils;
import com.calrolix.currency.TlvParser;
import com.calrolix.secureelement.SeConnectionException;

/**
 * Parses the PPSE select response and records the PPSE state.
 */
class PpseResponseParser extends TlvParser {

    final WalletAppletManager owner;

    /**
     * Parsing runs in the constructor; its only lasting effects are on
     * WalletAppletManager.ppseAvailability and ppseVersion.
     */
    PpseResponseParser(final WalletAppletManager manager,
            final byte[] responseBytes) {
        super();
        this.owner = manager;
        this.parseRange(responseBytes, 0, responseBytes.length);
    }

    @Override
    public void onItem(final int tag,
            final int lengthValue,
            final byte[] buffer,
            final int offset) {
        switch (tag) {
            case 0x9F08: // application version
                WalletAppletManager.ppseVersion = ByteUtils.toHex(buffer, offset, lengthValue, "");
                break;
            case 0x6F: // FCI template
                break;
            case 0x89: // life cycle
                // The first value byte is stored sign-extended, so 0xFF becomes -1, which reads as
                // "not yet read".
                WalletAppletManager.ppseAvailability = buffer[offset];
                break;
            case 0xA5: // proprietary template
                break;
            case 0x84: // DF name
                break;
            // Any tag outside this list aborts the parse with an exception.
            default:
                throw new SeConnectionException(
                        null,
                        "Invalid response from the PPSE Select.");
        }
    }
}
