/*
 * Bases a SOAP array type on Vector so the envelope can fill it while parsing. register has to run
 * first so that both the list type and its element class are mapped; after that each child is
 * typed by getPropertyInfo and appended by setProperty.
 */
package com.obvevex.vodafonewallet.wclasses;

import java.util.Hashtable;
import java.util.Vector;

import org.ksoap2clone.serialization.KvmSerializable;
import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapSerializationEnvelope;

/**
 * A SOAP list read as one property: every child element goes through index 0, typed with the
 * element class, and is appended by setProperty. Subclasses name the item element and its class.
 */
public abstract class LiteralArrayVector<E> extends Vector<E> implements KvmSerializable {
	/**
	 * Namespace shared by subclasses when they call register with their own list type name.
	 */
	protected static final String NAMESPACE = "http://mobilewallet.org/";

	protected abstract String getItemDescriptor();

	protected abstract Class getElementClass();

	public abstract void register(SoapSerializationEnvelope envelope);

	/**
	 * Maps the list type to name, then the element class: a BaseObject registers itself, any other
	 * class is mapped under the item name.
	 */
	public void register(SoapSerializationEnvelope envelope, String namespace, String name) {
		envelope.addMapping(namespace, name, getClass());
		registerElementClass(envelope, namespace);
	}

	private void registerElementClass(SoapSerializationEnvelope envelope, String namespace) {
		Class elementClass = getElementClass();
		try {
			// newInstance needs an accessible no-argument constructor; the instance is built only
			// to let it register its own mapping.
			Object element = elementClass.newInstance();
			if (element instanceof BaseObject) {
				((BaseObject) element).register(envelope);
				// Returning here skips the item-name mapping, so a BaseObject element is known
				// only under the name its own register uses.
				return;
			}
		} catch (Exception e) {
			// no no-argument constructor: the class is mapped by its item name only
		}
		envelope.addMapping(namespace, getItemDescriptor(), elementClass);
	}

	@Override
	public Object getProperty(int index) {
		return this;
	}

	@Override
	public int getPropertyCount() {
		return 1;
	}

	@Override
	public void getPropertyInfo(int index, @SuppressWarnings("rawtypes") Hashtable properties, PropertyInfo info) {
		info.name = getItemDescriptor();
		info.type = getElementClass();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void setProperty(int index, Object value) {
		// The cast is unchecked, so a value of another type is stored without error and fails only
		// when later read as E.
		add((E) value);
	}
}
