package com.calrolix.lokmpl.visa;

/**
 * Defines the different request identifiers from a protocol exchange with an
 * issuer.
 */
public final class IssuerUpdateTypes {
    /**
     * These match the values documented for IssuerResponseData.getRequestType. 0xE4, 0xE7 and 0xE8
     * are not defined.
     */
    public final static int SECURITY_UPDATE = 0xE2;
    public final static int BALANCE_ENQUIRY = 0xE3;
    public final static int TOPUP = 0xE5;
    public final static int UNLOAD = 0xE6;
    public final static int GENERATE_SECURITY_CODE = 0xE9;
}
