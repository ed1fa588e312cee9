// Stand-in for the Adjust SDK (com.adjust.sdk): an event token with optional revenue.
package com.adjust.sdk;

public class AdjustEvent {

	private final String eventToken;
	private Double revenue;
	private String currency;

	/**
	 * The token is not validated here, unlike the real SDK.
	 */
	public AdjustEvent(String eventToken) {
		this.eventToken = eventToken;
	}

	public void setRevenue(double revenue, String currency) {
		this.revenue = revenue;
		this.currency = currency;
	}

	@Override
	public String toString() {
		return "AdjustEvent{" + eventToken + (revenue != null ? ", " + revenue + " " + currency : "") + "}";
	}
}
