/*
 * Turns one application template from a status reply into typed fields by receiving each TLV item
 * through onItem. parseAt checks the 61 tag and records the template's whole encoded size so a
 * caller can step through several templates in a row, while fromRange parses bare items with no
 * header. The A3, A4 and A5 items are parsed again in place with currentList pointing at a fresh
 * vector, so AIDs inside them land there while a top-level 4F sets aid. Numeric fields keep -1 and
 * the rest stay null when their tag does not appear.
 */
package com.calrolix.mpl.applet2;

import com.calrolix.currency.ByteUtils;
import com.calrolix.currency.TlvParser;
import com.calrolix.secureelement.SeConnectionException;

import java.util.Vector;

public class ApplicationStatus2 extends TlvParser
{
	public static final String CARD_SIGNATURE_AID = "4F9F707F20A2A487";
	public static final int TAG_APP_TEMPLATE = 0x61; // application template
	public static final int TAG_AID = 0x4F;          // the application AID
	public static final int TAG_APP_NAME = 0x9F70;
	public static final int TAG_CERT_INFO = 0x7F20;
	public static final int TAG_APP_STATE = 0x80;	
	public static final int TAG_APP_PRIVILEGES = 0x81;
	public static final int TAG_SUPPLEMENTARY = 0xA2;
	public static final int TAG_KEY_SET_A = 0xA3;
	public static final int TAG_KEY_SET_B = 0xA4;
	public static final int TAG_EXTRA_TEMPLATES = 0xA5;		
	public static final int TAG_RAW = 0xA6;
	public static final int TAG_PRIORITY = 0x87;
	public static final int TAG_MAX_SIZE = 0x88;
	public static final int TAG_TOKEN_C = 0x8C;
	public static final int TAG_TOKEN_A = 0x8A;
	public static final int TAG_TOKEN_B = 0x8B;
	public static final int TAG_EXT_A = 0x01;
	public static final int TAG_EXT_B = 0x02;
	public static final int TAG_EXT_C = 0x03;
	public static final int TAG_EXT_D = 0x04;
	public static final int TAG_EXT_E = 0x05;
	public static final int TAG_EXT_F = 0x06;
	public static final int TAG_EXT_G = 0x07;
	public static final int TAG_EXT_H = 0x08;
	public static final int TAG_EXT_I = 0x09;
	
	private int length;
	String aid;			// copied for TAG_AID
	String applicationLabel;
	Vector keySetNames;
	Vector keyTemplates;
	Vector extraTemplates;
	byte[] rawData;	      // copied bytes for TAG_RAW
	Vector currentList;    // list that receives AIDs while a nested template is parsed
	int stateCode = -1;
	CardInfo certificateInfo = null;
	int applicationType = -1;
	int keyVersion = -1;
	int priority = -1;
	int maxSize = -1;
	byte[] tokenA;
	byte[] tokenC;
	byte[] tokenB;
	
	ApplicationStatus2()
	{
	}

	public static ApplicationStatus2 parse(byte[] buffer)
	{
		return parseAt(buffer, 0);
	}

	public static ApplicationStatus2 parseAt(byte[] buffer, int index)
	{
		ApplicationStatus2 slot = new ApplicationStatus2();
		
		int pos = index;
		if (TAG_APP_TEMPLATE != buffer[pos++])
		{
			throw new SeConnectionException(null, "Invalid template returned from Get Status.");
		}
		// The stored size is value bytes plus length field plus tag byte: for 61 0A with a
		// one-byte length field it is 10 + 1 + 1 = 12.
		slot.length = slot.readLength(buffer, pos);
		int size = slot.lengthPrefixSize(buffer, pos);
		slot.length += size + 1;
		slot.parse(buffer, pos);
		
		return slot;
	}

	public static ApplicationStatus2 fromRange(byte[] buffer, int offset, int length)
	{
		ApplicationStatus2 slot = new ApplicationStatus2();
		slot.parseRange(buffer, offset, length);
		
		return slot;
	}
	
	public int getLength()
	{
		return this.length;
	}
	
