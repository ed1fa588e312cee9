/*
 * Holds one bill-inquiry record and converts it in both directions. The constructor reads named
 * children from a parsed SoapObject. getProperty, getPropertyInfo and setProperty expose the same
 * twelve fields by index 0 to 11 for the KvmSerializable serializer. Each child may arrive as a
 * SoapPrimitive, whose text is parsed, or as an already-typed value that is cast. Children that
 * are absent or null leave a field at its default, null or 0. getDate turns the stored
 * LastPaymenDate text into a date-only string.
 */
package com.obvevex.vodafonewallet.wclasses;

import java.io.Serializable;
import java.util.Hashtable;

import org.joda.time.DateTime;
import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapObject;
import org.ksoap2clone.serialization.SoapPrimitive;
import org.ksoap2clone.serialization.SoapSerializationEnvelope;

public class BillInqueryListModel extends BaseObject implements Serializable {
	public BillInqueryListModel(SoapObject dsObject) {
		// A null argument leaves every field at its default.
		if (dsObject != null) {
			// One holder is reused for every element. Each block overwrites it before reading, so
			// no value leaks from one field to the next.
			Object dsProp = null;
			// hasProperty guards each lookup, so a response without this element leaves
			// SubscriberNumber null.
			if (dsObject.hasProperty("SubscriberNumber")) {
				dsProp = dsObject.getProperty("SubscriberNumber");
				// SoapPrimitive is matched by exact class rather than instanceof. A subclass of it
				// is not a String either, so it would be ignored.
				if (dsProp != null && dsProp.getClass().equals(SoapPrimitive.class)) {
					SoapPrimitive j = (SoapPrimitive) dsProp;
					this.SubscriberNumber = j.toString();
				} else if (dsProp != null && dsProp instanceof String) {
					// A value already decoded to a String is used as is.
					this.SubscriberNumber = (String) dsProp;
				}
			}
			if (dsObject.hasProperty("SecondQueryField")) {
				dsProp = dsObject.getProperty("SecondQueryField");
				if (dsProp != null && dsProp.getClass().equals(SoapPrimitive.class)) {
					SoapPrimitive j = (SoapPrimitive) dsProp;
					this.SecondQueryField = j.toString();
				} else if (dsProp != null && dsProp instanceof String) {
					this.SecondQueryField = (String) dsProp;
				}
			}
			if (dsObject.hasProperty("BillNumber")) {
				dsProp = dsObject.getProperty("BillNumber");
				if (dsProp != null && dsProp.getClass().equals(SoapPrimitive.class)) {
					SoapPrimitive j = (SoapPrimitive) dsProp;
					this.BillNumber = j.toString();
				} else if (dsProp != null && dsProp instanceof String) {
					this.BillNumber = (String) dsProp;
				}
			}
			if (dsObject.hasProperty("NameSurname")) {
				dsProp = dsObject.getProperty("NameSurname");
				if (dsProp != null && dsProp.getClass().equals(SoapPrimitive.class)) {
					SoapPrimitive j = (SoapPrimitive) dsProp;
					this.NameSurname = j.toString();
				} else if (dsProp != null && dsProp instanceof String) {
					this.NameSurname = (String) dsProp;
				}
			}
			if (dsObject.hasProperty("LastPaymenDate")) {
				dsProp = dsObject.getProperty("LastPaymenDate");
				if (dsProp != null && dsProp.getClass().equals(SoapPrimitive.class)) {
					SoapPrimitive j = (SoapPrimitive) dsProp;
					this.LastPaymenDate = j.toString();
				} else if (dsProp != null && dsProp instanceof String) {
					this.LastPaymenDate = (String) dsProp;
				}
			}
			if (dsObject.hasProperty("Amount")) {
				dsProp = dsObject.getProperty("Amount");
				if (dsProp != null && dsProp.getClass().equals(SoapPrimitive.class)) {
					SoapPrimitive j = (SoapPrimitive) dsProp;
					// Text is parsed as a float, for example "12.50" gives 12.5f. Non-numeric text
					// makes parseFloat throw NumberFormatException out of the constructor.
					this.Amount = Float.parseFloat(j.toString());
				} else if (dsProp != null && dsProp instanceof Number) {
					this.Amount = (Float) dsProp;
				}
			}
			if (dsObject.hasProperty("BillType")) {
				dsProp = dsObject.getProperty("BillType");
				if (dsProp != null && dsProp.getClass().equals(SoapPrimitive.class)) {
					SoapPrimitive j = (SoapPrimitive) dsProp;
					this.BillType = j.toString();
				} else if (dsProp != null && dsProp instanceof String) {
					this.BillType = (String) dsProp;
				}
			}
			if (dsObject.hasProperty("TransactionId")) {
				dsProp = dsObject.getProperty("TransactionId");
				if (dsProp != null && dsProp.getClass().equals(SoapPrimitive.class)) {
					SoapPrimitive j = (SoapPrimitive) dsProp;
					// Text is parsed as a decimal int, for example "1042" gives 1042. Text such as
					// "12.0", or a number outside int range, throws NumberFormatException.
					this.TransactionId = Integer.parseInt(j.toString());
				} else if (dsProp != null && dsProp instanceof Number) {
					this.TransactionId = (Integer) dsProp;
				}
			}
			if (dsObject.hasProperty("InstitutionCodeId")) {
				dsProp = dsObject.getProperty("InstitutionCodeId");
				if (dsProp != null && dsProp.getClass().equals(SoapPrimitive.class)) {
					SoapPrimitive j = (SoapPrimitive) dsProp;
					this.InstitutionCodeId = Integer.parseInt(j.toString());
				} else if (dsProp != null && dsProp instanceof Number) {
					this.InstitutionCodeId = (Integer) dsProp;
				}
			}
			if (dsObject.hasProperty("DeptType")) {
				dsProp = dsObject.getProperty("DeptType");
				if (dsProp != null && dsProp.getClass().equals(SoapPrimitive.class)) {
					SoapPrimitive j = (SoapPrimitive) dsProp;
					this.DeptType = j.toString();
				} else if (dsProp != null && dsProp instanceof String) {
					this.DeptType = (String) dsProp;
				}
			}
			if (dsObject.hasProperty("FatherName")) {
				dsProp = dsObject.getProperty("FatherName");
				if (dsProp != null && dsProp.getClass().equals(SoapPrimitive.class)) {
					SoapPrimitive j = (SoapPrimitive) dsProp;
					this.FatherName = j.toString();
				} else if (dsProp != null && dsProp instanceof String) {
					this.FatherName = (String) dsProp;
				}
			}
			if (dsObject.hasProperty("CommissionAmount")) {
				dsProp = dsObject.getProperty("CommissionAmount");
				if (dsProp != null && dsProp.getClass().equals(SoapPrimitive.class)) {
					SoapPrimitive j = (SoapPrimitive) dsProp;
					this.CommissionAmount = Float.parseFloat(j.toString());
				} else if (dsProp != null && dsProp instanceof Number) {
					this.CommissionAmount = (Float) dsProp;
				}
			}
		}
	}

