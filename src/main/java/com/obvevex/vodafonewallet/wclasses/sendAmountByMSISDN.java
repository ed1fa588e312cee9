/*
 * Builds the sendAmount SOAP request on top of RequestBase's session fields. It carries the
 * receiver MSISDN, the amount, the MPIN, the last four digits, forCoinBox, a request id and an
 * IsEyeVerify flag. GetSoapParams signs the string fields into WSmc and then adds all of them as
 * properties.
 */
package com.obvevex.vodafonewallet.wclasses;

import com.obvevex.vodafonewallet.app.AndroidUtils;
import com.obvevex.vodafonewallet.wclasses.requests.RequestBase;

import java.security.NoSuchAlgorithmException;

import org.ksoap2clone.serialization.SoapObject;

public class sendAmountByMSISDN extends RequestBase{

	public String receiverMsisdn = "";
	public String amount = "";
	public String mpin = "";
	public String lastFourDigit = "";
	public String forCoinBox = "";
	public String requestId = "";

	/**
	 * Sent as a boolean property but not part of the signed string, so changing it leaves WSmc the
	 * same.
	 */
	public boolean IsEyeVerify = false;

	private static final String METHOD_NAME = "sendAmount";
	private static final String METHOD_CODE = "YOUR_METHOD_CODE";

	@Override
	public SoapObject GetSoapParams() {
		SoapObject so = new SoapObject("http://mobilewallet.org/", METHOD_NAME);
		try
		{
			// request signature: SHA hash of the sent fields followed by the method code
			String enc = WSmi + WSdi + WSpt + WSsc + token +  receiverMsisdn + amount + mpin +  lastFourDigit + forCoinBox + requestId + languageID +  METHOD_CODE ;
			WSmc = AndroidUtils.SHAsum(enc.getBytes());
		} catch(NoSuchAlgorithmException e) {
			// If the hash algorithm is unavailable, a fixed string replaces the hash and the
			// request is still built.
			WSmc = "tmob";
		}

		so.addProperty("WSmc", WSmc);
		so.addProperty("WSmi", WSmi);
		so.addProperty("WSdi", WSdi);
		so.addProperty("WSpt", WSpt);
		so.addProperty("WSsc", WSsc);
		so.addProperty("token", token);
		so.addProperty("receiverMsisdn", receiverMsisdn);
		so.addProperty("amount", amount);
		so.addProperty("mpin", mpin);
		so.addProperty("lastFourDigit", lastFourDigit);
		so.addProperty("forCoinBox", forCoinBox);
		so.addProperty("requestId", requestId);
		so.addProperty("languageID", languageID);
		so.addProperty("IsEyeVerify", IsEyeVerify);
		return so;
	}

	@Override
	public String GetSoapAction() {
		return "http://mobilewallet.org/sendAmount";
	}
}
