/*
 * Stands for an element that is parsed but carries nothing: with zero properties the serializer
 * neither reads nor writes any child, and the constructor ignores its argument.
 */
package com.obvevex.vodafonewallet.wclasses;

import java.util.Hashtable;

import org.ksoap2clone.serialization.KvmSerializable;
import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapObject;

/**
 * Registration data of the eye-verify reply (element registerModel). The app reads none of its
 * values, so no property is exposed and the element's children are left unread.
 */
public class EyeVerifyRegisterModel implements KvmSerializable {

	public EyeVerifyRegisterModel(SoapObject soap) {
	}

	@Override
	public Object getProperty(int param) {
		return null;
	}

	@Override
	public int getPropertyCount() {
		// Zero means getProperty, setProperty and getPropertyInfo are never reached with a valid
		// index.
		return 0;
	}

	@Override
	public void getPropertyInfo(int param, @SuppressWarnings("rawtypes") Hashtable arg1,
			PropertyInfo property_info) {
	}

	@Override
	public void setProperty(int param1, Object param2) {

	}

}
