/*
 * Talks to a contactless-management applet over an SE connection, building TLV command data for
 * status queries, lock changes and a mode switch. Every APDU goes through transmit, which opens
 * the connection, resends while the applet answers 6310, gathers the data without status words,
 * closes, and throws unless the final status is 9000. Query methods empty the shared applets
 * vector, then call loadApplets, which fills it with one ApplicationStatus2 per returned 61
 * template; the caller maps those to AIDs or priorities. Contactless commands also require the
 * reply data to start with 6100.
 */
package com.calrolix.mpl.applet2;

import com.calrolix.currency.ByteUtils;
import com.calrolix.currency.TlvEncoder;
import com.calrolix.mpl.common.AppletConnection;
import com.calrolix.secureelement.SeConnection;
import com.calrolix.secureelement.SeConnectionException;

import java.util.Vector;

public class AppletManager extends AppletConnection
{
	/** Definition of P1 constants. */
	private final static byte P1_DEFAULT 	= (byte) 0x00; 
	private final static byte P1_FIRST		= (byte) 0x01; 

	/** Definition of CLA constants. */
	private final static byte CLA_CONTROL 	    = (byte) 0x80;

	/** Definition of P2 constants. */
	private final static byte P2_FIRST   	= (byte) 0x01;
	private final static byte P2_SECOND		= (byte) 0x81;
	private final static byte P2_ALT		= (byte) 0x02;
	
	private final static byte P2_THIRD		= (byte) 0x82; 
	private final static byte P2_NONE		= (byte) 0x80;
	private final static byte P2_ZERO		= (byte) 0x00;

	private final static byte P2_LOCK		= (byte) 0x40;

	final static String MPL_AID = "A00000015143525300";
	
	private final static byte CLA_PROPRIETARY2 = (byte) 0x80;
	private final static byte INS_SET_STATUS = (byte) 0xF2;	
			// Contactless applet interface
	private final static byte INS_CONTACTLESS_CMD = (byte) 0xF0;
	private final static int SW_SUCCESS2 = 0x9000;
	private final static byte CLA_SECURE = (byte) 0x80;
	private final static int SW_MORE_DATA = 0x6310;
	private final static int SW_NO_CONFLICT = 0x6100;	// Expected response to a contactless command

	private final static byte TAG_KEY_LIST = (byte) 0x5C;
	private final static byte TAG_ADMIN_FLAG = (byte) 0x40;
			// contactless command data
	private final static byte FLAG_ENABLE = 0x01;
	private final static byte FLAG_UPDATE = 0x01;
	private final static byte FLAG_DELETE = 0x02;
	private final static byte FLAG_LOCK = 0x04;
	private final static byte FLAG_DEFAULT = (byte) 0x80;
	
	/**
	 * Holds the templates of the latest status query; each query method clears it before loading,
	 * so results of two calls never mix.
	 */
	Vector applets = null;

	public AppletManager(SeConnection connection)
	{
		super(connection, MPL_AID);
		applets = new Vector();
	}
	
	/**
	 * Sends an F0 command with the given P1/P2 and the first payload bytes of buffer. Success
	 * needs both a final 9000 from transmit and reply data whose first two bytes read 6100; no
	 * data, or any other value, throws.
	 */
	private void sendContactlessCommand(int p1, int p2, byte[] buffer, int payload) throws SeConnectionException
	{
		// Prepare the command.
		byte[] command = new byte[5 + payload];
		
		command[0] = CLA_PROPRIETARY2;
		command[1] = INS_CONTACTLESS_CMD;
		command[2] = (byte) p1;
		command[3] = (byte) p2;

		if (null != buffer &&
			payload > 0)
		{
			command[4] = (byte) payload;
			System.arraycopy(buffer, 0, command, 5, payload);
		}
		else
		{
			command[4] = 0;
		}

		byte[] response = transmit(command, true);
		if (null != response)
		{
			if (SW_NO_CONFLICT != ByteUtils.readUnsignedShort(response, 0))
			{
				throw new SeConnectionException(null, "Conflicting contactless applets.");
			}
		}
		else
		{
			throw new SeConnectionException(null, "No response data returned.");
		}
	}
	
