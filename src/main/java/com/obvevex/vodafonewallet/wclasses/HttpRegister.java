package com.obvevex.vodafonewallet.wclasses;

import com.obvevex.vodafonewallet.WalletApp;

import org.ksoap2clone.serialization.SoapObject;

/**
*  request class for register web method
*  
*/
public class HttpRegister {
	public String code;
	public String hashedValue;
	public String languageId;
	

	/**
	 * The namespace compares case-sensitively and also forms the SOAP action, so its exact
	 * spelling and casing are part of the call.
	 */
	private static final String NAMESPACE = "http://mobileWallet.org/";
	private static final String METHOD_NAME = "Register";

	public SoapObject GetSoapParams() {
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		// Fields that were never set are still null and are added as they are.
		request.addProperty("code", code);
		request.addProperty("hashedValue", hashedValue);
		request.addProperty("languageId",languageId);
		// the request holds the registration code, so only its name is logged
		WalletApp.infoLog("Register", request.getName());
		return request;
	}

	public String GetSoapAction() {
		return NAMESPACE + METHOD_NAME;
	}
}
