/*
 * Builds an institution record from a SOAP reply object and exposes the same fields to the SOAP
 * envelope by index. The constructor copies each named property it finds, parsing text into
 * numbers or booleans where the field needs them. The indexed getProperty, setProperty and
 * getPropertyInfo methods share one order, 0 to 9, so each index means the same field in all
 * three. Equality and hashing use only the id and type.
 */
package com.obvevex.vodafonewallet.wclasses;

import java.io.Serializable;
import java.util.Hashtable;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapObject;
import org.ksoap2clone.serialization.SoapPrimitive;
import org.ksoap2clone.serialization.SoapSerializationEnvelope;

@SuppressWarnings({ "rawtypes", "unused" })
public class InstitutionListModel extends BaseObject implements Serializable {

	// Compared in equals and mixed into hashCode together with InstitutionType, so records with
	// the same id and type count as equal whatever their text fields hold.
	public int InstitutionId;
	public String AdditionalInfoInputField="";
	public int InstitutionType;
	public String InstitutionShortName="";
	public int MaxLength;
	public String SubscriberNoLabel="";
	public boolean Numeric;
	public int PadLeftCharacterZeroLength;
	// HelpText and HelpTextInEnglish start as null rather than "", so they stay null when the
	// reply does not carry them.
	public String HelpText;
	public String HelpTextInEnglish;


	public InstitutionListModel(SoapObject inSoap)
	{
		// A null reply builds an object with every field at its default: ints 0, Numeric false,
		// most strings "".
		if (inSoap == null) return; 
		Object tmp = null;
		SoapPrimitive prop=null;

		// Each property is read only when the reply has it; a missing or null property leaves the
		// field's default in place.
		if (inSoap.hasProperty("InstitutionId"))
		{


			tmp =inSoap.getProperty("InstitutionId");

			if (tmp != null )
			{
				// This compares exact classes, so only a SoapPrimitive itself takes this branch.
				// Its text goes through Integer.parseInt, and text such as "" or "12a" throws
				// NumberFormatException out of the constructor, so no object is built.
				if (tmp.getClass().equals(SoapPrimitive.class))
				{
					prop=(SoapPrimitive)tmp;
					InstitutionId=Integer.parseInt(prop.toString());
				}
				else if (tmp instanceof Number)
				{
					// A Number here is cast to Integer, so the value must be an Integer object for
					// the cast to succeed.
					InstitutionId=(Integer)tmp;
				}
			}


		}
		if (inSoap.hasProperty("AdditionalInfoInputField"))
		{

			tmp =inSoap.getProperty("AdditionalInfoInputField");

			if (tmp != null )
			{
				if (tmp.getClass().equals(SoapPrimitive.class))
				{
					prop=(SoapPrimitive)tmp;
					AdditionalInfoInputField=prop.toString();
				}
				else if (tmp instanceof String)
				{
					AdditionalInfoInputField=(String)tmp;
				}
			}


		}
		if (inSoap.hasProperty("InstitutionType"))
		{

			tmp =inSoap.getProperty("InstitutionType");

			if (tmp != null )
			{
				if (tmp.getClass().equals(SoapPrimitive.class))
				{
					prop=(SoapPrimitive)tmp;
					InstitutionType=Integer.parseInt(prop.toString());
				}
				else if (tmp instanceof Number)
				{
					InstitutionType=(Integer)tmp;
				}
			}


		}

		if (inSoap.hasProperty("InstitutionShortName"))
		{

			tmp =inSoap.getProperty("InstitutionShortName");

			if (tmp != null )
			{
				if (tmp.getClass().equals(SoapPrimitive.class))
				{
					prop=(SoapPrimitive)tmp;
					InstitutionShortName=prop.toString();
				}
				else if (tmp instanceof String)
				{
					InstitutionShortName=(String)tmp;
				}
			}


		}

		if (inSoap.hasProperty("MaxLength"))
		{

			tmp =inSoap.getProperty("MaxLength");

			if (tmp != null )
			{
				if (tmp.getClass().equals(SoapPrimitive.class))
				{
					prop=(SoapPrimitive)tmp;
					MaxLength=Integer.parseInt(prop.toString());
				}
				else if (tmp instanceof Number)
				{
					MaxLength=(Integer)tmp;
				}
			}


		}

		if (inSoap.hasProperty("SubscriberNoLabel"))
		{

			tmp =inSoap.getProperty("SubscriberNoLabel");

			if (tmp != null )
			{
				if (tmp.getClass().equals(SoapPrimitive.class))
				{
					prop=(SoapPrimitive)tmp;
					SubscriberNoLabel=prop.toString();
				}
				else if (tmp instanceof String)
				{
					SubscriberNoLabel=(String)tmp;
				}
			}


		}

		if (inSoap.hasProperty("Numeric"))
		{

			tmp =inSoap.getProperty("Numeric");

			if (tmp != null )
			{
				if (tmp.getClass().equals(SoapPrimitive.class))
				{
					prop=(SoapPrimitive)tmp;
					// Boolean.parseBoolean gives true only for "true" in any letter case; "1",
					// "yes" or "" all give false.
					Numeric = Boolean.parseBoolean(prop.toString());
				}
				else if (tmp instanceof Boolean)
				{
					Numeric=(Boolean)tmp;
				}
			}


		}
		if (inSoap.hasProperty("PadLeftCharacterZeroLength"))
		{

			tmp =inSoap.getProperty("PadLeftCharacterZeroLength");

			if (tmp != null )
			{
				if (tmp.getClass().equals(SoapPrimitive.class))
				{
					prop=(SoapPrimitive)tmp;
					PadLeftCharacterZeroLength=Integer.parseInt(prop.toString());
				}
				else if (tmp instanceof Number)
				{
					PadLeftCharacterZeroLength=(Integer)tmp;
				}
			}


		}
		if (inSoap.hasProperty("HelpText"))
		{

			tmp =inSoap.getProperty("HelpText");

			if (tmp != null )
			{
				if (tmp.getClass().equals(SoapPrimitive.class))
				{
					prop=(SoapPrimitive)tmp;
					HelpText=prop.toString();
				}
				else if (tmp instanceof String)
				{
					HelpText=(String)tmp;
				}
			}


		}

		if (inSoap.hasProperty("HelpTextInEnglish"))
		{

			tmp =inSoap.getProperty("HelpTextInEnglish");

			if (tmp != null )
			{
				if (tmp.getClass().equals(SoapPrimitive.class))
				{
					prop=(SoapPrimitive)tmp;
					HelpTextInEnglish=prop.toString();
				}
				else if (tmp instanceof String)
				{
					HelpTextInEnglish=(String)tmp;
				}
			}


		}

	}

