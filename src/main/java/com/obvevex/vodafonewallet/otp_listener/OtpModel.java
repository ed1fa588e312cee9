/*
 * Plain holder for a one-time code string set at construction.
 */
package com.obvevex.vodafonewallet.otp_listener;

public class OtpModel {
    public String otpCode;

    public OtpModel(String otpCode) {
        this.otpCode = otpCode;
    }
}
