// Stand-in for the renamed ksoap2 SOAP library (org.ksoap2clone): a small working replacement written from this app's calls.
package org.ksoap2clone;

import org.kxml2.kdom.Element;

/**
 * The parts of a SOAP 1.1 envelope: the outgoing header elements and body, and the body read from
 * the response. Writing and reading are done by serialization.SoapSerializationEnvelope.
 */
public class SoapEnvelope {
	/** SOAP 1.1, the only version this library writes and reads. */
	public static final int VER11 = 110;

	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

	public final int version;
	/** The response body after parsing: the mapped object, a generic tree, a SoapFault or null. */
	public Object bodyIn;
	/** The request body, normally a serialization.SoapObject. */
	public Object bodyOut;
	/** Elements written into the request's Header, in order; may be null. */
	public Element[] headerOut;

	public SoapEnvelope(int version) {
		// Other versions throw here; ksoap2 also accepts VER10 and VER12 and switches its
		// namespaces to match.
		if (version != VER11) {
			throw new IllegalArgumentException("Only SoapEnvelope.VER11 is supported: " + version);
		}
		this.version = version;
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}
}
