/*
 * Collects a display name and description, both decoded as UTF-8, plus a copy of the certificate
 * data from a TLV run through onItem callbacks; other tags are ignored and absent fields stay
 * null.
 */
package com.calrolix.mpl.applet2;

import com.calrolix.currency.TlvParser;

import java.io.UnsupportedEncodingException;

public class CardInfo extends TlvParser
{
	static final short TAG_CERT_INFO = (short)0x7F20;
	public static final int TAG_DISPLAY_NAME = 0x5F50;
	public static final int TAG_CERT_DATA = 0x5F44;
	public static final int TAG_DESCRIPTION = 0x5F45;
	public static final byte FORMAT_RAW = 0x01;
	public static final byte FORMAT_TEXT = 0x02;
	public static final byte FORMAT_HASH = 0x03;
	public static final byte FORMAT_SIGNED = 0x04;

	public static final byte KIND_READ = 0x01;
	public static final byte KIND_WRITE = 0x02;
	public static final byte KIND_ADMIN = 0x03;
	public static final byte KIND_EXEC = 0x04;
	public static final byte KIND_PRIVATE = 0x05;
	public static final byte KIND_PUBLIC = 0x06;

	public static final byte FLAG_HIDDEN = (byte)0x80;
	
	String displayName;
	byte[] certData;
	String description;
	
	CardInfo()
	{
		
	}

	/** Parses the template whose tag starts at the given offset. */
	public static CardInfo fromTemplate(byte[] buffer, int offset)
	{
		CardInfo info = new CardInfo();
		// Parsing starts two bytes past offset; ApplicationStatus2 passes the value offset of its
		// 7F20 item.
		info.parse(buffer, offset + 2);
		return info;
	}
	
	public String getDisplayName()
	{
		return displayName;
	}

	@Override
	public void onItem(int tag, int length, byte[] buffer, int offset)
	{
		// Every Java platform must support UTF-8, so the empty catch is not expected to run; if it
		// did, the field would keep its earlier value.
		try
		{
			switch(tag)
			{
			case TAG_CERT_DATA:
				certData = new byte[length];
				System.arraycopy(buffer, offset, certData, 0, length);
				break;

			case TAG_DESCRIPTION:
				description = new String(buffer, offset, length, "UTF-8");
				break;
				
			case TAG_DISPLAY_NAME:
				displayName = new String(buffer, offset, length, "UTF-8");
				break;
			}
		}
		catch(UnsupportedEncodingException ex)
		{
		}
	}
	
	public byte[] getCertData()
	{
		return certData;
	}
	
	public String getDescription()
	{
		return description;
	}
}
