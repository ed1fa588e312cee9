/*
 * Runs DPA identify, response and sign requests as an async task. Each request method checks a
 * capability cached from the personalisation, builds a DpaRequest and submits this object. execute
 * then opens the applet, prepares it through VmpaCallbacks, sends the request bytes and hands the
 * returned check value to the listener as a passcode.
 */
package com.calrolix.mpl.vmpa.dpa;

import com.calrolix.lokmpl.BusyException;
import com.calrolix.lokmpl.RestrictedByPersonalisationException;
import com.calrolix.lokmpl.visa.Dpa;
import com.calrolix.lokmpl.visa.DpaListener;
import com.calrolix.mpl.vmpa.Capabilities;
import com.calrolix.mpl.vmpa.VmpaCallbacks;
import com.calrolix.mpl.vmpa.VmpaInstanceData;
import com.calrolix.mpl.applet.PasscodeApplet;
import com.calrolix.tlv.async.AsyncTask2;

public class DpaSession implements AsyncTask2, Dpa {
	private Capabilities capabilities = null;
	private byte[] signData = null;
	private byte flags;
	
	/**
	 * Holds only the latest request, so execute sends whichever one was built last.
	 */
	private DpaRequest request;	
	VmpaCallbacks session;
	PasscodeApplet transport;
	DpaListener listener;
	
	
	public DpaSession( VmpaCallbacks vmpaSession, PasscodeApplet transport, VmpaInstanceData personalisation ) {
		this.session = vmpaSession;
		this.transport = transport;
		this.capabilities = personalisation.getCapabilities();
		this.signData = personalisation.getSignData();
		this.flags = personalisation.getFlags();
	}

	
	/**
	 * setListener must be called before this runs. Any failure, including a missing listener, goes
	 * to reportError, and the applet is deselected in every case.
	 */
	public void execute() {
		try {
			transport.open();
			// When prepare returns false, nothing is sent and the listener is not called.
			if ( session.prepare(transport, (byte)0x20, 6) ) {
				String passcode = transport.getCheckValue( request.toBytes() );
				listener.dpaPasscode( passcode );
			}
		}
		catch( Exception ex ) {
			session.reportError(ex);
		}
		finally {
			transport.deselect();
		}
	}
	
	public void setListener( DpaListener listener ) {
		this.listener = listener;
	}
	
	/**
	 * Empty, so a submitted request can't be stopped through this class.
	 */
	public void cancel() {
	}

	
	public boolean isDpaIdentitySupported() {
		return capabilities.supportsDpaIdentity();
	}

	public boolean isDpaResponseSupported() {
		return capabilities.supportsDpaResponse();
	}

	public boolean isDpaSignSupported() {
		return capabilities.supportsDpaSign();
	}

	public void requestDpaIdentify() throws RestrictedByPersonalisationException, BusyException {
		if ( ! capabilities.supportsDpaIdentity() ) {
			throw new RestrictedByPersonalisationException("DPA Identity is not supported.");
		}
		request = new DpaRequest();
		session.submit(this);
	}

	
	public void requestDpaResponse( long challenge ) throws RestrictedByPersonalisationException, BusyException {
		if ( ! capabilities.supportsDpaResponse() ) {
			throw new RestrictedByPersonalisationException("DPA Response is not supported.");
		}
		request = new DpaRequest();
		request.setChallenge( challenge );
		session.submit(this);
	}

	public void requestDpaSign( long challenge, long amount ) throws RestrictedByPersonalisationException, BusyException {
		if ( ! capabilities.supportsDpaSign() ) {
			throw new RestrictedByPersonalisationException("DPA Sign is not supported.");
		}
		request = new DpaRequest();
		request.setChallenge( challenge );
		request.setAmount( amount );
		
		/* The sign data is only added when both the 0x80 and 0x20 flag bits are set */
		if ( (flags & 0x80) == 0x80 && (flags & 0x20) == 0x20 ) {
			request.setData( signData );
		}
		session.submit(this);
	}

}
