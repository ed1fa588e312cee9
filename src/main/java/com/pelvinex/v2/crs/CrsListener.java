/*
 * Callback through which CrsManager reports secure element communication error codes.
 */
package com.pelvinex.v2.crs;

public interface CrsListener {
    void secureElementListener(int error);
}
