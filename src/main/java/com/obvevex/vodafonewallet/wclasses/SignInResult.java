/*
 * Reads the sign-in reply. AbstractResponse's values come first at indexes 0 to 2, followed by ten
 * more for incoming requests, cards, reminders, the token and two flags. Three of these are nested
 * lists, so register also maps those list types before the envelope parses the reply.
 */
package com.obvevex.vodafonewallet.wclasses;

import java.util.Hashtable;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapSerializationEnvelope;

/**
 * SOAP response for the loginResult element. Its own fields use indexes 3 to 12, and any other
 * index goes to AbstractResponse.
 */
public class SignInResult extends AbstractResponse {
	/**
	 * Lists start as empty instances so that getPropertyInfo and register can call methods on them
	 * before any reply is read.
	 */
	public ArrayOfPendingRequestAmount incommingRequests = new ArrayOfPendingRequestAmount();
	public String incomingRequestCount = "";
	public ArrayOfCard cardList = new ArrayOfCard();
	public String VerifiedUserId = "";
	public String token = "";
	public String cardMessage = "";
	public String totalCardAmount = "";
	public ArrayOfReminderInfo reminderList = new ArrayOfReminderInfo();
	/**
	 * A primitive, so it is false until a reply sets it and is never null.
	 */
	public boolean IsIndividual = false;
	// Sent as "true"/"false" text; the screens read it with Boolean.valueOf.
	public String NeedConfirmContract = "";

	/**
	 * The index order here, in getPropertyInfo and in setProperty must agree, or values land in
	 * the wrong fields.
	 */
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
			return this.token;
		case 8:
			return this.cardMessage;
		case 9:
			return this.totalCardAmount;
		case 10:
			return this.reminderList;
		case 11:
			return this.IsIndividual;
		case 12:
			return this.NeedConfirmContract;
		default:
			return super.getProperty(index);
		}
	}

	@Override
	public int getPropertyCount() {
		// Ten own properties at 3 to 12; this matches the indexes below only while
		// AbstractResponse reports three (0 to 2), since 3 + 10 = 13 gives indexes 0 to 12.
		return super.getPropertyCount() + 10;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		switch (index) {
		// Types come from getClass() on the current values, so these fields must not be null when
		// this runs.
		case 3:
			info.name = "incommingRequests";
			// For the lists this is the concrete Array class, which the parser uses to build the
			// nested element.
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
			info.name = "token";
			info.type = this.token.getClass();
			break;
		case 8:
			info.name = "cardMessage";
			info.type = this.cardMessage.getClass();
			break;
		case 9:
			info.name = "totalCardAmount";
			info.type = this.totalCardAmount.getClass();
			break;
		case 10:
			info.name = "reminderList";
			info.type = this.reminderList.getClass();
			break;
		case 11:
			info.name = "IsIndividual";
			// A primitive has no getClass, so the type is given as boolean.class.
			info.type = boolean.class;
			break;
		case 12:
			info.name = "NeedConfirmContract";
			info.type = this.NeedConfirmContract.getClass();
			break;
		default:
			super.getPropertyInfo(index, properties, info);
		}
	}

	@Override
	public void setProperty(int index, Object value) {
		switch (index) {
		case 3:
			// List values must arrive as the registered list types, otherwise the cast throws
			// ClassCastException.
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
			this.token = (String) value;
			break;
		case 8:
			this.cardMessage = (String) value;
			break;
		case 9:
			this.totalCardAmount = (String) value;
			break;
		case 10:
			this.reminderList = (ArrayOfReminderInfo) value;
			break;
		case 11:
			// Anything but "true", ignoring case, gives false, and a null value throws.
			this.IsIndividual = Boolean.parseBoolean(value.toString());
			break;
		case 12:
			this.NeedConfirmContract = (String) value;
			break;
		default:
			super.setProperty(index, value);
		}
	}

	@Override
	public void register(SoapSerializationEnvelope ev) {
		// The reply's element name is loginResult, not the class name.
		ev.addMapping("http://mobilewallet.org/", "loginResult", this.getClass());
		// Registers the nested list types through the current instances, so a list replaced by
		// null through setProperty would make this throw.
		this.incommingRequests.register(ev);
		this.cardList.register(ev);
		this.reminderList.register(ev);
	}
}
