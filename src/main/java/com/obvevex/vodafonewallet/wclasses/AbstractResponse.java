/*
 * Maps a three-field response record onto the index-based property interface the SOAP serializer
 * uses. getProperty, getPropertyInfo and setProperty share one index order (0 code, 1 message, 2
 * messageID), and getPropertyCount bounds it. register binds the "AbstractResponse" element name
 * in the shared namespace to this class.
 */
package com.obvevex.vodafonewallet.wclasses;

import java.util.Hashtable;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapSerializationEnvelope;

public class AbstractResponse extends BaseObject {

	public String code = "";
	public String message = "";
	public String messageID = "";

	@Override
	public Object getProperty(int index) {
		switch (index) {
		case 0:
			return code;
		case 1:
			return message;
		case 2:
			return messageID;
		}
		// Any index outside 0..2 returns null instead of failing.
		return null;
	}

	public int getPropertyCount() {
		return 3;
	}

	/**
	 * Each String field starts as "", so its runtime class is available even before a value is
	 * set.
	 */
	public void getPropertyInfo(int index, @SuppressWarnings("rawtypes") Hashtable arg1, PropertyInfo info) {

		switch (index) {
		case 0:
			info.name = "code";
			info.type = code.getClass();
			break;
		case 1:
			info.name = "message";
			info.type = message.getClass();
			break;
		case 2:
			info.name = "messageID";
			info.type = messageID.getClass();
			break;
		}
	}

	public void setProperty(int index, Object obj) {
		switch (index) {
		case 0:
			code = (String) obj;
			break;
		case 1:
			message = (String) obj;
			break;
		case 2:
			messageID = (String) obj;
			break;
		}

	}
	public void register(SoapSerializationEnvelope envelope)
	{
		envelope.addMapping(NAMESPACE, "AbstractResponse",getClass());
	}
}
