/*
 * Turns a GET STATUS reply into ApplicationTemplate objects in the owner's applications vector,
 * clearing it first. Every top-level item must have tag 0x61; any other tag throws
 * SeConnectionException and leaves the templates parsed before it in the vector.
 */
package com.calrolix.lokwallet.applet.registry;

import com.calrolix.currency.TlvParser;
import com.calrolix.secureelement.SeConnectionException;

class StatusResponseParser extends TlvParser {
    final ApplicationManager owner;

    StatusResponseParser(ApplicationManager owner, byte [] data) {
        this.owner = owner;
        owner.applications.removeAllElements();
        parseRange(data, 0, data.length);
    }

    @Override
    public void onItem(int tag, int length, byte [] data, int offset) {
        switch(tag) {
        case ApplicationTemplate.APPLICATION_TEMPLATE_TAG:
            owner.applications.addElement(
                ApplicationTemplate.fromValue(data, offset, length));
            return;
        default:
            throw new SeConnectionException(
                null, "Invalid response from the Get Status APDU.");
        }
    }
}
