// Stand-in for the renamed ksoap2 SOAP library (org.ksoap2clone): a small working replacement written from this app's calls.
package org.ksoap2clone.serialization;

import java.util.Hashtable;

/**
 * A class that exposes its fields by index, so the envelope can fill it from a response element.
 */
public interface KvmSerializable {
	Object getProperty(int index);

	int getPropertyCount();

	void setProperty(int index, Object value);

	@SuppressWarnings("rawtypes")
	void getPropertyInfo(int index, Hashtable properties, PropertyInfo info);
}
