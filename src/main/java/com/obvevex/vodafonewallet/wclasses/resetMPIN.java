/*
 * Builds the resetMPIN SOAP request from the old and the new MPIN plus the session fields from
 * RequestBase. GetSoapParams hashes these into WSmc before adding every property, and
 * GetSoapAction names the operation.
 */
package com.obvevex.vodafonewallet.wclasses;

import com.obvevex.vodafonewallet.app.AndroidUtils;
import com.obvevex.vodafonewallet.wclasses.requests.RequestBase;

import java.security.NoSuchAlgorithmException;

import org.ksoap2clone.serialization.SoapObject;

public class resetMPIN extends RequestBase {

	public String oldMPIN = "";
	public String MPIN = "";

	private static final String METHOD_NAME = "resetMPIN";
	private static final String METHOD_CODE = "YOUR_METHOD_CODE";

	@Override
	public SoapObject GetSoapParams() {
		SoapObject so = new SoapObject("http://mobilewallet.org/", METHOD_NAME);
		try
		{
			// request signature: SHA hash of the sent fields followed by the method code
			String enc = WSmi + WSdi + WSpt + WSsc + token +  oldMPIN + MPIN +languageID +  METHOD_CODE ;
			WSmc = AndroidUtils.SHAsum(enc.getBytes());
		} catch(NoSuchAlgorithmException e) {
			// If the hash algorithm is missing, a fixed WSmc is used so the request can still be
			// built.
			WSmc = "tmob";
		}

		so.addProperty("WSmc", WSmc);
		so.addProperty("WSmi", WSmi);
		so.addProperty("WSdi", WSdi);
		so.addProperty("WSpt", WSpt);
		so.addProperty("WSsc", WSsc);
		so.addProperty("token", token);

		so.addProperty("oldMPIN", oldMPIN);
		so.addProperty("MPIN", MPIN);
		so.addProperty("languageID", languageID);
		return so;
	}

	@Override
	public String GetSoapAction() {
		return "http://mobilewallet.org/resetMPIN";
	}
}
