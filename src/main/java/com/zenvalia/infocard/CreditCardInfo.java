/*
 * Carries one card scan result between activities. Getters and setters fill it, writeToParcel
 * writes the fields in a fixed order, and CREATOR rebuilds them through the private constructor.
 */
package com.zenvalia.infocard;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Result of a card scan, returned by {@link InfoCardActivity} under INFOCARD_SCAN_RESULT.
 * Fields not read are null; manualEntrySelected is true when the user chose "Manual Entry".
 */
public class CreditCardInfo implements Parcelable {

	private String cardNumber;
	private String expiryMonth;
	private String expiryYear;
	private String cvv;
	/**
	 * Starts as the unknown type rather than null, but a parcel that carried no type name sets it
	 * to null.
	 */
	private CreditCardType cardType = CreditCardType.CreditCardTypeUnknown;
	private boolean manualEntrySelected = false;

	public CreditCardInfo() {
	}

	private CreditCardInfo(Parcel in) {
		cardNumber = in.readString();
		expiryMonth = in.readString();
		expiryYear = in.readString();
		cvv = in.readString();
		String type = in.readString();
		// valueOf throws IllegalArgumentException if the name matches no CreditCardType constant.
		cardType = type == null ? null : CreditCardType.valueOf(type);
		// Any non-zero int reads as true, though the writer only ever sends 1 or 0.
		manualEntrySelected = in.readInt() != 0;
	}

	public String getCardNumber() {
		return cardNumber;
	}

	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}

	/**
	 * Two digits, "01" to "12".
	 */
	public String getExpiryMonth() {
		return expiryMonth;
	}

	public void setExpiryMonth(String expiryMonth) {
		this.expiryMonth = expiryMonth;
	}

	/**
	 * The last two digits of the year.
	 */
	public String getExpiryYear() {
		return expiryYear;
	}

	public void setExpiryYear(String expiryYear) {
		this.expiryYear = expiryYear;
	}

	/**
	 * Three characters, '*' for a digit that could not be read.
	 */
	public String getCvv() {
		return cvv;
	}

	public void setCvv(String cvv) {
		this.cvv = cvv;
	}

	public CreditCardType getCardType() {
		return cardType;
	}

	public void setCardType(CreditCardType cardType) {
		this.cardType = cardType;
	}

	public boolean isManualEntrySelected() {
		return manualEntrySelected;
	}

	public void setManualEntrySelected(boolean manualEntrySelected) {
		this.manualEntrySelected = manualEntrySelected;
	}

	@Override
	public int describeContents() {
		// Zero, since no field holds a file descriptor.
		return 0;
	}

	/**
	 * The card type travels by its constant's name, so the receiver gets the same constant back.
	 * The order here must match the Parcel constructor.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(cardNumber);
		dest.writeString(expiryMonth);
		dest.writeString(expiryYear);
		dest.writeString(cvv);
		// A null type is sent as a null string, so the reader can restore null.
		dest.writeString(cardType == null ? null : cardType.name());
		dest.writeInt(manualEntrySelected ? 1 : 0);
	}

	/**
	 * Android finds this field by name to rebuild instances on the receiving side.
	 * createFromParcel reads through the private constructor, so the field order in writeToParcel
	 * applies there too.
	 */
	public static final Parcelable.Creator<CreditCardInfo> CREATOR = new Parcelable.Creator<CreditCardInfo>() {
		@Override
		public CreditCardInfo createFromParcel(Parcel in) {
			return new CreditCardInfo(in);
		}

		@Override
		public CreditCardInfo[] newArray(int size) {
			return new CreditCardInfo[size];
		}
	};
}
