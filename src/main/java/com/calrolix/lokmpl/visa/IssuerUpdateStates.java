/*
 * Numbers the issuer update stages in order, from preparing a secure channel to performing the
 * callback.
 */
package com.calrolix.lokmpl.visa;

/**
 * Defines the different states during issuer update.
 */
public final class IssuerUpdateStates {
    public final static int PREPARING_SECURE_CHANNEL = 0x00;
    public final static int SECURE_CHANNEL_PREPARED = 0x01;
    public final static int ESTABLISHING_SECURE_CHANNEL = 0x02;
    public final static int SECURE_CHANNEL_ESTABLISHED = 0x03;
    public final static int PERFORMING_CALLBACK = 0x04;
    /**
     * Written with four hex digits, but its value is 5, next in sequence.
     */
    public final static int RETRYING = 0x0005;
}
