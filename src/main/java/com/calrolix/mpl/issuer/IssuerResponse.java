/*
 * Mutable holder for an issuer response: callers fill it through the setters and read it through
 * the IssuerResponseData getters. Nothing is checked or copied, so the balances array is the same
 * one the caller passed in.
 */
package com.calrolix.mpl.issuer;

import com.calrolix.lokmpl.visa.BalanceDetails;
import com.calrolix.lokmpl.visa.IssuerResponseData;

/** Holds the data fields of an Issuer Response */
public final class IssuerResponse implements IssuerResponseData {
	/**
	 * Each field keeps its Java default (0, null or false) until set.
	 */
	private int applicationRestrictedState;
	private BalanceDetails[] balances;
	private String cvv2;
	private int requestOutcome;
	private int requestType;
	private boolean credited;
	

	/**
	 * credited starts false and can only be switched on, because no method clears it.
	 */
	public void markCredited() {
		credited = true;
	}
	
	
	public void setApplicationRestrictedState(int applicationRestrictedState) {
		this.applicationRestrictedState = applicationRestrictedState;
	}
	public void setBalances(BalanceDetails[] balances) {
		this.balances = balances;
	}
	public void setCvv2(String cvv2) {
		this.cvv2 = cvv2;
	}
	public void setRequestOutcome(int requestOutcome) {
		this.requestOutcome = requestOutcome;
	}
	public void setRequestType(int requestType) {
		this.requestType = requestType;
	}
	
	public int getApplicationRestrictedState() {
		return applicationRestrictedState;
	}
	public BalanceDetails[] getBalances() {
		return balances;
	}
	public String getCvv2() {
		return cvv2;
	}
	public int getRequestOutcome() {
		return requestOutcome;
	}
	public int getRequestType() {
		return requestType;
	}
	public boolean isCredited() {
		return credited;
	}

	 
}
