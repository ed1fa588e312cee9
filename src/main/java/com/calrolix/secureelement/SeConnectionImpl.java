/*
 * Wraps an Open Mobile API secure element connection: it finds a SIM/UICC or embedded reader,
 * opens a session, opens a logical channel to an applet named by a hex AID, and exchanges APDUs
 * over that channel. The SEService is static and shared by all instances, and connectionCount
 * tracks how many instances have connected, so release shuts the service down only when the last
 * one goes. The constructor connects, asynchronously when the service must first be created, and
 * reports through the listener. setAppletContext must then open the channel before transmit, which
 * reopens the channel or re-selects the applet when needed. closeResources tears down the channel,
 * session and reader in that order.
 */
package com.calrolix.secureelement;

import android.content.Context;

import com.calrolix.currency.ByteUtils;

import org.simalliance.openmobileapi.Channel;
import org.simalliance.openmobileapi.Reader;
import org.simalliance.openmobileapi.SEService;
import org.simalliance.openmobileapi.Session;

public class SeConnectionImpl implements SeConnection {

	private static final int SW_SUCCESS = 0x9000;
	/**
	 * Either 1 (SIM or UICC reader) or 2 (embedded reader); the constructor rejects any other
	 * value.
	 */
	private byte seType;
	/**
	 * Last AID passed to setAppletContext, kept as hex so transmit can reopen or re-select the
	 * applet.
	 */
	private String aid = null;
	private Session session;
	private Reader reader;
	/**
	 * Shared by every instance; created by the first constructor that finds it null or
	 * disconnected, and shut down by release when connectionCount drops to zero.
	 */
	private static SEService service;
	private Channel channel;
	private static int connectionCount = 0;
	
	public SeConnectionImpl(final Context context, final byte targetSecureElementType, final SeConnectedListener connected) throws SeConnectionException{
		// Rejected with code 4 before any service or session work starts.
		if (targetSecureElementType != 1 && targetSecureElementType != 2) throw new SeConnectionException(null, "Unsupported secure element type.", (byte) 4);
		seType = targetSecureElementType;
		// A new service binds asynchronously, so the session is opened and the listener called
		// only from serviceConnected; otherwise both happen before the constructor returns.
		if (service == null || !service.isConnected()){
			@SuppressWarnings("unused")
			SEService seService = new org.simalliance.openmobileapi.SEService(context, new SEService.CallBack(){

				public void serviceConnected(SEService arg0) {
					service = arg0;
					// A session failure does not stop the connection being reported: session stays
					// null and setAppletContext retries openSession later.
					try{
						openSession();
					} catch (SeConnectionException sce) {
						session = null;
					}
					connectionCount++;
					connected.onConnected(SeConnectionImpl.this);
				}
				
			});
		} else {
			try{
				openSession();
			} catch (SeConnectionException sce) {
				session = null;
			}
			connectionCount++;
			connected.onConnected(SeConnectionImpl.this);
		}
	}
	
	/**
	 * Selects the first reader whose name contains one of the listed spellings for seType, checks
	 * that a card is present and opens a session. On any failure it tears down the channel,
	 * session and reader and throws, mapping unexpected exceptions to code 0 with their message.
	 */
	final void openSession() throws SeConnectionException{
		try{
			if (!service.isConnected()) throw new SeConnectionException(null, "Service not connected.", (byte) 1); 
			Reader []list = service.getReaders();
			// Reset so that a match from an earlier call is not reused when no reader matches now.
			reader = null;
			for (Reader Reader:list)
			{
				if (seType == 1)
				{
					if (Reader.getName().contains("SIM") || Reader.getName().contains("sim") || Reader.getName().contains("UICC") || Reader.getName().contains("uicc")){
						reader = Reader;
						break;
					}
				} else if (seType == 2) {
					if (Reader.getName().contains("eSE") || Reader.getName().contains("ese") || Reader.getName().contains("ESE") || Reader.getName().contains("eSe")){
						reader = Reader;
						break;
					}					
				}
			}
			if (reader == null) throw new SeConnectionException(null, "Can't detect reader", (byte) 1);
			if (!reader.isSecureElementPresent()) throw new SeConnectionException(null, "Card not present", (byte) 1);
			session = reader.openSession();
		} catch (SeConnectionException sce){
			sce.printStackTrace();
			closeResources();
			throw sce;
		} catch (Exception ex) {
			ex.printStackTrace();
			closeResources();
			throw new SeConnectionException(null, ex.getMessage(), (byte) 0);
		} 	
	}
	
