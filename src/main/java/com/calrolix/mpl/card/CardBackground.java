package com.calrolix.mpl.card;

import com.calrolix.lokmpl.mastercard.cld.Background;

/**
* Class encapsulating card background data.
*/
public class CardBackground implements Background {
	
	int type;
	byte[] image;
	
	/**
	* Construct background using CLD data.
	* @param data A byte buffer containing the CLD data.
	* @param offset The offset of the background data.
	* @param length The length of the background data.
	*/
	public CardBackground(byte[] data, int offset, int length) {
		// The first byte is the image type, read unsigned so 0xFF gives 255. The remaining length
		// - 1 bytes are copied out as the image.
		type = data[offset] & 0xFF;
		image = new byte[length - 1];
		System.arraycopy(data, offset + 1, image, 0, length - 1);
	}

	/**
	* Get image data.
	* @return A byte array containing the image data.
	*/
	public byte[] getImage() { return image; }
	
	/**
	* Get image type.
	* @return A code declaring the image type.
	*/
	public int getType() { return type; }
}