	@Override
	public void onItem(int tag, int length, byte[] buffer, int offset)
	{
		// Tags without a case are skipped silently.
		switch(tag)
		{
		case TAG_RAW:
			rawData = new byte[length];
			System.arraycopy(buffer, offset, rawData, 0, length);
			break;
			
		// Inside A3/A4/A5 currentList is set, so the AID is listed there; a later top-level 4F
		// overwrites aid.
		case TAG_AID:
			if (null != currentList)
			{
				currentList.addElement(ByteUtils.toHex(buffer, offset, length, ""));
			}
			else
			{
				aid = ByteUtils.toHex(buffer, offset, length, "");
			}
			break;
			
		// Resetting currentList sends later top-level AIDs back to aid; a second A3 replaces the
		// earlier vector.
		case TAG_KEY_SET_A:
			keySetNames = new Vector();
			currentList = keySetNames;
			parseRange(buffer, offset, length);
			currentList = null;
			break; 
			
		case TAG_KEY_SET_B:
			keyTemplates = new Vector();
			currentList = keyTemplates;
			parseRange(buffer, offset, length);
			currentList = null; 
			break;

			
		case TAG_EXTRA_TEMPLATES:
			extraTemplates = new Vector();
			currentList = extraTemplates;
			parseRange(buffer, offset, length);
			currentList = null;
			break;
			
		case TAG_CERT_INFO:
			certificateInfo = CardInfo.fromTemplate(buffer, offset);
			break;
			
		// The 9F70 value is read as an unsigned 16-bit number into stateCode, and the 80 value
		// likewise into applicationType.
		case TAG_APP_NAME:
			stateCode = ByteUtils.readUnsignedShort(buffer, offset);
			break;
			
		case TAG_APP_STATE:
			applicationType = ByteUtils.readUnsignedShort(buffer, offset);
			break;
			
		// A plain byte read sign-extends, so 80 to FF become negative here and in maxSize, while
		// priority is masked to 0 to 255.
		case TAG_APP_PRIVILEGES:
			keyVersion = buffer[offset];
			break;
			
		case TAG_TOKEN_B:
			tokenB = new byte[length];
			System.arraycopy(buffer, offset, tokenB, 0, length);
			break;

		case TAG_TOKEN_A:
			tokenA = new byte[length];
			System.arraycopy(buffer, offset, tokenA, 0, length);
			break;

		case TAG_TOKEN_C:
			tokenC = new byte[length];
			System.arraycopy(buffer, offset, tokenC, 0, length);
			break;

		case TAG_MAX_SIZE:
			maxSize = buffer[offset];
			break;
			
		// Only the value after its first two bytes is rendered: a 5-byte value gives 6 hex
		// characters.
		case TAG_SUPPLEMENTARY:
			applicationLabel = ByteUtils.toHex(buffer, offset + 2, length - 2, "");
			break;
			
		case TAG_PRIORITY:
			priority = buffer[offset] & 0xFF;
			break;
		}
	}
	
	public String getAid()
	{
		return aid;
	}
	
	public int getStateCode()
	{
		return stateCode;
	}
	
	public CardInfo getCertificateInfo()
	{
		return certificateInfo;
	}
	
	public int getApplicationType()
	{
		return applicationType;
	}
	
	public int getKeyVersion()
	{
		return keyVersion;
	}
	
	public String getApplicationLabel()
	{
		return applicationLabel;
	}

	public Vector getKeySetNames()
	{
		return keySetNames;
	}

	public Vector getKeyTemplates()
	{
		return keyTemplates;
	}

	public Vector getExtraTemplates()
	{
		return extraTemplates;
	}

	public byte[] getRawData()
	{
		return rawData;
	}

	public int getPriority()
	{
		return priority;
	}
	
	public int getMaxSize()
	{
		return maxSize;
	}
	
	public byte[] getTokenC()
	{
		return tokenC;
	}

	public byte[] getTokenA()
	{
		return tokenA;
	}

	public byte[] getTokenB()
	{
		return tokenB;
	}
}
