// Stand-in for the renamed ksoap2 SOAP library (org.ksoap2clone): a small working replacement written from this app's calls.
package org.ksoap2clone.serialization;

/**
 * Name, type and value of one property. KvmSerializable classes fill name and type; requests use
 * it to add a named (possibly typed or null) value to a SoapObject.
 */
public class PropertyInfo {
	public static final Class<?> STRING_CLASS = String.class;
	public static final Class<?> INTEGER_CLASS = Integer.class;
	public static final Class<?> BOOLEAN_CLASS = Boolean.class;
	public static final Class<?> VECTOR_CLASS = java.util.Vector.class;

	public String name;
	/** A Class (String.class, Integer.class, a mapped KvmSerializable class, ...) or null. */
	public Object type;
	Object value;

	public void setName(String name) {
		this.name = name;
	}

	public void setType(Object type) {
		this.type = type;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return name + "=" + value;
	}
}
