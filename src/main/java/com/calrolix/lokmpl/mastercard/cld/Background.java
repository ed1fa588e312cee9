package com.calrolix.lokmpl.mastercard.cld;

/**
 * A card side background.
 */
public interface Background {
    /**
     * Gets the type of background.
     * 
     * @return The type of this background as a constant of
     *         <code>Picture.PictureType</code>.
     */
    int getType();

    /**
     * Gets the image for the background. Depending on the type, this may be a
     * filename, colour values or an image.
     * 
     * @return The background image. This may be <code>null</code> if the
     *         background is not present.
     */
    byte[] getImage();
}
