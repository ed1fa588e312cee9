// Stand-in for the renamed ksoap2 SOAP library (org.ksoap2clone): a small working replacement written from this app's calls.
package org.ksoap2clone.serialization;

import java.util.ArrayList;
import java.util.List;

/**
 * An element with named child properties, kept in order (names may repeat). Requests build one to
 * send; the envelope builds one for every response element that has child elements (or none).
 */
public class SoapObject extends AttributeContainer {
	private final String namespace;
	private final String name;
	private final List<PropertyInfo> properties = new ArrayList<PropertyInfo>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	String getNamespace() {
		return namespace;
	}

	/** Adds a child named name holding value (String, Number, Boolean, SoapObject or null). */
	public SoapObject addProperty(String name, Object value) {
		PropertyInfo info = new PropertyInfo();
		info.name = name;
		info.value = value;
		properties.add(info);
		return this;
	}

	/** Adds a child named info.name holding the value set with info.setValue. */
	public SoapObject addProperty(PropertyInfo info) {
		properties.add(info);
		return this;
	}

	public int getPropertyCount() {
		return properties.size();
	}

	public Object getProperty(int index) {
		return properties.get(index).value;
	}

	PropertyInfo getPropertyInfo(int index) {
		return properties.get(index);
	}

	public boolean hasProperty(String name) {
		return indexOf(name) >= 0;
	}

	/** The first child with this name; null when there is none (callers check hasProperty). */
	public Object getProperty(String name) {
		// A missing name gives null here; ksoap2 throws a RuntimeException for it instead.
		int i = indexOf(name);
		return i < 0 ? null : properties.get(i).value;
	}

	/** Like getProperty(String): the first child with this name, or null when there is none. */
	public Object getPropertySafely(String name) {
		// Same as getProperty in this stub; ksoap2 returns a NullSoapObject, not null, for a
		// missing name.
		return getProperty(name);
	}

	private int indexOf(String name) {
		for (int i = 0; i < properties.size(); i++) {
			if (name != null && name.equals(properties.get(i).name)) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(String.valueOf(name)).append('{');
		for (PropertyInfo info : properties) {
			sb.append(info.name).append('=').append(info.value).append("; ");
		}
		return sb.append('}').toString();
	}
}
