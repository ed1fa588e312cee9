package com.calrolix.lokmpl.mastercard.cld;

/**
 * A picture for a card description side.
 */
public interface Picture {
    /**
     * Gets a relative horizontal position for the top-left corner of the
     * picture to be displayed on the card side. The 0 position defines the
     * display Left Edge (see section 2.4.5), increasing positions are to the
     * right with the Physical 0 defined as the right-most position (see section
     * 2.4.5). If the simple text is hidden prior to the end of the picture,
     * the picture should be cropped.
     * 
     * @return The horizontal position. This is calculated based on the values
     *         received from the Light-On Key's secure element. In case the
     *         position is wrong, it needs to be corrected in the application
     *         or displayed as-is if errors in the position are only expected
     *         to be small. Bear in mind that the value returned here is
     *         specific to an earlier methodology to displaying the
     *         elements of the CLD so translates poorly on small displays where
     *         fewer pixels are used to represent the card.
     */
    int getHorizontalPosition();

    /**
     * Gets the image for the picture. Depending on the type, this may be a
     * filename, colour values or an image.
     * 
     * @return The picture image.
     */
    byte[] getImage();

    /**
     * Gets the amount to scale the picture in terms of the basic display unit.
     * This lets a picture be displayed at double size if the scale were 2.
     * 
     * @return The picture scale to allow similar sized images to be displayed.
     *         Bear in mind that the value returned here is specific to an
     *         earlier methodology to displaying the elements of the CLD so
     *         translates poorly on small displays where fewer pixels are used
     *         to represent the card. Reasonable results may be possible by
     *         using positioning relative to the card and scaling with respect
     *         to the whole display.
     */
    int getScale();

    /**
     * Gets the type of picture.
     * 
     * @return The type of this picture as a constant of {@link PictureType}.
     */
    int getType();

    /**
     * Gets a relative vertical position for the top-left corner of the picture
     * to be displayed on the background. The 0 position defines the display
     * Top Edge (see section 2.4.5), increasing positions are down to the bottom
     * with the Physical 0 defined as the bottom-most position (see section
     * 2.4.5). If the simple text is hidden prior to the end of the picture,
     * the picture should be cropped.
     * 
     * @return The vertical position. This is calculated based on the values
     *         received from the Light-On Key's secure element. In case the
     *         position is wrong, it needs to be corrected in the application
     *         or displayed as-is if errors in the position are only expected
     *         to be small. Bear in mind that the value returned here is
     *         specific to an earlier methodology to displaying the
     *         elements of the CLD so translates poorly on small displays where
     *         fewer pixels are used to represent the card.
     */
    int getVerticalPosition();

    /**
     * Defines the types for the different data types of pictures in the
     * <code>Picture</code> interface.
     */
    public static class PictureType {
        /**
         * Indicates the image is an array of four bytes in which the first byte
         * indicates the alpha setting (00 denotes solid, FF denotes transparent)
         * and the other three bytes denote the red, green and blue values in that
         * order.
         */
        public static final int RGB = 1;

        /**
         * Indicates the image is a JPEG stream.
         */
        public static final int JPEG = 2;

        /**
         * Indicates the image is given as a URL.
         */
        public static final int URL = 3;

        /**
         * Indicates the image is in an array of bytes and is to be interpreted by
         * the user based on context or in an unknown format.
         */
        public static final int REFERENCE = 4;
    }
}
