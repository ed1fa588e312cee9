/*
 * Pairs a package id with a package name for SOAP exchange. Index 0 is packegeId and index 1 is
 * packageName in every indexed method.
 */
package com.obvevex.vodafonewallet.wclasses;

import java.util.Hashtable;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapSerializationEnvelope;

@SuppressWarnings({ "rawtypes", "unused" })
public class PackegeCategory extends BaseObject {

	public String packegeId ="";
	public String packageName ="";



	@Override
	public void register(SoapSerializationEnvelope envelope) {
		envelope.addMapping("http://mobilewallet.org/", "PackegeCategory", this.getClass());
	}

	@SuppressWarnings("unchecked")
	public Object getProperty(int propertyId) {
		switch (propertyId) {
		case 0:
			return packegeId;
		case 1:
			return packageName;
		default:
			break;
		}
		return null;
	}

	@Override
	public int getPropertyCount() {
		return 2;
	}

	@Override
	public void setProperty(int index, Object value) {
		switch (index) {
		case 0:
			packegeId = (String)value;
			break;
		case 1:
			packageName=(String)value;
			break;

		default:
			break;
		}
	}

	@Override
	public void getPropertyInfo(int propertyId, Hashtable properties, PropertyInfo info) {

		switch (propertyId) {
		case 0:
			info.name = "packegeId";
			info.type = packegeId.getClass();
			break;
		case 1:
			info.name = "packageName";
			info.type = packageName.getClass();
			break;
		default:
			break;
		}

	}

}
