package com.calrolix.lokmpl.mastercard.cld;

/**
 * A description of a text on a card side.
 */
public interface Text {
    /**
     * Gets the colour for the text described by the format information.
     * 
     * @return The colour value. This is a 32-bit RGB colour value with alpha.
     *         The alpha is set as either 0 or 1 so the user can display the
     *         colour fully or ignore particular colours. The RGB format is
     *         0xRRGGBB. See {@link com.calrolix.lokmpl.Colours}.
     */
    int getColour();

    /**
     * Gets the font of the text. Please refer to {@link TextFont} for
     * information on the predefined fonts.
     * 
     * @return The font identifier.
     */
    int getFont();

    /**
     * Gets a relative horizontal position for the left edge of the text to be
     * displayed on the background. The 0 position defines the display Left Edge
     * (see section 2.4.5), increasing positions are to the right with the
     * Physical 0 defined as the right-most position (see section 2.4.5).
     * 
     * @return The relative horizontal position for the text. This is
     *         calculated based on the values received from the XML description
     *         as well as the appropriate handling of neighbouring text. In
     *         case the position is wrong, it needs to be corrected in the
     *         application or displayed as-is if errors in the position are
     *         only expected to be small. Bear in mind that the value returned
     *         here is specific to an earlier methodology to displaying the
     *         elements of the CLD so translates poorly on small displays where
     *         fewer pixels are used to represent the card.
     */
    int getHorizontalPosition();

    /**
     * Gets the size of the text when displayed in standard character widths.
     * A larger value suggests a larger font should be used.
     * 
     * @return The text size. This is calculated based on the values received
     *         from the XML description. Bear in mind that the value returned
     *         here is specific to an earlier methodology to displaying the
     *         elements of the CLD so translates poorly on small displays where
     *         fewer pixels are used to represent the card.
     */
    int getSize();

    /**
     * Gets the text to display on the background.
     * 
     * @return The text.
     */
    String getText();

    /**
     * Checks whether the text should be displayed as bold.
     * 
     * @return If <code>true</code>, display the text as bold.
     */
    boolean isBold();

    /**
     * Checks whether the text should be displayed as italic.
     * 
     * @return If <code>true</code>, display the text as italicised.
     */
    boolean isItalic();

    /**
     * Checks whether the text should be displayed as reverse italic.
     * 
     * @return If <code>true</code>, italicise the text with the letters
     *         slanting to the right.
     */
    boolean isReverseItalic();

    /**
     * Checks whether the text should be displayed as underlined.
     * 
     * @return If <code>true</code>, display the text with a line underneath.
     */
    boolean isUnderline();

    /**
     * Gets a relative vertical position for the top-left corner of the text to
     * be displayed on the background. The 0 position defines the display Top
     * Edge (see section 2.4.5), increasing positions are down to the bottom
     * with the Physical 0 defined as the bottom-most position (see section
     * 2.4.5).
     * 
     * @return The relative vertical position for the text. This is calculated
     *         based on the values received from the XML description as well as
     *         the appropriate handling of neighbouring text. In case the
     *         position is wrong, it needs to be corrected in the application
     *         or displayed as-is if errors in the position are only expected
     *         to be small. Bear in mind that the value returned here is
     *         specific to an earlier methodology to displaying the
     *         elements of the CLD so translates poorly on small displays where
     *         fewer pixels are used to represent the card.
     */
    int getVerticalPosition();

    /**
     * Defines the fonts for the {@link Text} interface.
     */
    public static class TextFont {
        /**
         * Indicates the ISO 1073-1/OCR-A font.
         */
        public static final int ISO1073_1_OCRA = 0x0001;

        /**
         * Indicates the ISO 1073-1/OCR-B font.
         */
        public static final int ISO1073_1_OCRB = 0x0002;

        /**
         * Indicates the Farrington 7B font.
         */
        public static final int FARRINGTON_7B = 0x0003;

        /**
         * Indicates the Courier New font.
         */
        public static final int COURIER_NEW = 0x0004;

        /**
         * Indicates the Times New Roman font.
         */
        public static final int TIMES_NEW_ROMAN = 0x0005;
    }
}
