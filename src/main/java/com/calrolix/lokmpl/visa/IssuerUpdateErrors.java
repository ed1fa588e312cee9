package com.calrolix.lokmpl.visa;

/**
 * Defines the application errors that can occur during the protocol exchange
 * with the issuer.
 * <p>
 * Fields with a name ending "_ERROR" indicate a failure in the issuer,
 * typically if an unexpected or incorrect message is received.
 */
public final class IssuerUpdateErrors {
    /**
     * Codes 0x01 to 0x07 end in _ERROR, so they mark an issuer-side failure such as an unexpected
     * or incorrect message.
     */
    public final static int RESPONSE_ERROR = 0x01;
    public final static int SCRIPT_ERROR = 0x02;
    public final static int CONNECTION_ERROR = 0x03;
    public final static int CARD_ACCESS_ERROR = 0x04;
    public final static int SECURITY_ERROR = 0x05;
    public final static int BAD_REQUEST_ERROR = 0x06;
    public final static int SERVICE_UNAVAILABLE_ERROR = 0x07;
    /**
     * Codes from here on do not end in _ERROR and fall outside the issuer-failure group.
     */
    public final static int TIME_OUT = 0x0008;
    public final static int NETWORK_UNAVAILABLE = 0x0009;
    public final static int REQUEST_NOT_SUPPORTED = 0x000A;
    public final static int NO_BALANCES_AVAILABLE = 0x000B;
}
