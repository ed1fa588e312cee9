/*
 * Builds the setPasswordStep1 request from a GUID, a pin and four digits. Unlike the requests that
 * carry a session, it neither signs nor sends WSmi or token. WSmc covers only WSdi, WSpt and WSsc
 * plus the step fields. GetSoapAction derives from METHOD_NAME.
 */
package com.obvevex.vodafonewallet.wclasses;

import com.obvevex.vodafonewallet.app.AndroidUtils;
import com.obvevex.vodafonewallet.wclasses.requests.RequestBase;

import java.security.NoSuchAlgorithmException;

import org.ksoap2clone.serialization.SoapObject;

public class setPasswordStep1 extends RequestBase {

	public String GUID = "";
	public String pin = "";
	public String fourDigit = "";

	private static final String METHOD_NAME = "setPasswordStep1";
	private static final String METHOD_CODE = "YOUR_METHOD_CODE";

	@Override
	public SoapObject GetSoapParams() {
		SoapObject so = new SoapObject("http://mobilewallet.org/", METHOD_NAME);
		try
		{
			// request signature: SHA hash of the sent fields followed by the method code
			String enc = WSdi + WSpt + WSsc + GUID +  pin + fourDigit + languageID+  METHOD_CODE ;
			WSmc = AndroidUtils.SHAsum(enc.getBytes());
		} catch(NoSuchAlgorithmException e) {
			// If the hash algorithm is unavailable, a fixed string is sent as WSmc.
			WSmc = "tmob";
		}

		so.addProperty("WSmc", WSmc);
		so.addProperty("WSdi", WSdi);
		so.addProperty("WSpt", WSpt);
		so.addProperty("WSsc", WSsc);

		so.addProperty("GUID", GUID);
		so.addProperty("pin", pin);
		so.addProperty("fourDigit", fourDigit);
		so.addProperty("languageID", languageID);

		return so;
	}

	@Override
	public String GetSoapAction() {
		return "http://mobilewallet.org/" + METHOD_NAME;
	}
}
