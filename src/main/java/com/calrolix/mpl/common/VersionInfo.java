package com.calrolix.mpl.common;

/**
 * Contains version metadata for MPL
 *
 */
public final class VersionInfo {

    /**
     * getVersion returns this. The field is not final, so it can be reassigned at runtime.
     */
    public static java.lang.String VERSION = "2.0.5";
}