	@Override
	public void register(SoapSerializationEnvelope envelope) {
		envelope.addMapping("http://mobilewallet.org/", "InstitutionListModel", this.getClass());
	}

	@SuppressWarnings("unchecked")
	public Object getProperty(int propertyId) {
		switch (propertyId) {
		case 0:
			return InstitutionId;
		case 1:
			return AdditionalInfoInputField;
		case 2:
			return InstitutionType;
		case 3:
			return InstitutionShortName;
		case 4:
			return MaxLength;
		case 5:
			return SubscriberNoLabel;
		case 6:
			return Numeric;
		case 7:
			return PadLeftCharacterZeroLength;
		case 8:
			return HelpText;
		case 9:
			return HelpTextInEnglish;
		default:
			break;
		}
		return null;
	}

	@Override
	public int getPropertyCount() {
		return 8;
	}

	@Override
	public void setProperty(int index, Object value) {
		switch (index) {
		case 0:
			InstitutionId = Integer.parseInt(value.toString());
			break;
		case 1:
			AdditionalInfoInputField=(String)value;
			break;
		case 2:
			InstitutionType = Integer.parseInt(value.toString());
			break;
		case 3:
			InstitutionShortName=(String)value;
			break;
		case 4:
			MaxLength = Integer.parseInt(value.toString());
			break;
		case 5:
			SubscriberNoLabel=(String)value;
			break;
		case 6:
			Numeric = Boolean.parseBoolean(value.toString());
			break;
		case 7:
			PadLeftCharacterZeroLength = Integer.parseInt(value.toString());
			break;
		case 8:
			HelpText=(String)value;
			break;
		case 9:
			HelpTextInEnglish=(String)value;
			break;

		default:
			break;
		}
	}

	@Override
	public void getPropertyInfo(int propertyId, Hashtable properties, PropertyInfo info) {

		// Number and flag fields declare the primitive int or boolean class; text fields take the
		// runtime class of their current value. An unknown index leaves info unchanged.
		switch (propertyId) {
		case 0:
			info.name = "InstitutionId";
			info.type = int.class;
			break;
		case 1:
			info.name = "AdditionalInfoInputField";			
			info.type = AdditionalInfoInputField.getClass();
			break;
		case 2:
			info.name = "InstitutionType";
			info.type = int.class;
			break;
		case 3:
			info.name = "InstitutionShortName";
			info.type = InstitutionShortName.getClass();
			break;
		case 4:
			info.name = "MaxLength";
			info.type = int.class;
			break;
		case 5:
			info.name = "SubscriberNoLabel";
			info.type = SubscriberNoLabel.getClass();
			break;
		case 6:
			info.name = "Numeric";
			info.type = boolean.class;
			break;
		case 7:
			info.name = "PadLeftCharacterZeroLength";
			info.type = int.class;
			break;
		case 8:
			info.name = "HelpText";
			info.type = HelpText.getClass();
			break;
		case 9:
			info.name = "HelpTextInEnglish";
			info.type = HelpTextInEnglish.getClass();
			break;
		default:
			break;
		}

	}
	
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		InstitutionListModel that = (InstitutionListModel) o;

		// Only InstitutionId and InstitutionType decide equality, matching the fields hashCode
		// uses.
		if (InstitutionId != that.InstitutionId) return false;
		return InstitutionType == that.InstitutionType;

	}

	@Override
	public int hashCode() {
		int result = InstitutionId;
		// Standard 31-multiplier combination: id 5 and type 2 give 31 * 5 + 2 = 157.
		result = 31 * result + InstitutionType;
		return result;
	}


}