	/* (non-Javadoc)
	 * @see com.calrolix.secureelement.SeConnection#setAppletContext(java.lang.String)
	 */
	@Override
	public void setAppletContext(String applicationId) throws SeConnectionException {
		// The AID is stored before the channel check, so even a call rejected for an open channel
		// replaces the AID that transmit reuses.
		if (applicationId == null) throw new SeConnectionException(null, "Must specify an AID for the logical channel.", (byte) 4);
		this.aid = applicationId;
		if (channel != null) throw new SeConnectionException(null, "Channel already open", (byte) 4);
		// Lazily retries a session that failed during construction; a failure here propagates
		// unchanged.
		if (session == null){
			openSession();
		}
		try {
			byte  []bytes = ByteUtils.fromHex(applicationId);
			channel = session.openLogicalChannel(bytes);
			if (channel ==  null) throw new SeConnectionException(null, "Failed to open channel", (byte) 3);
		} catch (SeConnectionException sce) {
			// Caught first so the null-channel error keeps code 3 instead of being rewrapped;
			// security exceptions get code 5, other exceptions code 2 and errors code 0.
			throw sce;
		} catch (java.lang.SecurityException sce) {
			sce.printStackTrace();
			throw new SeConnectionException(null, sce.getMessage(), (byte) 5);
		} catch (Exception ex) {
			throw new SeConnectionException(null, ex.getMessage(), (byte) 2);
		} catch (java.lang.Error err){
			err.printStackTrace();
			throw new SeConnectionException(null, err.getMessage(), (byte) 0);
		}
	}

	/* (non-Javadoc)
	 * @see com.calrolix.secureelement.SeConnection#addEventListener(java.lang.String, com.calrolix.secureelement.ApduResponseListener)
	 */
	@Override
	public void addEventListener(String appId, ApduResponseListener listener){
		NfcEvent.register(appId, listener);
	}
	
	/* (non-Javadoc)
	 * @see com.calrolix.secureelement.SeConnection#setChannelOpen(boolean)
	 */
	@Override
	public void setChannelOpen(boolean open) throws SeConnectionException {
		return;
	}

	/* (non-Javadoc)
	 * @see com.calrolix.secureelement.SeConnection#getAtr()
	 */
	@Override
	public byte[] getAtr() {
		// Returns the applet's SELECT response from the open logical channel; null when no channel
		// is open or the call throws an Error.
		try{
			if (channel != null) return channel.getSelectResponse();
			else return null;
		} catch (Error err){
			return null;
		}		
	}
	
