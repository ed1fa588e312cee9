package com.calrolix.lokmpl.visa;

import com.calrolix.lokmpl.Currency;

/**
 * Contains details of a card, which may be static over the lifetime of the
 * card or change occasionally.
 * 
 * @see AccountTypes
 * @see Currencies
 */
public interface CardDetails {
    /**
     * Gets the type of the card. This is one of the predefined card types.
     */
    public int getCardType();

    /**
     * Gets the currency code being used for transactions.
     * 
     * @return The currency of the card details (such as USD, using ISO 4217
     *         currency codes).
     */
    public Currency getCurrency();

    /**
     * Gets the unique identifier for the Visa provider.
     * 
     * @return The vendor identifier provided by Visa.
     */
    public String getCustomerId();
    
    /**
     * Gets the unique identifier for the Visa product.
     * 
     * @return The product identifier provided by Visa.
     */
    public String getProductId();

    /**
     * Gets the service identifier used to differentiate between iteration of
     * cards to the same issuer.
     * 
     * @return The service identifier provided by Visa.
     */
    public String getServiceId();

    /**
     * Gets the first 6 and last 4 digits of the primary account number (PAN).
     * 
     * @return A string formatted with the first 6 and last 4 digits of the PAN
     *         (for example "465466******1234") or null if the information is
     *         not read from the card successfully.
     */
    public String getPartialPan();
}
