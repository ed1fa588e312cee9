// Stand-in for the renamed ksoap2 SOAP library (org.ksoap2clone): a small working replacement written from this app's calls.
package org.ksoap2clone;

import java.io.IOException;

/**
 * A SOAP 1.1 Fault read from a response body. The envelope stores it in bodyIn and throws it.
 */
public class SoapFault extends IOException {
	private static final long serialVersionUID = 1L;

	public String faultcode;
	public String faultstring;
	public String faultactor;
	/** The detail element read as a generic tree (SoapObject or SoapPrimitive), or null. */
	public Object detail;

	public SoapFault(String faultcode, String faultstring, String faultactor, Object detail) {
		this.faultcode = faultcode;
		this.faultstring = faultstring;
		this.faultactor = faultactor;
		this.detail = detail;
	}

	@Override
	public String getMessage() {
		return faultstring;
	}

	@Override
	public String toString() {
		return "SoapFault - faultcode: '" + faultcode + "' faultstring: '" + faultstring
				+ "' faultactor: '" + faultactor + "' detail: " + detail;
	}
}
