/*
 * Holds the startup response of the mobilewallet.org service and exposes it to the ksoap2clone
 * serializer by numeric index. Indices 3 through 18 belong to this class, and any other index goes
 * to AbstractResponse. getProperty, getPropertyInfo and setProperty share that numbering, which
 * follows the switch cases and not the order in which the fields are declared. register maps the
 * mainInitResult element to this class, then registers the four nested complex types: keyInfo and
 * the three lists.
 */
package com.obvevex.vodafonewallet.wclasses;

import java.util.Hashtable;

import org.ksoap2clone.serialization.PropertyInfo;
import org.ksoap2clone.serialization.SoapSerializationEnvelope;

public class InitializeInfo extends AbstractResponse {
	public String updateIsNeeded ="";
	public String updateURL ="";
	public String securityCode ="";
	public String serverDate ="";
	public String MessageOfSMS ="";
	public String MessageOfFacebook ="";
	public String MessageOfMail ="";
	public String MessageOfTwitter ="";
	public String TitleOfMail ="";
	public String IsMaintaining ="";
	public String aggreementURL ="";
	/**
	 * Nested objects start as fresh instances, just as the strings start empty, so getPropertyInfo
	 * can call getClass() and register can call register on them before any parse.
	 */
	public KeyInfo keyInfo = new KeyInfo();
	public ArrayOfParameters parameterList= new ArrayOfParameters();
	public ArrayOfCurrency currencyList = new ArrayOfCurrency();
	public String parameterUpdateDate ="";
	public ArrayOfPaymentLimit paymentLimitList= new ArrayOfPaymentLimit();
	
	
	@Override
	public Object getProperty(int index) {
		switch (index) {
		case 3:
			return this.updateIsNeeded;
		case 4:
			return this.updateURL;
		case 5:
			return this.securityCode;
		case 6:
			return this.serverDate;
		case 7:
			// aggreementURL sits at index 7 although it is declared after IsMaintaining; the
			// index, not the declaration order, fixes where each field appears in the property
			// list.
			return this.aggreementURL;
		case 8:
			return this.MessageOfSMS;
		case 9:
			return this.MessageOfFacebook;
		case 10:
			return this.MessageOfMail;
		case 11:
			return this.MessageOfTwitter;
		case 12:
			return this.TitleOfMail;
		case 13:
			return this.IsMaintaining;
		case 14:
			return this.keyInfo;
		case 15:
			return this.parameterList;
		case 16:
			return this.currencyList;
		case 17:
			return this.parameterUpdateDate;
		case 18:
			return this.paymentLimitList;
		default:
			return super.getProperty(index);
		}
	}

	@Override
	public int getPropertyCount() {
		// Adds 16, one for each case from 3 through 18; a new field needs a case in each of the
		// three switches and a matching rise here.
		return super.getPropertyCount() + 16;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		switch (index) {
		case 3:
			info.name = "updateIsNeeded";
			info.type = this.updateIsNeeded.getClass();
			break;
		case 4:
			info.name = "updateURL";
			info.type = this.updateURL.getClass();
			break;
		case 5:
			info.name = "securityCode";
			info.type = this.securityCode.getClass();
			break;
		case 6:
			info.name = "serverDate";
			info.type = this.serverDate.getClass();
			break;
		case 7:
			info.name = "aggreementURL";
			info.type = this.aggreementURL.getClass();
			break;
		case 8:
			info.name = "MessageOfSMS";
			info.type = this.MessageOfSMS.getClass();
			break;
		case 9:
			info.name = "MessageOfFacebook";
			info.type = this.MessageOfFacebook.getClass();
			break;
		case 10:
			info.name = "MessageOfMail";
			info.type = this.MessageOfMail.getClass();
			break;
		case 11:
			info.name = "MessageOfTwitter";
			info.type = this.MessageOfTwitter.getClass();
			break;
		case 12:
			info.name = "TitleOfMail";
			info.type = this.TitleOfMail.getClass();
			break;
		case 13:
			info.name = "IsMaintaining";
			info.type = this.IsMaintaining.getClass();
			break;
		case 14:
			info.name = "keyInfo";
			info.type = this.keyInfo.getClass();
			break;
		case 15:
			info.name = "parameterList";
			info.type = this.parameterList.getClass();
			break;
		case 16:
			info.name = "currencyList";
			info.type = this.currencyList.getClass();
			break;
		case 17:
			info.name = "parameterUpdateDate";
			info.type = this.parameterUpdateDate.getClass();
			break;
		case 18:
			info.name = "paymentLimitList";
			info.type = this.paymentLimitList.getClass();
			break;
		default:
			super.getPropertyInfo(index, properties, info);
		}
	}

	@Override
	public void setProperty(int index, Object value) {
		switch (index) {
		case 3:
			this.updateIsNeeded = (String) value;
			break;
		case 4:
			this.updateURL = (String) value;
			break;
		case 5:
			this.securityCode = (String) value;
			break;
		case 6:
			this.serverDate = (String) value;
			break;
		case 7:
			this.aggreementURL = (String) value;
			break;
		case 8:
			this.MessageOfSMS = (String) value;
			break;
		case 9:
			this.MessageOfFacebook = (String) value;
			break;
		case 10:
			this.MessageOfMail = (String) value;
			break;
		case 11:
			this.MessageOfTwitter = (String) value;
			break;
		case 12:
			this.TitleOfMail = (String) value;
			break;
		case 13:
			this.IsMaintaining = (String) value;
			break;
		case 14:
			// Each cast throws ClassCastException if the envelope supplies another type, for
			// example a plain SoapObject where a KeyInfo is expected.
			this.keyInfo = (KeyInfo) value;
			break;
		case 15:
			this.parameterList = (ArrayOfParameters) value;
			break;
		case 16:
			this.currencyList = (ArrayOfCurrency) value;
			break;
		case 17:
			this.parameterUpdateDate = (String) value;
			break;
		case 18:
			this.paymentLimitList = (ArrayOfPaymentLimit) value;
			break;
		default:
			// Indices below 3 or above 18 reach the base class, which decides what they mean.
			super.setProperty(index, value);
		}
	}
	@Override
	public void register(SoapSerializationEnvelope ev) {
		// The element name registered is mainInitResult, which differs from the class name, so the
		// envelope maps that element to InitializeInfo.
		ev.addMapping("http://mobilewallet.org/", "mainInitResult", this.getClass());
		this.keyInfo.register(ev);
		this.parameterList.register(ev);
		this.currencyList.register(ev);
		this.paymentLimitList.register(ev);
	}
}
