package com.calrolix.lokmpl.mastercard.cld;

/**
 * The parsed Mastercard CLD information. If the CLD does not have a chip
 * present then no receiver device information can be accessed.
 */
public interface Cld {
    /**
     * Gets the back card side description.
     * 
     * @return The back card side description. This may be <code>null</code> if
     *         the card does not have a side describing the back of the card.
     */
    CardSide getBack();

    /**
     * Gets the form factor of the Digital Card. This is set to one of the
     * predefined form factors.
     */
    int getFormFactor();

    /**
     * Gets the front card side description.
     * 
     * @return The front card side description. This may be <code>null</code>
     *         if the card does not have a side describing the front of the
     *         card.
     */
    CardSide getFront();

    /**
     * Gets the version of the Cld.
     * 
     * @return The version of the Cld.
     */
    int getVersion();

    /**
     * Indicates if a description of the back of the card is present.
     * 
     * @return Set to <code>true</code> if the back card side has associated
     *         data present. This means that the relevant parts of the
     *         <code>cardSide</code> pertaining to the back have valid values.
     */
    boolean hasBack();

    /**
     * Indicates if a description of the front of the card is present.
     * 
     * @return Set to <code>true</code> if the front card side has associated
     *         data present. This means that the relevant parts of the
     *         <code>cardSide</code> pertaining to the front have valid values.
     */
    boolean hasFront();
}
