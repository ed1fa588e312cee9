package com.valrevia.payandshare.fb.entities;

import org.json.JSONObject;

/**
 * Holds the fields parsed from a service JSON reply. Every field can still be set after creation.
 */
public class ServiceResponse {

	private int mErrorCode;
	private int mIsRegistered;
	private String mErrorDescription;
	private String mRegistrationStatus;
	private String mMessageText;
	private String mStatus;
	
	/**
	 * @return the errorCode
	 */
	public int getErrorCode() {
		return mErrorCode;
	}
	/**
	 * @param errorCode the errorCode to set
	 */
	public void setErrorCode(int errorCode) {
		this.mErrorCode = errorCode;
	}	
	/**
	 * @return the isRegistered
	 */
	public long getIsRegistered() {
		// The stored int is widened to long here, while the setter takes an int.
		return mIsRegistered;
	}
	/**
	 * @param isRegistered the isRegistered to set
	 */
	public void setIsRegistered(int isRegistered) {
		this.mIsRegistered = isRegistered;
	}
	/**
	 * @return the errorDescription
	 */
	public String getErrorDescription() {
		return mErrorDescription;
	}
	/**
	 * @param errorDescription the errorDescription to set
	 */
	public void setErrorDescription(String errorDescription) {
		this.mErrorDescription = errorDescription;
	}
	/**
	 * @return the registrationStatus
	 */
	public String getRegistrationStatus() {
		return mRegistrationStatus;
	}
	/**
	 * @param registrationStatus the registrationStatus to set
	 */
	public void setRegistrationStatus(String registrationStatus) {
		this.mRegistrationStatus = registrationStatus;
	}
	/**
	 * @return the status
	 */
	public String getStatus() {
		return mStatus;
	}
	/**
	 * @param status the status to set
	 */
	public void setStatus(String status) {
		this.mStatus = status;
	}
	
	/**
	 * @return the messageText
	 */
	public String getMessageText() {
		return mMessageText;
	}
	/**
	 * @param messageText the messageText to set
	 */
	public void setMessageText(String messageText) {
		this.mMessageText = messageText;
	}
	public static ServiceResponse create(JSONObject jsonObject) {
		return new ServiceResponse(jsonObject);
	}
	
	/**
	 * A null object leaves every field at its Java default: 0 for the codes and null for the
	 * strings. With an object, absent string keys become "" instead, so callers must treat null
	 * and empty alike.
	 */
	private ServiceResponse(JSONObject jsonObject) {
		if(jsonObject!= null){
			// optInt gives 0 when the key is absent or not numeric, so a missing code looks the
			// same as a real 0.
			mErrorCode = jsonObject.optInt("ErrorCode");
			mErrorDescription = jsonObject.optString("ErrorDescription");
			mMessageText = jsonObject.optString("MessageText");
			try {
				mIsRegistered = jsonObject.optInt("isRegistered");
			} catch (Exception ex) {
			}
			try {
				mRegistrationStatus = jsonObject.optString("RegistrationStatus");
			} catch (Exception ex) {
			}
			try {
				mStatus = jsonObject.optString("Status");
			} catch (Exception ex) {
			}
		}
	}
	
}
