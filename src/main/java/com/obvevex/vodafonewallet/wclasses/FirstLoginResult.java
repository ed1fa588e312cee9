/*
 * Carries the fields of a first-login response from the mobilewallet.org SOAP service and lets the
 * ksoap2clone serializer read and write them by numeric index. Indices 3 through 17 map to this
 * class's fields, and any other index falls through to AbstractResponse. getProperty,
 * getPropertyInfo and setProperty must therefore agree on the same index for each field.
 * getPropertyCount adds one per local case. register maps the firstLoginResult element to this
 * class, then registers the three nested array types.
 */
package com.obvevex.vodafonewallet.wclasses;

import java.util.Hashtable;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapSerializationEnvelope;

public class FirstLoginResult extends AbstractResponse {
	/**
	 * Every field starts non-null so that getPropertyInfo can call getClass() on it before any
	 * value has been parsed in.
	 */
	public ArrayOfPendingRequestAmount incommingRequests = new ArrayOfPendingRequestAmount();
	public String incomingRequestCount ="";
	public ArrayOfCard cardList = new ArrayOfCard();
	public String VerifiedUserId ="";
	public String FhotoActive ="";
	public String GUID ="";
	public String KAT ="";
	public String KDate ="";
	public String K ="";
	public String token ="";
	public String cardMessage ="";
	public String totalCardAmount ="";
	public ArrayOfReminderInfo reminderList = new ArrayOfReminderInfo();
	public String UnsuccessfulLoginAttempts = "";
	/**
	 * The only primitive field: getProperty boxes it, and getPropertyInfo names boolean.class
	 * directly because a primitive has no getClass().
	 */
	public boolean IsIndividual = false;

	@Override
	public Object getProperty(int index) {
		switch (index) {
		case 3:
			return this.incommingRequests;
		case 4:
			return this.incomingRequestCount;
		case 5:
			return this.cardList;
		case 6:
			return this.VerifiedUserId;
		case 7:
			return this.FhotoActive;
		case 8:
			return this.GUID;
		case 9:
			return this.KAT;
		case 10:
			return this.KDate;
		case 11:
			return this.K;
		case 12:
			return this.token;
		case 13:
			return this.cardMessage;
		case 14:
			return this.totalCardAmount;
		case 15:
			return this.reminderList;
		case 16:
			return this.UnsuccessfulLoginAttempts;
		case 17:
			return this.IsIndividual;
		default:
			return super.getProperty(index);
		}
	}

	@Override
	public int getPropertyCount() {
		// Adds 15, one for each case from 3 through 17; adding a field means adding a case in all
		// three switches and raising this number.
		return super.getPropertyCount() + 15;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		switch (index) {
		case 3:
			info.name = "incommingRequests";
			info.type = this.incommingRequests.getClass();
			break;
		case 4:
			info.name = "incomingRequestCount";
			info.type = this.incomingRequestCount.getClass();
			break;
		case 5:
			info.name = "cardList";
			info.type = this.cardList.getClass();
			break;
		case 6:
			info.name = "VerifiedUserId";
			info.type = this.VerifiedUserId.getClass();
			break;
		case 7:
			info.name = "FhotoActive";
			info.type = this.FhotoActive.getClass();
			break;
		case 8:
			info.name = "GUID";
			info.type = this.GUID.getClass();
			break;
		case 9:
			info.name = "KAT";
			info.type = this.KAT.getClass();
			break;
		case 10:
			info.name = "KDate";
			info.type = this.KDate.getClass();
			break;
		case 11:
			info.name = "K";
			info.type = this.K.getClass();
			break;
		case 12:
			info.name = "token";
			info.type = this.token.getClass();
			break;
		case 13:
			info.name = "cardMessage";
			info.type = this.cardMessage.getClass();
			break;
		case 14:
			info.name = "totalCardAmount";
			info.type = this.totalCardAmount.getClass();
			break;
		case 15:
			info.name = "reminderList";
			info.type = this.reminderList.getClass();
			break;
		case 16:
			info.name = "UnsuccessfulLoginAttempts";
			info.type = this.UnsuccessfulLoginAttempts.getClass();
			break;
		case 17:
			info.name = "IsIndividual";
			info.type = boolean.class;
			break;
		default:
			super.getPropertyInfo(index, properties, info);
		}
	}

	@Override
	public void setProperty(int index, Object value) {
		switch (index) {
		case 3:
			// Each cast throws ClassCastException if the envelope hands back a value of a
			// different type for that index.
			this.incommingRequests = (ArrayOfPendingRequestAmount) value;
			break;
		case 4:
			this.incomingRequestCount = (String) value;
			break;
		case 5:
			this.cardList = (ArrayOfCard) value;
			break;
		case 6:
			this.VerifiedUserId = (String) value;
			break;
		case 7:
			this.FhotoActive = (String) value;
			break;
		case 8:
			this.GUID = (String) value;
			break;
		case 9:
			this.KAT = (String) value;
			break;
		case 10:
			this.KDate = (String) value;
			break;
		case 11:
			this.K = (String) value;
			break;
		case 12:
			this.token = (String) value;
			break;
		case 13:
			this.cardMessage = (String) value;
			break;
		case 14:
			this.totalCardAmount = (String) value;
			break;
		case 15:
			this.reminderList = (ArrayOfReminderInfo) value;
			break;
		case 16:
			this.UnsuccessfulLoginAttempts = (String) value;
			break;
		case 17:
			// Parsed from toString() so that either a Boolean or its text form works: "true" in
			// any letter case gives true, "1" or "yes" gives false, and a null value throws
			// NullPointerException.
			this.IsIndividual = Boolean.parseBoolean(value.toString());
			break;
		default:
			super.setProperty(index, value);
		}
	}

	@Override
	public void register(SoapSerializationEnvelope ev) {
		// Each nested array type then gets its own register call, so the mappings for
		// incommingRequests, cardList and reminderList come from those classes.
		ev.addMapping("http://mobilewallet.org/", "firstLoginResult", this.getClass());
		this.incommingRequests.register(ev);
		this.cardList.register(ev);
		this.reminderList.register(ev);
	}
}
