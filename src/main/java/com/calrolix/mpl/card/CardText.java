package com.calrolix.mpl.card;

import com.calrolix.currency.ByteUtils;
import com.calrolix.lokmpl.mastercard.cld.Text;

import java.io.UnsupportedEncodingException;

/**
* Class encapsulating a text message.
*/
public class CardText implements Text {
	
	int horizontalPosition;
	int verticalPosition;
	int font;
	/**
	 * Style bits are 0x80 italic, 0x40 bold, 0x20 underline and 0x10 reverse italic.
	 */
	int style;
	int size;
	int colour;
	String text = null;
	
	/**
	* Construct card text data object from buffer data.
	* @param data A byte array containing the CLD data.
	* @param offset The offset of the text data.
	* @param length The length of the text data.
	*/
	public CardText(byte[] data, int offset, int length) {
		int pointer = offset;
		// Five single bytes are read (the two positions unsigned, the rest signed), then a 3-byte
		// colour, making an 8-byte header in front of the text.
		horizontalPosition = data[pointer++] & 0xFF;
		verticalPosition = data[pointer++] & 0xFF;
		font = data[pointer++];
		style = data[pointer++];
		size = data[pointer++];
		colour = ByteUtils.readInt(data, pointer, 3);
		pointer += 3;
		try {
			// The text is the remaining length - 8 bytes. Every Java platform must support UTF-8,
			// so the catch does not run in practice.
			text = new String(data, pointer, length - 8, "UTF-8");
		} catch (UnsupportedEncodingException e) {}
	}

	/**
	* Get the text colour, read from three bytes.
	*/
	public int getColour() { return colour; }

	/**
	* Get the text font code.
	*/
	public int getFont() { return font; }

	/**
	* Get the horizontal position of the text.
	*/
	public int getHorizontalPosition() { return horizontalPosition; }
	
	/**
	* Get the text size.
	*/
	public int getSize() { return size; }
	
	/**
	* Get the message text.
	*/
	public String getText() { return text; }

	/**
	* Get the vertical position of the text.
	*/
	public int getVerticalPosition() { return verticalPosition; }

	/**
	* Determine whether the text is bold-styled.
	*/
	public boolean isBold() { return ((style & 0x40) != 0); }
	
	/**
	* Determine whether the text is italicized.
	*/
	public boolean isItalic() { return ((style & 0x80) != 0); }
	
	/**
	* Determine whether the text is reverse-italicized.
	*/
	public boolean isReverseItalic() { return ((style & 0x10) != 0); }
	
	/**
	* Determine whether the text is underlined.
	*/
	public boolean isUnderline() { return ((style & 0x20) != 0); }
}