	/**
	 * Sends F2 with P1 40 and P2 00, then walks the reply as back-to-back 61 templates. Stepping
	 * by getLength, which counts the tag and length bytes as well as the value, puts pos on the
	 * next tag; any other byte there makes parseAt throw. No data at all throws rather than giving
	 * an empty list.
	 */
	private void loadApplets(byte[] buffer, int payload) throws SeConnectionException
	{
		// Prepare the command.
		byte[] command = new byte[5 + payload];
		
		command[0] = CLA_PROPRIETARY2;
		command[1] = INS_SET_STATUS;
		command[2] = (byte) 0x40;
		command[3] = P2_ZERO;

		if (null != buffer &&
			payload > 0)
		{
			command[4] = (byte) payload;
			System.arraycopy(buffer, 0, command, 5, payload);
		}
		else
		{
			command[4] = 0;
		}

		byte[] response = transmit(command, false);
		if (null != response)
		{
			ApplicationStatus2 applet;
		
			int pos = 0;
			while (pos < response.length)
			{
				applet = ApplicationStatus2.parseAt(response, pos);
				applets.addElement(applet);
				pos += applet.getLength();
			}
		}
		else
		{
			throw new SeConnectionException(null, "No response data returned.");
		}
	}

	/**
	 * Sends the command, repeating it while the applet reports more data,
	 * and returns the collected response data without status words.
	 */
	private byte[] transmit(byte[] command, boolean secure) throws SeConnectionException
	{
		log("APDU command: " + ByteUtils.toHex(command));
		byte[] response = null;
		// One 4096-byte buffer holds every chunk of a multi-part reply, and close runs in finally
		// even when a step throws.
		byte[] responseBytes = new byte[4096];
		int sw = SW_MORE_DATA;
		open();
		int responseLength = 0;
		try
		{
			while (SW_MORE_DATA == sw)
			{
				response = connection.transmit(command);
				log("APDU response: " + ByteUtils.toHex(response));
				// The last two bytes are the status word and the rest is data; a reply 01 02 63 10
				// keeps two bytes and goes round again.
				sw = ByteUtils.readUnsignedShort(response, response.length - 2);
				if (response.length > 2)
				{
					System.arraycopy(response, 0, responseBytes, responseLength, response.length - 2);
					responseLength += response.length - 2;
				}
				if (SW_MORE_DATA == sw)
				{
					// The same array is resent with byte 2 (P1) set to 80 for secure commands or
					// byte 3 (P2) set to 01 otherwise, so an exception reports the changed header.
					if (secure)
					{
						command[2] = CLA_SECURE;
					}
					else
					{
						command[3] = P1_FIRST;
					}
				}
			}
		}
		finally
		{
			close();
		}
		if (SW_SUCCESS2 != sw)
		{
			throw new SeConnectionException(command,
					"Error reported by the Applet",
					sw);
		}
		
		// Null, not an empty array, is returned when no chunk carried data.
		if (responseLength > 0)
		{
			response = new byte[responseLength];
			System.arraycopy(responseBytes, 0, response, 0, responseLength);
		}
		else
		{
			response = null;
		}
		
		return response;
	}

	/**
	 * Asks for every AID (4F with length 0), adds an 87 item holding lockState, and names 4F in
	 * the 5C tag list; 5C's length is patched once the tags after it are written. Returns each
	 * template's AID in reply order.
	 */
	public Vector getAppletNames(int lockState) throws SeConnectionException 
	{
		byte[] commandData = new byte[256];
		
		int pos = TlvEncoder.writeUnsignedShort(ApplicationStatus2.TAG_AID, commandData, 0);
		commandData[pos++] = 0; // Length of AID (0 = all)
		pos = TlvEncoder.writeUnsignedShort(ApplicationStatus2.TAG_PRIORITY, commandData, pos);
		commandData[pos++] = 1; // Length of Priority
		commandData[pos++] = (byte)lockState;
		int tagListPos = TlvEncoder.writeUnsignedShort(TAG_KEY_LIST, commandData, pos);
		pos = TlvEncoder.writeUnsignedShort(ApplicationStatus2.TAG_AID, commandData, tagListPos + 1);
		commandData[tagListPos] = (byte) (pos - tagListPos - 1);
		
		applets.removeAllElements();
		loadApplets(commandData, pos);
		
		Vector result = new Vector();
		
		for (int i = 0; i < applets.size(); i++)
		{
			ApplicationStatus2 applet = (ApplicationStatus2) applets.elementAt(i);
			result.addElement(applet.getAid());
		}
		
		return result;
	}
	
