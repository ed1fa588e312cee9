/*
 * Parses a display control template into a URI, image bytes and a display message through
 * TlvParser callbacks to onItem, and exposes them through DisplayControlTemplate. Items with other
 * tags are ignored.
 */
package com.calrolix.lokwallet.applet.registry;

import com.calrolix.currency.TlvParser;
import com.calrolix.lokwallet.DisplayControlTemplate;

/**
 * Display Control Information
 */
public class DisplayControlInfo
    extends TlvParser implements DisplayControlTemplate {
    static final short DISPLAY_CONTROL_TEMPLATE_TAG = (short)0x7F20;

    protected static final int URI_TAG = 0x5F50;
    protected static final int IMAGE_TAG = 0x5F44;
    protected static final int DISPLAY_MESSAGE_TAG = 0x5F45;

    private static final byte ENCODING_1 = (byte) 0x01;
    private static final byte ENCODING_2 = (byte) 0x02;
    private static final byte ENCODING_3 = (byte) 0x03;
    private static final byte ENCODING_4 = (byte) 0x04;

    String uri;
    byte [] image;
    String displayMessage;

    DisplayControlInfo() {
    }

    /**
     * Returns a new instance in which any of the three items not found stays null.
     */
    public static DisplayControlInfo parseTemplate(byte [] data, int offset) {
        DisplayControlInfo rv = new DisplayControlInfo();
        // Skip the tag.
        rv.parse(data, offset + 2);
        return rv;
    }

    // This is called from the parser for each TLV encoded item read.
    @Override
    public void onItem(int tag, int length, byte [] data, int offset) {
        switch(tag) {
        case URI_TAG:
            // Strings are decoded with the platform default charset.
            uri = new String(data, offset, length);
            break;
        case IMAGE_TAG:
            // The image bytes are copied out of data, so later changes to the source array do not
            // affect the stored image.
            image = new byte [length];
            System.arraycopy(data, offset, image, 0, length);
            break;
        case DISPLAY_MESSAGE_TAG:
            displayMessage = new String(data, offset, length);
            break;
        default:
            break;
        }
    }

    // *** DisplayControlTemplate ***
    @Override
    public String getApplicationDisplayMessage() {
        return displayMessage;
    }

    @Override
    public byte [] getApplicationImage() {
        return image;
    }

    /**
     * Returns 6 for every instance, independent of the parsed items.
     */
    @Override
    public int getApplicationImageEncoding() {
        return 6;
    }

    @Override
    public String getUri() {
        return uri;
    }
}
