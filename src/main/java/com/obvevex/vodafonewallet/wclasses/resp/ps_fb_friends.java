/*
 * Holds one entry of four text fields and a double score, read from a SOAP response. The
 * SoapObject constructor copies each child that is present into its field. The KvmSerializable
 * methods expose the same five fields in a fixed index order, with score at index 3, after the
 * three leading strings and before comment.
 */
package com.obvevex.vodafonewallet.wclasses.resp;

import java.util.Hashtable;

import org.ksoap2clone.serialization.KvmSerializable;
import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapObject;
import org.ksoap2clone.serialization.SoapPrimitive;

public class ps_fb_friends implements KvmSerializable {
	public String fb_id, display_name, profile_image, comment;
	public double score;

	public ps_fb_friends() {
	}

	/**
	 * Text fields accept a SoapPrimitive or a String. score is parsed from text with
	 * Double.parseDouble, so "4.5" gives 4.5, and text that is not a number throws
	 * NumberFormatException. Absent children leave null or 0.0, and a null argument leaves every
	 * field unset.
	 */
	public ps_fb_friends(SoapObject os) {
		if (os == null)
			return;
		Object obj;
		if (os.hasProperty("fb_id")) {
			obj = os.getProperty("fb_id");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j2 = (SoapPrimitive) obj;
				fb_id = j2.toString();
			} else if (obj != null && obj instanceof String) {
				fb_id = (String) obj;
			}
		}
		if (os.hasProperty("display_name")) {
			obj = os.getProperty("display_name");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j2 = (SoapPrimitive) obj;
				display_name = j2.toString();
			} else if (obj != null && obj instanceof String) {
				display_name = (String) obj;
			}
		}
		if (os.hasProperty("profile_image")) {
			obj = os.getProperty("profile_image");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j2 = (SoapPrimitive) obj;
				profile_image = j2.toString();
			} else if (obj != null && obj instanceof String) {
				profile_image = (String) obj;
			}
		}
		if (os.hasProperty("score")) {
			obj = os.getProperty("score");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j2 = (SoapPrimitive) obj;
				score = Double.parseDouble(j2.toString());
			} else if (obj != null && obj instanceof Number) {
				score = (double) ((Double) obj);
			}
		}
		if (os.hasProperty("comment")) {
			obj = os.getProperty("comment");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j2 = (SoapPrimitive) obj;
				comment = j2.toString();
			} else if (obj != null && obj instanceof String) {
				comment = (String) obj;
			}
		}
	}

	/**
	 * Indexes 0 to 4 follow the order of getPropertyInfo. score is returned boxed as a Double, and
	 * any other index returns null.
	 */
	@Override
	public Object getProperty(int arg0) {
		switch (arg0) {
		case 0:
			return fb_id;
		case 1:
			return display_name;
		case 2:
			return profile_image;
		case 3:
			return score;
		case 4:
			return comment;
		}
		return null;
	}

	@Override
	public int getPropertyCount() {
		return 5;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable arg1, PropertyInfo info) {
		switch (index) {
		case 0:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "fb_id";
			break;
		case 1:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "display_name";
			break;
		case 2:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "profile_image";
			break;
		case 3:
			// Index 3 is declared as Double.class so the serializer handles score as a
			// floating-point value.
			info.type = Double.class;
			info.name = "score";
			break;
		case 4:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "comment";
			break;
		}

	}

	/**
	 * This call leaves fields unchanged, since they are set by the constructor or directly.
	 */
	@Override
	public void setProperty(int arg0, Object arg1) {

	}
}