	/* (non-Javadoc)
	 * @see com.calrolix.secureelement.SeConnection#transmit(byte[])
	 */
	@Override
	public byte [] transmit(byte []command) throws SeConnectionException{
		try{
			// Reopens a logical channel to the stored AID when there is none, it was closed, or it
			// is the basic channel, so commands go to the selected applet.
			if (channel == null || channel.isClosed() || channel.isBasicChannel()) channel = session.openLogicalChannel(ByteUtils.fromHex(aid));
			byte []response = channel.transmit(command);
			// SW1 is the second-to-last byte; a response shorter than two bytes throws here and is
			// reported as the code-4 failure below.
			byte sw1 = response[response.length - 2];
			if (0x6D == sw1) {
				// 0x6DXX: re-select the applet and resend
                close();
                // The close() just before clears channel, which setAppletContext requires; sw1 is
                // then re-read so the 6C and 61 checks below apply to the new response.
                setAppletContext(aid);
                response = channel.transmit(command);
                sw1 = response[response.length - 2];
			}
			if (0x6C == sw1) {
				// 0x6CXX: resend with the length the card asked for
                byte len = response[response.length - 1];
                // Writes Le into byte 4 of the caller's own command array; e.g. a reply ending 6C
                // 10 resends the command with Le 0x10.
                command[4] = len;
        		response = channel.transmit(command);
			} else if (0x61 == sw1) {
				// 0x61XX: fetch the remaining data with GET RESPONSE
                byte sw2 = response[response.length - 1];
                // GET RESPONSE with Le taken from SW2, e.g. 61 20 asks for 0x20 more bytes. Only
                // one follow-up exchange is made, and its status words are returned as they are.
                byte []get = new byte[]{0x00, (byte) 0xc0, 0x00, 0x00, sw2};
        		response = channel.transmit(get);
			} else if (0x68 == sw1) {
				// 0x68XX: re-select the applet and resend
				close();
                // Same re-select as for 6D, but SW1 is not re-read, so the retried response is
                // returned without the 6C or 61 handling.
                setAppletContext(aid);
                response = channel.transmit(command);
			} 
			return response;
		} catch (Exception e){
			// Any exception during the exchange is reported with the command attached and code 4;
			// its message is not carried over.
			throw new SeConnectionException(command, "Failed to exchange APDU with the card", (byte) 4);
		}				
	}

	/* (non-Javadoc)
	 * @see com.calrolix.secureelement.SeConnection#close()
	 */
	@Override
	public void close() throws SeConnectionException{
		// The channel is nulled in finally whether or not closing succeeds, so a later
		// setAppletContext can open a new one; no exception leaves this method.
		try {
			channel.close();
		} catch (Exception e) {
			new SeConnectionException(null, e.getMessage(), (byte) 4);
			return;
		} finally {
			channel = null;
		}
	}
	
	/* (non-Javadoc)
	 * @see com.calrolix.secureelement.SeConnection#selectApplet(java.lang.String)
	 */
	@Override
	public void selectApplet(String appId){
		NfcEvent.unregister(appId);
	}

	/* (non-Javadoc)
	 * @see com.calrolix.secureelement.SeConnection#isConnected()
	 */
	@Override
	public boolean isConnected(){
		return true;
	}

	/* (non-Javadoc)
	 * @see com.calrolix.secureelement.SeConnection#isSecure()
	 */
	@Override
	public boolean isSecure(){
		return true;
	}

	/* (non-Javadoc)
	 * @see com.calrolix.secureelement.SeConnection#getType()
	 */
	@Override
	public int getType(){
		// Widened from the byte set in the constructor, so 1 or 2.
		return seType;
	}
	
	/**
	 * Closes from inner to outer: the channel, then the session's channels and the session, then
	 * the reader's sessions, nulling each field so openSession can build them again.
	 */
	private void closeResources(){
		if (channel != null){
			try {
				close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (session != null){
			session.closeChannels();
			session.close();
			session = null;
		}
		if (reader != null){
			reader.closeSessions();
			reader = null;
		}		
	}
	
	/* (non-Javadoc)
	 * @see com.calrolix.secureelement.SeConnection#release()
	 */
	@Override
	public void release(){
		// Each connected instance added one to the shared count; the last release shuts down the
		// shared service so the next constructor binds a fresh one.
		closeResources();
		connectionCount--;
		if (connectionCount == 0 && service != null){
			service.shutdown();
			service = null;
		}
	}
	
	@Override
	public String toString(){
		try {
			// Opens a session as a side effect, when none is open, so the reader can be named.
			// Failures are only printed.
			if (session == null) openSession();
		} catch (Exception ex){
			ex.printStackTrace();
		}
		return "SEEK for Android ("  + reader + ")";
	}
}
