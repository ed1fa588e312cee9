package com.calrolix.mpl.card;

import com.calrolix.lokmpl.mastercard.cld.Picture;

/**
* Class encapsulating a picture.
*/
public class CardPicture implements Picture {

	int horizontalPosition;
	int verticalPosition;
	int scale;
	int type;
	byte[] image = null;
	
	/**
	* Construct picture data object from file data.
	* @param data A byte array containing the CLD data.
	* @param offset The offset of the picture data.
	* @param length The length of the picture data.
	*/
	public CardPicture(byte[] data, int offset, int length) {
		int pointer = offset;
		// The two positions are read unsigned, scale and type signed. The four header bytes come
		// before the image.
		horizontalPosition = data[pointer++] & 0xFF;
		verticalPosition = data[pointer++] & 0xFF;
		scale = data[pointer++];
		type = data[pointer++];
		
		// The image is the rest of the item. For example, a length of 10 gives a 6-byte image.
		image = new byte[length - 4];
		System.arraycopy(data, pointer, image, 0, image.length);
	}

	/**
	* Get the horizontal position of the picture.
	*/
	public int getHorizontalPosition() { return horizontalPosition; }

	/**
	* Get the image data.
	* @return A byte array containing the image data.
	*/
	public byte[] getImage() { return image; }
	
	/**
	* Get the picture scale factor.
	*/
	public int getScale() { return scale; }
	
	/**
	* Get the picture type.
	*/
	public int getType() { return type; }
	
	/**
	* Get the vertical position of the picture data.
	*/
	public int getVerticalPosition() { return verticalPosition; }
}