	/**
	 * A null aid sends nothing; otherwise P1 is 01 and P2 is 01 to lock or 00 to unlock, with a 4F
	 * item holding the AID decoded from hex.
	 */
	public void setLocked(String aid, boolean locked) throws SeConnectionException
	{
		if (null != aid)
		{
			byte[] appletAID = ByteUtils.fromHex(aid);
			
			byte[] commandData = new byte[256];
			int pos = TlvEncoder.writeUnsignedShort(ApplicationStatus2.TAG_AID, commandData, 0);
			commandData[pos++] = (byte) appletAID.length;
			System.arraycopy(appletAID, 0, commandData, pos, appletAID.length);
			pos += appletAID.length;
			
			sendContactlessCommand(
					P1_FIRST, 
					locked? P2_FIRST : P2_ZERO, 
					commandData, 
					pos);
		}
	}
	
	/**
	 * P1 is 04 and P2 is 80 when open is true, else 00; the data is one TLV with length 1 and
	 * value 40, and only the bytes written are sent.
	 */
	public void setMode(boolean open) throws SeConnectionException
	{
		byte[] commandData = new byte[5];
		
		int pos = TlvEncoder.writeUnsignedShort((byte) 0x80, commandData, 0);
		commandData[pos++] = 1; 
		commandData[pos++] = TAG_ADMIN_FLAG;
		
		sendContactlessCommand(
				FLAG_LOCK, 
				open? FLAG_DEFAULT : P2_ZERO, 
				commandData, 
				pos);
	}
	
	public boolean setListener(ApplicationStatus2 slot) throws SeConnectionException
	{
		return true;
	}
	
	/**
	 * Null is returned for a null aid or when no template's AID equals the argument; String.equals
	 * compares with the ByteUtils.toHex text, so the caller's hex spelling must match it.
	 */
	public ApplicationStatus2 findApplet(String aid) throws SeConnectionException
	{
		ApplicationStatus2 applet = null;
		
		if (null == aid)
		{
		}
		else
		{
			byte[] appletAID = ByteUtils.fromHex(aid);
			byte[] commandData = new byte[256];
			
			int pos = TlvEncoder.writeUnsignedShort(ApplicationStatus2.TAG_AID, commandData, 0);
			commandData[pos++] = (byte) appletAID.length;
			System.arraycopy(appletAID, 0, commandData, pos, appletAID.length);
			pos += appletAID.length;
			
			applets.removeAllElements();
			loadApplets(commandData, pos);
			
			if (!applets.isEmpty())
			{
				for (int i = 0; i < applets.size(); i++)
				{
					applet = (ApplicationStatus2) applets.elementAt(i);
					
					if (aid.equals(applet.getAid()))
					{
						break;
					}
					
					applet = null;
				}
			}
		}
		return applet;
	}
	
	/**
	 * Same AID-for-all query with 87 in the tag list; a template without 87 yields -1.
	 */
	public Vector getPriorities() throws SeConnectionException 
	{
		byte[] commandData = new byte[256];
		
		int pos = TlvEncoder.writeUnsignedShort(ApplicationStatus2.TAG_AID, commandData, 0);
		commandData[pos++] = 0; // Length of AID (0 = all)
		int tagListPos = TlvEncoder.writeUnsignedShort(TAG_KEY_LIST, commandData, pos);
		pos = TlvEncoder.writeUnsignedShort(ApplicationStatus2.TAG_PRIORITY, commandData, tagListPos + 1);
		commandData[tagListPos] = (byte) (pos - tagListPos - 1);
		
		applets.removeAllElements();
		loadApplets(commandData, pos);
		
		Vector result = new Vector();
		
		for (int i = 0; i < applets.size(); i++)
		{
			ApplicationStatus2 applet = (ApplicationStatus2) applets.elementAt(i);
			result.addElement(new Integer(applet.getPriority()));
		}
		
		return result;
	}
	
	/**
	 * Like getAppletNames but with no 87 item, so every applet's AID comes back.
	 */
	public Vector getAppletIds() throws SeConnectionException 
	{
		byte[] commandData = new byte[256];
		
		int pos = TlvEncoder.writeUnsignedShort(ApplicationStatus2.TAG_AID, commandData, 0);
		commandData[pos++] = 0; // Length of AID (0 = all)
		int tagListPos = TlvEncoder.writeUnsignedShort(TAG_KEY_LIST, commandData, pos);
		pos = TlvEncoder.writeUnsignedShort(ApplicationStatus2.TAG_AID, commandData, tagListPos + 1);
		commandData[tagListPos] = (byte) (pos - tagListPos - 1);
		
		applets.removeAllElements();
		loadApplets(commandData, pos);
		
		Vector result = new Vector();
		
		for (int i = 0; i < applets.size(); i++)
		{
			ApplicationStatus2 applet = (ApplicationStatus2) applets.elementAt(i);
			result.addElement(applet.getAid());
		}
		
		return result;
	}
}
