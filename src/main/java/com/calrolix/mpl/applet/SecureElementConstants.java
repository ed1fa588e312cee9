/*
 * Adds two tag numbers to those inherited from EmvTags.
 */
package com.calrolix.mpl.applet;

import com.calrolix.mpl.common.EmvTags;

public interface SecureElementConstants extends EmvTags {
    int PUBLIC_KEY_TAG       = 0x9F50;
    int CHECK_TAG            = 0x00CF;
}
