/*
 * Reads a location's latitude and longitude from a parsed SOAP object and serves them back through
 * the KvmSerializable accessors at indexes 0 and 1. Each coordinate is read on its own, so a
 * missing or unrecognised element leaves only that value at 0.0. Values given as text are parsed,
 * and values that are already numbers are converted.
 */
package com.obvevex.vodafonewallet.wclasses.resp;

import java.util.Hashtable;

import org.ksoap2clone.serialization.KvmSerializable;
import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapObject;
import org.ksoap2clone.serialization.SoapPrimitive;

/**
 * Latitude and longitude of a place, nested in the place and place-location records.
 */
public class ps_location implements KvmSerializable {
	public double latitude, longitude;

	public ps_location() {
	}

	/**
	 * A null argument returns at once, so both values stay 0.0. Each value goes through
	 * Double.parseDouble, so empty or non-numeric text throws NumberFormatException.
	 */
	public ps_location(SoapObject os) {
		if (os == null)
			return;
		Object obj;
		if (os.hasProperty("latitude")) {
			obj = os.getProperty("latitude");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j2 = (SoapPrimitive) obj;
				// Example: the text "41.0082" gives 41.0082, and a value already parsed into a
				// Number is converted without going through text.
				latitude = Double.parseDouble(j2.toString());
			} else if (obj != null && obj instanceof Number) {
				latitude = ((Number) obj).doubleValue();
			}
		}
		if (os.hasProperty("longitude")) {
			obj = os.getProperty("longitude");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j2 = (SoapPrimitive) obj;
				longitude = Double.parseDouble(j2.toString());
			} else if (obj != null && obj instanceof Number) {
				longitude = ((Number) obj).doubleValue();
			}
		}
	}

	@Override
	public Object getProperty(int arg0) {
		switch (arg0) {
		case 0:
			// The double is autoboxed to Double, the type getPropertyInfo declares for both
			// indexes.
			return latitude;
		case 1:
			return longitude;
		}
		// Any index other than 0 or 1 gives null, matching the count of 2.
		return null;
	}

	@Override
	public int getPropertyCount() {
		return 2;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable arg1, PropertyInfo info) {
		switch (index) {
		case 0:
			info.type = Double.class;
			info.name = "latitude";
			break;
		case 1:
			info.type = Double.class;
			info.name = "longitude";
			break;
		}

	}

	@Override
	public void setProperty(int arg0, Object arg1) {

	}
}
