package com.calrolix.lokmpl.mastercard.cld;

import java.util.Enumeration;

/**
 * A description of one side of a card.
 */
public interface CardSide {
    /**
     * Gets the Always On text segment.
     * 
     * @return A enumerated list of text data. This may be <code>null</code> if
     *         no AlwaysText data is present for the side.
     */
    Enumeration getAlwaysText();

    /**
     * Gets the information about the background on the card side.
     * 
     * @return The background data. This may be <code>null</code> if the
     *         optional BackgroundImageList segment is not present for the side.
     */
    Background getBackground();

    /**
     * Gets the information about the pictures on the card side.
     * 
     * @return A enumerated list of pictures data. This may be <code>null</code>
     *         when the BackgroundImageList segment is not present for the
     *         side.
     */
    Enumeration getPictures();

    /**
     * Gets the text which produces the protected text.
     * 
     * @return A enumerated list of text data. This may be <code>null</code>
     *         when the TextLayoutSegmentList segment is not present for the
     *         side.
     */
    Enumeration getProtectedText();

    /**
     * Gets the text which produces the unprotected text.
     * 
     * @return A enumerated list of text data. This may be <code>null</code>
     *         when the TextLayoutSegmentList segment is not present for the
     *         side.
     */
    Enumeration getUnprotectedText();

    /**
     * Indicates if there is AlwaysText present on the card side.
     * 
     * @return Set to <code>true</code> if the AlwaysText segment is present
     *         for the card side and all of the AlwaysText lines have a non-null
     *         text field (the text field length is greater than 0). This
     *         ensures that if <code>true</code> then the text is guaranteed to
     *         be readable.
     */
    boolean isAlwaysTextPresent();

    /**
     * Indicates if the Mastercard or Mestro brand mark is present on the card
     * side.
     * 
     * @return Set to <code>true</code> if the Digital Card contains either a
     *         BrandName element on the card side, or the MestroFlag is set to
     *         <code>true</code>.
     */
    boolean isBrandMarkPresent();

    /**
     * Checks where the brand mark is present on the card side.
     * 
     * @return If <code>isBrandMarkPresent()</code> is set to <code>true</code>,
     *         then <code>true</code> if the brand mark is present at the top
     *         of the card side, otherwise <code>false</code>.
     */
    boolean isBrandMarkTop();

    /**
     * Indicates if the Mastercard brand name is present on the card side.
     * 
     * @return Set to <code>true</code> if the Digital Card contains a
     *         BrandName element on the card side having the value 0x0002 (For
     *         Mastercard).
     */
    boolean isBrandMasterCard();

    /**
     * Indicates if the Mestro flag is set for the card side.
     * 
     * @return Set to <code>true</code> if the Mestro flag is set.
     */
    boolean isBrandMestro();

    /**
     * Indicates if the chip is present on the card side.
     * 
     * @return Set to <code>true</code> if the Digital Card contains a
     *         CardFeature element on the card side having the value 0x0001
     *         (Chip).
     */
    boolean isChipPresent();

    /**
     * Indicates if the magnetic stripe is present on the card side. This is
     * optional as Digital Cards may only be implemented as a chip.
     * 
     * @return Set to <code>true</code> if the Digital Card contains a
     *         CardFeature element on the card side having the value 0x0002
     *         (Mag Stripe).
     */
    boolean isMagStripePresent();

    /**
     * Indicates if there is protected text present on the card side.
     * 
     * @return Set to <code>true</code> if the TextLayoutSegmentList segment is
     *         present for the card side and one or more of the
     *         TextLayoutSegment text fields is protected (the Security field is
     *         non-zero). This ensures that if <code>true</code> then the
     *         protected text is guaranteed to be readable through the secure
     *         element, although it will only be displayed when alternate front
     *         cards are supported.
     */
    boolean isProtectedTextPresent();

    /**
     * Indicates if the signature panel is present on the card side.
     * 
     * @return Set to <code>true</code> if the Digital Card contains a
     *         CardFeature element on the card side having the value 0x0003
     *         (Signature Panel).
     */
    boolean isSignaturePresent();

    /**
     * Indicates if there is unprotected text present on the card side.
     * 
     * @return Set to <code>true</code> if the TextLayoutSegmentList segment is
     *         present for the card side and one or more of the
     *         TextLayoutSegment text fields is unprotected (the Security field
     *         is zero). This ensures that if <code>true</code> then the
     *         unprotected text is guaranteed to be readable, although it will
     *         only be displayed when alternate front cards are supported.
     */
    boolean isUnprotectedTextPresent();
}