	/**
	 * Field names match the element names read above and written by getPropertyInfo, including
	 * their spelling.
	 */
	public String SubscriberNumber;
	public String SecondQueryField;
	public String BillNumber;
	public String NameSurname;
	public String LastPaymenDate;
	/**
	 * Numeric fields are primitives, so a missing element leaves 0 rather than null.
	 */
	public float Amount;
	public String BillType;
	public int TransactionId;
	public int InstitutionCodeId;
	public String DeptType;
	public String FatherName;
	public float CommissionAmount;

	/**
	 * This index order must stay aligned with getPropertyInfo and setProperty. float and int
	 * fields are returned boxed as Float and Integer.
	 */
	@Override
	public Object getProperty(int index) {
		switch (index) {
		case 0:
			return SubscriberNumber;
		case 1:
			return SecondQueryField;
		case 2:
			return BillNumber;
		case 3:
			return NameSurname;
		case 4:
			return LastPaymenDate;
		case 5:
			return Amount;
		case 6:
			return BillType;
		case 7:
			return TransactionId;
		case 8:
			return InstitutionCodeId;
		case 9:
			return DeptType;
		case 10:
			return FatherName;
		case 11:
			return CommissionAmount;
		default:
			return null;
		}

	}

	/**
	 * Must equal the number of indices the three index-based methods handle, 0 through 11.
	 */
	public int getPropertyCount() {
		return 12;
	}

