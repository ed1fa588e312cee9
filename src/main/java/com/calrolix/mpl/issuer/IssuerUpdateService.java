/*
 * Exposes balance enquiry, issuer update, security code, top-up and unload behind IssuerUpdates
 * and runs them as an async task. Each request method stores the request in shared fields, checks
 * it against the personalisation capabilities and then submits this object through VmpaCallbacks.
 * execute later reads those fields, runs a new IssuerUpdateSession and then drops it, and cancel
 * forwards to the session only while one is running. The capability queries read the
 * personalisation directly.
 */
package com.calrolix.mpl.issuer;

import com.calrolix.Platform;
import com.calrolix.lokmpl.BusyException;
import com.calrolix.lokmpl.RestrictedByPersonalisationException;
import com.calrolix.lokmpl.visa.IssuerUpdates;
import com.calrolix.lokmpl.visa.IssuerUpdatesListener;
import com.calrolix.mpl.apdu.VmpaModeControl;
import com.calrolix.mpl.vmpa.Capabilities;
import com.calrolix.mpl.vmpa.VmpaCallbacks;
import com.calrolix.mpl.vmpa.VmpaInstanceData;
import com.calrolix.mpl.applet.PasscodeApplet;
import com.calrolix.tlv.async.AsyncTask2;

public class IssuerUpdateService implements AsyncTask2, IssuerUpdates {
	/**
	 * listener, consumerInitiated, requestType and amount describe the pending request. execute
	 * uses whatever the latest request method stored.
	 */
	private IssuerUpdatesListener listener;
	private boolean consumerInitiated;
	private byte requestType;
	private long amount;
	private IssuerUpdateSession session;
	private VmpaCallbacks issuerConfig;
	private PasscodeApplet transport;
	private VmpaModeControl secureElement;
	protected boolean online = false;
	private VmpaInstanceData personalisation;
	protected Platform platform;

	
	public IssuerUpdateService( VmpaCallbacks _issuerConfig, PasscodeApplet transport, VmpaModeControl secureElement, boolean online, Platform platform, VmpaInstanceData personalisation) {
		this.issuerConfig = _issuerConfig;
		this.transport = transport;
		this.secureElement = secureElement;
		this.online = online;
		this.platform = platform;
		this.personalisation = personalisation;
	}
	
	/**
	 * Checks the capability that the stored request type needs, and any other type raises
	 * IllegalArgumentException. For -27 the sign of amount decides: 0 or more is checked as a
	 * top-up and below 0 as an unload. So requestUnload(l, 500) stores -500 and is checked as an
	 * unload.
	 */
	private void checkSupported() throws IllegalArgumentException, RestrictedByPersonalisationException{
		Capabilities capabilities = personalisation.getCapabilities();
		
		switch (requestType){
		case -29 : // balance enquiry
			if (!capabilities.supportsBalanceEnquiry()){
				throw new RestrictedByPersonalisationException("Balance enquires aren't supported by the personalisation");
			}
			break;
		case -23 : // security code
			if (!capabilities.supportsSecurityCode()){
				throw new RestrictedByPersonalisationException("Security code generation isn't supported by the personalisation");
			}
			break;
		case -30: // issuer update
			if (consumerInitiated){
				if (!capabilities.supportsConsumerInitiated()){
					throw new RestrictedByPersonalisationException("Consumer initiated updates aren't supported by the personalisation");
				}
			} else {
				if (!capabilities.supportsIssuerUpdate()){
					throw new RestrictedByPersonalisationException("Issuer updates aren't supported by the personalisation");
				}
			}
			break;
		case -27 : // top-up or unload
			if (amount>=0){
				if (!capabilities.supportsTopUp()){
					throw new RestrictedByPersonalisationException("Top-ups aren't supported by the personalisation");
				}
			} else {
				if (!capabilities.supportsUnload()){
					throw new RestrictedByPersonalisationException("Unloads aren't supported by the personalisation");
				}
			}
			break;
		default:
			throw new IllegalArgumentException("Unknown request type");
		}
	}

