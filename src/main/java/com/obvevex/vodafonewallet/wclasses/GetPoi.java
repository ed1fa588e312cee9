/*
 * Builds the getPoi SOAP request from a location and a radius. It first derives the WSmc field
 * from the other request values, then adds every value as a property.
 */
package com.obvevex.vodafonewallet.wclasses;

import com.obvevex.vodafonewallet.WalletApp;
import com.obvevex.vodafonewallet.app.AndroidUtils;
import com.obvevex.vodafonewallet.wclasses.requests.RequestBase;

import java.security.NoSuchAlgorithmException;

import org.ksoap2clone.serialization.SoapObject;

public class GetPoi extends RequestBase {
	private static final String METHOD_NAME = "getPoi";
	private static final String METHOD_CODE = "METHOD_CODE_PLACEHOLDER";

	public String latitude = "";
	public String longutude = "";
	public String radius = "";

	@Override
	public SoapObject GetSoapParams() {
		SoapObject request = new SoapObject("http://mobilewallet.org/", METHOD_NAME);
		try {
			// WSmc is SHAsum over the header fields, token, latitude, longutude, radius,
			// languageID and METHOD_CODE, joined in that order with no separators, so changing the
			// order or any single value changes the result.
			WSmc = AndroidUtils.SHAsum((WSmi + WSdi + WSpt + WSsc + token
					+ latitude + longutude + radius + languageID + METHOD_CODE)
					.getBytes());
		} catch (NoSuchAlgorithmException e) {
			// If the digest algorithm is unavailable, a fixed string is sent in WSmc instead of
			// failing the request.
			WSmc = "tmob";
		}
		request.addProperty("WSmc", WSmc);
		request.addProperty("WSmi", WSmi);
		request.addProperty("WSdi", WSdi);
		request.addProperty("WSpt", WSpt);
		request.addProperty("WSsc", WSsc);

		request.addProperty("token", token);
		request.addProperty("latitude", latitude);
		request.addProperty("longutude", longutude);
		request.addProperty("radius", radius);
		request.addProperty("languageID", languageID);

		// the request holds the session token, so only its name is logged
		WalletApp.infoLog("GetPoi", request.getName());
		return request;
	}

	@Override
	public String GetSoapAction() {
		return "http://mobilewallet.org/" + METHOD_NAME;
	}
}