	/**
	 * String entries take their type from the current value's runtime class. The float and int
	 * entries name the primitive class directly, because those fields always hold a value.
	 */
	public void getPropertyInfo(int index, @SuppressWarnings("rawtypes") Hashtable arg1, PropertyInfo info) {
		switch (index) {
		case 0:
			info.name = "SubscriberNumber";
			info.type = SubscriberNumber.getClass();
			break;
		case 1:
			info.name = "SecondQueryField";
			info.type = SecondQueryField.getClass();
			break;
		case 2:
			info.name = "BillNumber";
			info.type = BillNumber.getClass();
			break;
		case 3:
			info.name = "NameSurname";
			info.type = NameSurname.getClass();
			break;
		case 4:
			info.name = "LastPaymenDate";
			info.type = LastPaymenDate.getClass();
			break;
		case 5:
			info.name = "Amount";
			info.type = float.class;
			break;
		case 6:
			info.name = "BillType";
			info.type = BillType.getClass();
			break;
		case 7:
			info.name = "TransactionId";
			info.type = int.class;
			break;
		case 8:
			info.name = "InstitutionCodeId";
			info.type = int.class;
			break;
		case 9:
			info.name = "DeptType";
			info.type = DeptType.getClass();
			break;
		case 10:
			info.name = "FatherName";
			info.type = FatherName.getClass();
			break;
		case 11:
			info.name = "CommissionAmount";
			info.type = float.class;
			break;
		}
	}

	/**
	 * String fields are cast directly. Numeric fields go through toString and parsing, so a String
	 * or a SoapPrimitive both work; for example, index 7 with "7" sets TransactionId to 7.
	 */
	public void setProperty(int index, Object value) {
		switch (index) {
		case 0:
			SubscriberNumber = (String) value;
			break;
		case 1:
			SecondQueryField = (String) value;
			break;
		case 2:
			BillNumber = (String) value;
			break;
		case 3:
			NameSurname = (String) value;
			break;
		case 4:
			LastPaymenDate = (String) value;
			break;
		case 5:
			Amount = Float.valueOf(value.toString());
			break;
		case 6:
			BillType = (String) value;
			break;
		case 7:
			TransactionId = Integer.parseInt(value.toString());
			break;
		case 8:
			InstitutionCodeId = Integer.parseInt(value.toString());
			break;
		case 9:
			DeptType = (String) value;
			break;
		case 10:
			FatherName = (String) value;
			break;
		case 11:
			CommissionAmount = Float.valueOf(value.toString());
			break;
		}
	}

	/**
	 * Maps the "BillInqueryListModel" element name in the shared namespace to this class.
	 */
	public void register(SoapSerializationEnvelope envelope) {
		envelope.addMapping(NAMESPACE, "BillInqueryListModel", getClass());
	}
	/**
	 * Parses LastPaymenDate as an ISO-8601 date-time with Joda-Time and keeps only the local date
	 * part, formatted as yyyy-MM-dd.
	 */
	public String getDate()
	{
		DateTime d=DateTime.parse(LastPaymenDate);
		return d.toLocalDate().toString();
	}
}
