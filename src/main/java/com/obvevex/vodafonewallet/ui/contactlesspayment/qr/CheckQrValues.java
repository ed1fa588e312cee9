/*
 * Holds a scanned QR payment's code, amount, merchant and discount, plus the server check response
 * and the login origin.
 */
package com.obvevex.vodafonewallet.ui.contactlesspayment.qr;

import com.obvevex.vodafonewallet.wclasses.resp.CheckQRValueResp;

public class CheckQrValues {
	public String qrValue;
	public String amount;
	public String merchantName,merchantDesc;
	public String discountAmount;
	
	public boolean isLoginStartedFromPayment;
	public CheckQRValueResp checkQrValueResp;
}
