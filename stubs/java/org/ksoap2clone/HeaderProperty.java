// Stand-in for the renamed ksoap2 SOAP library (org.ksoap2clone): a small working replacement written from this app's calls.
package org.ksoap2clone;

/**
 * One HTTP header, as a key and a value. Used for the request headers a transport sends and for
 * the response headers it returns.
 */
public class HeaderProperty {
	private final String key;
	private final String value;

	public HeaderProperty(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

	@Override
	public String toString() {
		return key + ": " + value;
	}
}
