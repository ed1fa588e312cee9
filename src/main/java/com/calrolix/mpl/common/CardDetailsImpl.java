package com.calrolix.mpl.common;

import com.calrolix.lokmpl.Currency;
import com.calrolix.lokmpl.visa.CardDetails;

/**
 * Card details.
 */
public class CardDetailsImpl implements CardDetails {

    /**
     * Partial PAN.
     */
    private String partialPan;

    /**
     * Currency.
     */
    private Currency currency;

    /**
     * Card type.
     */
    private int cardType;

    /**
     * Customer ID.
     */
    private String customerId;

    /**
     * Product ID.
     */
    private String productId;

    /**
     * Service ID.
     */
    private String serviceId;

    /**
     * Card specific data.
     */
    private byte[] data;

    /**
     * Construct from actual card details.
     *
     * @param partialPan Partial Primary Account Number.
     * @param currency Currency.
     * @param cardType Card Type.
     * @param customerId Customer ID.
     * @param productId Product ID.
     * @param serviceId Service ID.
     * @param data Card specific data.
     */
    public CardDetailsImpl(String partialPan, Currency currency, int cardType,
                           String customerId, String productId, String serviceId,
                           byte[] data) {
        // Values are stored as given, with no checks. Only the data array is copied.
        this.partialPan = partialPan;
        this.currency = currency;
        this.cardType = cardType;
        this.customerId = customerId;
        this.productId = productId;
        this.serviceId = serviceId;
        // The array is copied so that later changes to the caller's array do not alter the stored
        // record. A null array stays null.
        if (data != null) {
            this.data = new byte[data.length];
            System.arraycopy(data, 0, this.data, 0, data.length);
        } else {
            this.data = null;
        }
    }

    /**
     * @return The card data record copy.
     */
    public byte[] getDataCopy() {
        // A fresh array is returned on every call, so callers cannot change the stored record
        // through the result.
        if (data == null) {
            return null;
        }
        byte[] copy = new byte[data.length];

        System.arraycopy(data, 0, copy, 0, data.length);

        return copy;
    }

    /**
     * @return Card type.
     */
    @Override
    public int getCardType() {
        return cardType;
    }

    /**
     * Card currency.
     *
     * @return Card currency.
     */
    @Override
    public Currency getCurrency() {
        return currency;
    }

    /**
     * TSM Customer ID.
     *
     * @return TSM Customer ID.
     */
    @Override
    public String getCustomerId() {
        return customerId;
    }

    /**
     * Partial primary account number.
     *
     * @return Partial primary account number.
     */
    @Override
    public String getPartialPan() {
        return partialPan;
    }

    /**
     * TSM Product ID.
     *
     * @return TSM Product ID.
     */
    @Override
    public String getProductId() {
        return productId;
    }

    /**
     * TSM Service ID.
     *
     * @return TSM Service ID.
     */
    @Override
    public String getServiceId() {
        return serviceId;
    }
}