	@Override
	public void execute() {
		// Each run gets a fresh session built from the constructor arguments. The last
		// startTransaction argument is null.
		session = new IssuerUpdateSession(this.issuerConfig, this.transport, this.secureElement, this.online, this.platform, this.personalisation);
		try {
			// These two exceptions are printed and swallowed, so execute passes nothing to the
			// listener for them. Other runtime exceptions propagate.
			session.startTransaction(requestType, listener, consumerInitiated, amount, null);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (RestrictedByPersonalisationException e) {
			e.printStackTrace();
		}
		// Clearing the reference makes a later cancel do nothing once the run has ended.
		session=null;
	}

	@Override
	public void cancel() {
		if (session!=null){
			session.cancel();
			session=null;
		}
	}

	@Override
	public boolean isBalanceEnquirySupported() {
		return personalisation.getCapabilities().supportsBalanceEnquiry();
	}

	/* (non-Javadoc)
	 * @see com.calrolix.lokmpl.visa.IssuerUpdates#isConsumerInitiatedIssuerUpdateSupported()
	 */
	public boolean isConsumerInitiatedIssuerUpdateSupported() {
		return personalisation.getCapabilities().supportsConsumerInitiated();
	}

	/* (non-Javadoc)
	 * @see com.calrolix.lokmpl.visa.IssuerUpdates#isSecurityCodeGenerationSupported()
	 */
	public boolean isSecurityCodeGenerationSupported() {
		return personalisation.getCapabilities().supportsSecurityCode();
	}

	/* (non-Javadoc)
	 * @see com.calrolix.lokmpl.visa.IssuerUpdates#isStateHandledByIssuerUpdate(int)
	 */
	public boolean isStateHandledByIssuerUpdate(int state) {
		// Returns false for every state when issuer updates aren't supported. Otherwise it returns
		// true only for states 2, 3, 4 and 7.
		if (!personalisation.getCapabilities().supportsIssuerUpdate()){
			return false;
		}
		boolean rv = false;
		switch (state){
		case 2 : rv = true; break;
		case 3 : rv = true; break;
		case 4 : rv = true; break;
		case 7 : rv = true; break;
		}
		
		return rv;
	}

	/* (non-Javadoc)
	 * @see com.calrolix.lokmpl.visa.IssuerUpdates#isTopUpSupported()
	 */
	public boolean isTopUpSupported() {
		return personalisation.getCapabilities().supportsTopUp();
	}

	/* (non-Javadoc)
	 * @see com.calrolix.lokmpl.visa.IssuerUpdates#isUnloadSupported()
	 */
	public boolean isUnloadSupported() {
		return personalisation.getCapabilities().supportsUnload();
	}

	/* (non-Javadoc)
	 * @see com.calrolix.lokmpl.visa.IssuerUpdates#requestBalanceEnquiry(com.calrolix.lokmpl.visa.IssuerUpdatesListener)
	 */
	public void requestBalanceEnquiry(IssuerUpdatesListener listener)
			throws RestrictedByPersonalisationException,
			IllegalArgumentException, BusyException {
		// amount is reset to 0 because execute passes it to startTransaction for every request
		// type.
		consumerInitiated = true;
		this.listener = listener;
		requestType = -29;
		amount = 0;
		// The fields are set before the check, so a rejected request still leaves them changed.
		// submit is reached only if the check passes.
		checkSupported();
		issuerConfig.submit(this);
	}

	/* (non-Javadoc)
	 * @see com.calrolix.lokmpl.visa.IssuerUpdates#requestIssuerUpdate(boolean, com.calrolix.lokmpl.visa.IssuerUpdatesListener)
	 */
	public void requestIssuerUpdate(boolean consumerInitiated,
			IssuerUpdatesListener listener)
			throws RestrictedByPersonalisationException,
			IllegalArgumentException, BusyException {
		// Unlike the other requests, the caller chooses consumerInitiated, and that choice selects
		// the capability checked.
		this.consumerInitiated = consumerInitiated;
		this.listener = listener;
		requestType = -30;
		amount = 0;
		checkSupported();
		issuerConfig.submit(this);
	}

	/* (non-Javadoc)
	 * @see com.calrolix.lokmpl.visa.IssuerUpdates#requestSecurityCode(com.calrolix.lokmpl.visa.IssuerUpdatesListener)
	 */
	public void requestSecurityCode(IssuerUpdatesListener listener)
			throws RestrictedByPersonalisationException,
			IllegalArgumentException, BusyException {
		consumerInitiated = true;
		this.listener = listener;
		requestType = -23;
		amount = 0;
		checkSupported();
		issuerConfig.submit(this);
	}

	/* (non-Javadoc)
	 * @see com.calrolix.lokmpl.visa.IssuerUpdates#requestTopup(com.calrolix.lokmpl.visa.IssuerUpdatesListener, long)
	 */
	public void requestTopup(IssuerUpdatesListener listener, long amount)
			throws RestrictedByPersonalisationException,
			IllegalArgumentException, BusyException {
		consumerInitiated = true;
		this.listener = listener;
		requestType = -27;
		// A negative amount passed here is checked as an unload, not a top-up.
		this.amount = amount;
		checkSupported();
		issuerConfig.submit(this);
	}

	/* (non-Javadoc)
	 * @see com.calrolix.lokmpl.visa.IssuerUpdates#requestUnload(com.calrolix.lokmpl.visa.IssuerUpdatesListener, long)
	 */
	public void requestUnload(IssuerUpdatesListener listener, long amount)
			throws RestrictedByPersonalisationException,
			IllegalArgumentException, BusyException {
		consumerInitiated = true;
		this.listener = listener;
		requestType = -27;
		// Stored negated, so checkSupported and startTransaction receive 250 as -250.
		this.amount = -amount;
		checkSupported();
		issuerConfig.submit(this);
	}

}
