/*
 * Contract for a currency's symbol and codes, and for turning a long amount into text.
 */
package com.calrolix.lokmpl;

public interface Currency {

	public String getSymbol();
	public Integer getCode();
	public String getThreeLetterCode();
	
	public String formatAmount(long amount);
	public String formatAmount(long amount, boolean includeSymbol, boolean includeMinorUnits);
}
