/*
 * Implements pairing, application state, passcode and payment entry points over two secure element
 * channels. session2 is a passcode applet used for every read and write of the status header in
 * data object 40784. session is a mode control that sends mode commands. Public request methods
 * check preconditions, store an operation code in cachedAtc and register this object as the
 * session callback; execute then opens session2, runs the matching do-method and applies
 * handleResult and updateStateFlag to the header it returns. mapState turns a header into a
 * numeric application state for listener2, and pairing loads or creates a persisted record keyed
 * by the applet AID whose counter holds the payment mode.
 */
package com.calrolix.mpl.vmpa;

import com.calrolix.Platform;
import com.calrolix.lokmpl.BusyException;
import com.calrolix.lokmpl.Currency;
import com.calrolix.lokmpl.LicenseNotValidException;
import com.calrolix.lokmpl.RestrictedByApplicationStateException;
import com.calrolix.lokmpl.RestrictedByPersonalisationException;
import com.calrolix.lokmpl.emv.Payment;
import com.calrolix.lokmpl.emv.PaymentListener;
import com.calrolix.lokmpl.visa.CardDetails;
import com.calrolix.lokmpl.visa.Dpa;
import com.calrolix.lokmpl.visa.DpaListener;
import com.calrolix.lokmpl.visa.IssuerDetails;
import com.calrolix.lokmpl.visa.IssuerUpdates;
import com.calrolix.lokmpl.visa.VisaPal;
import com.calrolix.lokmpl.visa.VisaPalListener;
import com.calrolix.lokmpl.visa.VisaPayment;
import com.calrolix.lokmpl.visa.VisaPaymentListener;
import com.calrolix.mpl.apdu.VmpaModeControl;
import com.calrolix.mpl.applet.ApduHeader;
import com.calrolix.mpl.applet.PasscodeApplet;
import com.calrolix.mpl.common.AbstractPal;
import com.calrolix.mpl.common.CardDetailsImpl;
import com.calrolix.mpl.common.ParsedAccountDetails;
import com.calrolix.mpl.common.Passcode2;
import com.calrolix.mpl.vmpa.dpa.DpaSession;
import com.calrolix.mpl.exception.PasscodeRetryException;
import com.calrolix.mpl.issuer.IssuerConfig;
import com.calrolix.mpl.issuer.IssuerUpdateService;
import com.calrolix.mpl.issuer.IuroData;
import com.calrolix.mpl.payment.VisaPaymentController;
import com.calrolix.persistence.PersistentStoreException;
import com.calrolix.secureelement.SeConnectionException;
import com.calrolix.currency.ByteUtils;
import com.calrolix.tlv.async.AsyncTask2;

import java.io.IOException;

/**
 * Passes itself to the payment controller, DPA session and issuer update service it creates.
 */
public final class VisaPalImpl extends AbstractPal
implements
AsyncTask2,
VisaPal,
VmpaCallbacks {

    private static final String TABLE_PAIRING_NAME = "VMPA_TABLE_PAIRING";

    /**
     * Holds one pairing record per applet AID; doPairing reads and writes it and saveCounter
     * rewrites it.
     */
    private static final String TABLE_NAME = "VMPA_TABLE";

    /**
     * Operation codes stored in cachedAtc by the request methods and switched on in execute; any
     * other value makes execute only open and close the session.
     */
    private static final int OP_PAIRING = 0;

    private static final int OP_APPLICATION_STATE = 1;

    private static final int OP_ACCOUNT_DETAILS = 2;

    private static final int OP_CHANGE_PIN = 3;

    private static final int OP_CONSUMER_VERIFICATION = 4;

    /**
     * Built lazily by getPaymentHelper and dropped by close, so the next use builds a fresh
     * controller.
     */
    private VisaPaymentController payment;

    private VisaPalListener listener2;

    protected PasscodeApplet session2;

    /**
     * Created on the first getDpa call and reused; only its listener changes afterwards.
     */
    private DpaSession dpa;

    /**
     * Created on the first getIssuerUpdates call that passes every check, then returned as is.
     */
    private IssuerUpdates issuerUpdates;

    /**
     * Instance data read from the applet during pairing; null until then, and requireData throws
     * while it is.
     */
    protected VmpaInstanceData vmpaData = null;

    /**
     * Pairing record for the current applet; its counter holds the stored payment mode, with -1
     * meaning the mode is derived from payment support.
     */
    PairingRecord pairingRecord = null;

    /**
     * Data case taken from the header at the start of pairing; -1 means nothing is pending, and
     * takePendingResult resets it to -1.
     */
    private int pendingResult = -1;

    /**
     * Set by requestChangePin and cleared by doChangePin on every path.
     */
    protected Passcode2 currentPin, newPin;

    private VisaPalImpl(VisaPalListener listener, Platform platform, String aid) {
        super(listener, platform, aid);
        listener2 = listener;
        session2 = new PasscodeApplet(platform, aid);
        // session is the mode control that updateStateFlag uses and that is handed to the payment
        // controller and issuer update service, while session2 serves all header reads.
        session = new VmpaModeControl(platform.getSeConnection());
        // A failure to get the persistent store is only printed, leaving persistentStore
        // unassigned here.
        try {
            persistentStore = platform.getPersistentStore();
        } catch (PersistentStoreException e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks when-paired support first: when-paired gives 1, otherwise always-payment gives 0, and
     * neither gives 2; a payment supporting both still gets 1.
     */
    private int paymentModeFor(VisaPayment libPayment) {
        return libPayment.isWhenPairedPaymentSupported()
                ? 1
                : libPayment.isAlwaysPaymentSupported()
                        ? 0
                        : 2;
    }

    /**
     * The license key is checked and parsed before the other arguments, so a null key raises
     * LicenseNotValidException even when listener, AID or platform is also null.
     */
    public static VisaPal create(VisaPalListener listener, Platform platform, String vmpaAid, String licenseKey) throws LicenseNotValidException {

        if (licenseKey == null) {
            throw new LicenseNotValidException();
        } else {
            parseConfig(ByteUtils.fromHex(licenseKey));
        }

        if (listener == null) {
            throw new IllegalArgumentException("Listener must be provided");
        }
        if (vmpaAid == null) {
            throw new IllegalArgumentException("VMPA AID must be provided");
        }
        if (platform == null) {
            throw new IllegalArgumentException("Platform must be provided");
        }
        return new VisaPalImpl(listener, platform, vmpaAid);
    }

    /**
     * True when any of five header conditions holds; handleResult treats this as the CVM limit
     * being reached, and updateStateFlag as a reason to set the consumer pending flag.
     */
    private boolean requiresAttention(ApduHeader header) {
        return header.isByte1Bit6() //
                || header.isByte0Bit7() //
                || header.isByte1High() //
                || header.isByte0Bit6() //
                || header.isByte0High();
    }

    /**
     * Builds the controller once, passing both sessions, the instance data and the feature 35 and
     * 36 booleans as they are at that moment, so later changes to those switches do not reach an
     * existing controller.
     */
    private VisaPaymentController getPaymentHelper() throws RestrictedByApplicationStateException {

        if (payment == null) {
            VmpaInstanceData vmpaInstanceData;
            try {
                vmpaInstanceData = requireData();
            } catch (SeConnectionException e) {
                throw new RestrictedByApplicationStateException("Unable to read configuarion data from the VMPA");
            }
            payment = new VisaPaymentController(null, this, session, session2, vmpaInstanceData, platform, feature35Enabled, feature36Enabled);
        }

        return payment;
    }

    /**
     * Throws instead of returning null, so callers either get instance data or a connection
     * exception they map to their own error.
     */
    private VmpaInstanceData requireData() throws SeConnectionException {
        if (vmpaData == null) {
            throw new SeConnectionException(null, "No VMPA instance data");
        }
        return vmpaData;
    }

    private ApduHeader doPairing() throws SeConnectionException, IOException, ClassNotFoundException {

        int result;

        // The first header's data case is kept in pendingResult for takePendingResult.
        ApduHeader header = ApduHeader.of(session2.getData(40784));
        pendingResult = header.getDataCase();

        // When byte 1 bit 6 is set, the store and instance data are left alone and the result is
        // 1; otherwise the instance data is read and the pairing record checked.
        if (!header.isByte1Bit6()) {
            session2.clearRetryCounter();
            vmpaData = VmpaInstanceData.read(session2);
            byte[] maid = requireData().getMaid();

            String vmpaAid = session2.getAid();

            /* look up pairing */
            pairingRecord = null;
            // A load failure is handled like a missing record, which leads to creating a new one
            // with result 0.
            try {
                byte[] pairingBlob = persistentStore.loadRecord(TABLE_NAME, vmpaAid);
                if (pairingBlob != null) {
                    pairingRecord = PairingRecord.parse(pairingBlob);
                }
            } catch (PersistentStoreException e) {
                // ignored; treated as no pairing record
            }

            if (pairingRecord != null) {

                // A null MAID from the applet matches any stored record; result codes are 0 for a
                // new record, 1 for the same MAID and 2 for a replaced MAID.
                if (maid == null || ByteUtils.equalsBytes(maid, pairingRecord.pairingData)) {
                    loadActivationState();
                    result = 1;
                } else {
                    /* MAID differs from the stored one */
                    saveActivationState((byte) 3);
                    // The counter is reset to -1 so the payment mode is derived again from payment
                    // support below.
                    pairingRecord.pairingData = maid; /* replace MAID */
                    pairingRecord.counter = -1;
                    result = 2;
                    try {
                        persistentStore.saveRecord(TABLE_NAME, vmpaAid, pairingRecord.toBytes());
                    } catch (PersistentStoreException e) {
                    }
                }
            } else {
                /* no stored pairing record yet */
                saveActivationState((byte) 3);
                pairingRecord = new PairingRecord(maid);
                result = 0;
                try {
                    persistentStore.addRecord(TABLE_NAME, vmpaAid, pairingRecord.toBytes());
                } catch (PersistentStoreException e) {
                }

            }

            // Called here for its effects on activation state and pinRestricted; the reported
            // state is computed again from a fresh header at the end.
            mapState(header);

            VisaPaymentController pay = null;
            try {
                pay = getPaymentHelper();
            } catch (RestrictedByApplicationStateException e) {
                e.printStackTrace();
            }

            // Closed while the payment mode is applied and opened again before the header is read
            // a second time.
            session2.close();

            /* apply the stored payment mode, or derive one from the payment support */
            int paymentMode = pairingRecord.counter == -1 ? paymentModeFor(pay) : pairingRecord.counter;
            // The stored counter is used unless it is -1, as after a MAID change; then a payment
            // supporting only always-payment gets mode 0.
            pay.applyPaymentMode(paymentMode);

            /* open again to read the stored data again */
            session2.open();

            // This re-read header is the one mapped, reported and returned.
            header = ApduHeader.of(session2.getData(40784));
            if ((result == 0) || (result == 2)) {
                boolean needsUpdate = false;
                // Only for new or replaced pairings: with feature 38 off and extended pairing
                // supported, an update is required when the unsigned 16-bit value at offset 0 of
                // data object 40758 exceeds 1, so 2 sets the flag and 0 or 1 clears it.
                if (!feature38Enabled && requireData().getConfig().supportsExtendedPairing()) {
                    needsUpdate = (ByteUtils.readUnsignedShort(session2.getData(40758), 0) > 1);
                }
                saveActivationUpdateRequired(needsUpdate);
            }
        } else {
            result = 1;
        }

        // treat as (if) paired, whether it was or wasn't
        paired = true;

        // paired is already true on both branches when the state is mapped and reported with the
        // result code.
        int applicationState = mapState(header);

        listener2.pairingSuccess(result, applicationState);
        return header;
    }

    /**
     * Reports the mapped state; execute then applies handleResult and updateStateFlag to the same
     * header.
     */
    private ApduHeader doApplicationState() throws SeConnectionException {
        ApduHeader header = ApduHeader.of(session2.getData(40784));

        int applicationState = mapState(header);

        listener2.applicationState(applicationState);
        return header;
    }

    private ApduHeader doConsumerVerification() throws SeConnectionException {
        ApduHeader header = ApduHeader.of(session2.getData(40784));

        // If no passcode is obtained, the first header is returned and no listener callback is
        // made here.
        Passcode2 pc = requestPasscode(session2, (byte) 0, 3);

        if (pc != null) {

            header = ApduHeader.of(session2.getData(40784));
            // Passing the passcode makes handleResult verify it instead of asking for another.
            handleResult(header, false, pc);

            int applicationState = mapState(header);

            listener2.consumerVerificationSuccess(applicationState);
        }
        return header;
    }

    private ApduHeader doAccountDetails() throws SeConnectionException {
        ApduHeader header;
        // Account details are parsed and reported only when the passcode check succeeds; the
        // header is read on both paths so execute can finish the operation.
        if (tryPasscode(session2, (byte) 64, 1)) {
            ParsedAccountDetails accountDetails = ParsedAccountDetails.parse(session2.getRetryCounter());
            header = ApduHeader.of(session2.getData(40784));
            listener2.accountDetails(accountDetails);
        } else {
            header = ApduHeader.of(session2.getData(40784));
        }
        return header;
    }

    private ApduHeader doChangePin() throws SeConnectionException {
        ApduHeader header = null;
        try {
            session2.sendCredentials(currentPin, newPin);
            header = ApduHeader.of(session2.getData(40784));
            handleResult(header, false, newPin);

            int applicationState = mapState(header);

            listener2.changePinSuccess(applicationState);
        } catch (PasscodeRetryException e) {
            // With retries left the listener is asked to retry and the header stays null, so
            // execute closes the session without handleResult; with none left the state is read
            // and a failure reported.
            int tries = e.getRetriesLeft();
            if (tries > 0) {
                listener2.requestChangePinRetry(this, tries);
            } else {
                header = ApduHeader.of(session2.getData(40784));

                int applicationState = mapState(header);

                listener2.changePinFailure(applicationState);
            }
        } finally {
            // Both passcodes are dropped on every path, so each attempt needs them set again by
            // requestChangePin.
            currentPin = null;
            newPin = null;
        }
        return header;
    }

    /**
     * Maps the stored data header to an application state and updates the
     * PIN restriction flag.
     */
    @Override
    public int mapState(ApduHeader header) {
        // Checks run in a fixed order and the first match wins; for example a header with both
        // byte 0 bit 7 and byte 1 high maps to 5, not 3.
        int applicationState = 4;

        if (header.isByte1Bit6()) {
            // Byte 1 bit 6 gives 8 when the ATC is exhausted, otherwise 9.
            applicationState = session2.isAtcExhausted() ? 8 : 9;
        } else if (header.isByte1Bit5()) {
            applicationState = 7;
        } else if (header.isByte0Bit7()) {
            applicationState = 5;
        } else if ((header.isByte0Bit2()) || (isIssuerRefreshDue())) {
            applicationState = 4;
        } else if (header.isByte1High()) {
            applicationState = 3;
        } else if (header.isByte0Bit6()) {
            applicationState = 2;
        } else if ((header.isByte0Bit4()) || (header.isByte0High())) {
            applicationState = 1;
        } else if (isActivationUpdateRequired()) {
            applicationState = 4;
        } else {
            // Only the all-clear path writes back: it clears byte 2 bit 2 in the stored header if
            // set, clears bit 0 of activationState and persists it, then reports 0.
            if (header.isByte2Bit2()) {
                header.clearByte2Bit2();
                session2.putData(40784, header.getBytes());
            }

            activationState &= ~1;
            saveActivationState(activationState);

            applicationState = 0;
        }

        // pinRestricted depends on the header alone, following the conditions behind states 9 or
        // 8, 7, 5, 3 and 2, and ignores refresh and activation update.
        if (header.isByte1Bit6() || header.isByte1Bit5() || header.isByte0Bit7() || header.isByte1High()
                || header.isByte0Bit6()) {
            pinRestricted = true;
        } else {
            pinRestricted = false;
        }

        return applicationState;
    }

    // runs the requested operation; each one reports to the listener
    @Override
    public void execute() {
        try {
            // An open failure is reported and nothing else runs.
            session2.open();
        } catch (Exception e) {
            reportSecureElementError(e);
            return;
        }

        /* all operations return back an apdu header */
        ApduHeader header = null;
        try {
            // cachedAtc holds the operation code set by the last request method.
            switch (cachedAtc) {
            case OP_PAIRING:
                header = doPairing();
                break;
            case OP_APPLICATION_STATE:
                header = doApplicationState();
                break;
            case OP_CHANGE_PIN:
                header = doChangePin();
                break;
            case OP_ACCOUNT_DETAILS:
                header = doAccountDetails();
                break;
            case OP_CONSUMER_VERIFICATION:
                header = doConsumerVerification();
                break;
            default:
                break;
            }
        } catch (Exception e) {
            // An exception leaves header unassigned, so the finally block closes the session and
            // no follow-up runs.
            reportSecureElementError(e);
        } finally {
            // without a header the session is closed here
            if (header == null) {
                session2.close();
            }
        }

        // Only a returned header gets the follow-up: non-silent handleResult without a passcode,
        // then closing session2, then updateStateFlag on the mode control.
        if (header != null) {
            handleResult(header, false, null);
            session2.close();
            updateStateFlag(header);
        }
    }

    @Override
    public void handleResult(ApduHeader header, boolean silent, Passcode2 passcode) {
        // requiresAttention picks the branch, and isEnabled on session2 decides whether a pending
        // passcode flag (byte 3 high) is acted on.
        boolean hasCvmLimitBeenReached = requiresAttention(header);
        boolean requireCvm = session2.isEnabled();

        // Nothing happens while byte 1 bit 6 is set.
        if (!header.isByte1Bit6())
        {
            if (hasCvmLimitBeenReached) {

                // Byte 3 is marked high and written back in every case except when it is clear,
                // passcodes go in one go and consumer verification is supported.
                final boolean hasExcessiveConsumerRequest = !header.isByte3High() && submitPasscodesInOneGo()
                        && requireData().getConfig().supportsConsumerVerification();

                if (!hasExcessiveConsumerRequest) {
                    header.setByte3High(true);
                    session2.putData(40784, header.getBytes());
                }

                /* remove the key from the applet */
                if (feature36Enabled) {
                    try {
                        // A retry exception from this command is ignored.
                        session2.sendPasscodeCommand(0, (Passcode2)null);
                    } catch (PasscodeRetryException e) {
                        // ignore
                    }
                }

            } else {

                // Cvm Limit has not been reached
                if (!hasCvmLimitBeenReached) {

                    if (requireCvm) {

                        // Byte 3 high means a passcode is pending; it is cleared below unless
                        // verification ends early.
                        if (header.isByte3High()) {

                            // When silent or consumer verification is unsupported, no passcode is
                            // asked for and byte 3 is simply cleared.
                            if (!silent && requireData().getConfig().supportsConsumerVerification()) {

                                if (passcode == null) {

                                    // no passcode given, so request it
                                    if (requestPasscode(session2, (byte) 0, 10) == null) {
                                        // A declined request returns with byte 3 still set.
                                        return;
                                    }

                                    if (feature36Enabled) {
                                        if (!session2.isLocked())
                                        {
                                            try {
                                                // The passcode kept as session data is sent as
                                                // command 1 only when present and the applet is not
                                                // locked.
                                                Passcode2 pc = (Passcode2)getSessionData();
                                                if (pc != null)
                                                {
                                                    session2.sendPasscodeCommand(1, pc);
                                                }
                                            } catch (PasscodeRetryException e) {
                                                // ignore this failure and proceed
                                            }
                                        }
                                    }
                                }

                                else   // verify the given passcode and add the key
                                {
                                    try {
                                        // A failed verification returns early, so byte 3 stays
                                        // high.
                                        session2.verifyPasscode((byte) 0, passcode);
                                        if (feature36Enabled) {
                                            if (!session2.isLocked())
                                            {
                                                session2.sendPasscodeCommand(1, passcode);
                                            }
                                        }
                                    } catch (PasscodeRetryException e) {
                                        return;
                                    }
                                }
                            }

                            // Written back so the stored header no longer shows a pending
                            // passcode.
                            header.setByte3High(false);
                            session2.putData(40784, header.getBytes());
                        } else if (feature36Enabled)
                        {
                            // With byte 3 already clear, feature 36 on and an unlocked applet, the
                            // payment controller verifies the PIN with argument 10; a controller
                            // that cannot be built is only printed.
                            if (!session2.isLocked())
                            {
                                try {
                                    getPaymentHelper().verifyPin(10);
                                } catch (RestrictedByApplicationStateException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void cancel() {
    }

    @Override
    public void saveCounter(int counter) {
        // Stores the value in the pairing record and persists it under applicationId, ignoring
        // store and serialisation errors, then clears bit 1 of activationState; pairingRecord must
        // already be set, as doPairing does on its main path.
        pairingRecord.counter = counter;
        try {
            persistentStore.saveRecord(TABLE_NAME, applicationId, pairingRecord.toBytes());
        } catch (PersistentStoreException | IOException e) {
        }

        activationState &= ~2;
        saveActivationState(activationState);

    }

    /**
     * Sets or clears the consumer pending flag of the mode control from the
     * header state.
     *
     * @param header
     */
    @Override
    public void updateStateFlag(ApduHeader header) {

        // Only when feature 35 is off; in the mode control, setting the first flag sends the
        // mandatory only mode and clearing the last one resends the pending mode.
        if (!this.feature35Enabled) {
            if (requiresAttention(header)) {
                session.addFlags(VmpaModeControl.FLAG_CONSUMER_PENDING);
            } else {
                session.removeFlags(VmpaModeControl.FLAG_CONSUMER_PENDING);
            }
        }
    }

    /**
     * Clears the pairing record flag when requested and persists the record.
     */
    public void clearPairingFlag(boolean isPairingSuccessful) {
        // On failure the record is still persisted, with its flags unchanged.
        if (isPairingSuccessful) {
            pairingRecord.flags &= ~1;
        }
        pairingRecord.persist(persistentStore, applicationId);
    }

    @Override
    public void cancelRequest() {
        // A payment controller, if built, is forced to time out before the session is reset.
        if(payment != null) {
            payment.forceTimeout();
        }
        resetSession();
    }

    @Override
    public void close() {
        super.close();
        // session2 is opened only to clear its retry counter, and a connection error is ignored so
        // the payment reset below still runs.
        try {
            session2.open();
            try {
                session2.clearRetryCounter();
            } finally {
                session2.close();
            }
        } catch (SeConnectionException e) {
        }

        // The controller is reset and dropped so getPaymentHelper builds a new one.
        if (payment != null) {
            payment.reset();
            payment = null;
        }
    }

    @Override
    public CardDetails getCardDetails() throws RestrictedByApplicationStateException {
        // Requires pairing; any failure while reading instance data becomes
        // RestrictedByApplicationStateException.
        if (!paired) {
            throw new RestrictedByApplicationStateException("VMA not paired with VMPA");
        }
        try {
            VmpaInstanceData data = requireData();

            String partialPan = data.getPartialPan();

            Currency billingCurrency = data.getCurrency();
            final int accountType;
            // Credit is checked first: 2 for credit, 1 for debit, 0 for neither, so a config
            // reporting both gives 2.
            if (data.getConfig().isCredit()) {
                accountType = 2;
            } else if (data.getConfig().isDebit()) {
                accountType = 1;
            } else {
                accountType = 0;
            }

            String productId;
            byte[] productIdBytes = data.getProductId();
            // Missing product and service IDs stay null instead of becoming hex strings.
            if (productIdBytes != null) {
                productId = ByteUtils.toHex(productIdBytes);
            } else {
                productId = null;
            }
            String serviceId;
            byte[] serviceIdBytes = data.getServiceId();
            if (serviceIdBytes != null) {
                serviceId = ByteUtils.toHex(serviceIdBytes);
            } else {
                serviceId = null;
            }
            return new CardDetailsImpl(partialPan, billingCurrency, accountType, data.getCustomerId(), productId, serviceId,
                    data.getMaid());

        } catch (Exception e) {
            throw new RestrictedByApplicationStateException("Unable to read partial pan from the VMPA");
        }
    }

    @Override
    public Dpa getDpa(DpaListener listener)
            throws RestrictedByPersonalisationException, RestrictedByApplicationStateException, IllegalArgumentException {
        // Checks run in order: pairing, listener, instance data, DPA support, then terminal
        // country code.
        if (!paired) {
            throw new RestrictedByApplicationStateException("VMA not paired with VMPA");
        }

        if (listener == null) {
            throw new IllegalArgumentException("DPA listenber not specified");
        }

        VmpaInstanceData data;
        try {
            data = requireData();
        } catch (SeConnectionException e) {
            throw new RestrictedByApplicationStateException("Unable to read configuarion data from the VMPA");
        }

        if (!isDpaSupported()) {
            throw new RestrictedByPersonalisationException("DPA functionality not supported.");
        }

        if (data.getTerminalCountryCode() == null) {
            throw new RestrictedByPersonalisationException("Terminal Country Code has not been retrieved from the VMPA");
        }

        // The session is created once and its listener replaced on each call.
        if (dpa == null) {
            dpa = new DpaSession(this, session2, data);
        }
        dpa.setListener(listener);
        return dpa;
    }

    @Override
    public IssuerDetails getIssuerDetails() throws RestrictedByApplicationStateException {
        if (!paired) {
            throw new RestrictedByApplicationStateException("VMA not paired with VMPA");
        }

        try {
            return requireData().getIssuerInfo();
        } catch (SeConnectionException e) {
            throw new RestrictedByApplicationStateException("Unable to read configuarion data from the VMPA");
        }
    }

    @Override
    public IssuerUpdates getIssuerUpdates() throws RestrictedByPersonalisationException, RestrictedByApplicationStateException {
        // Requires pairing, instance data, issuer update support, and IURO, MAID and terminal
        // country code, each failure with its own message.
        if (!paired) {
            throw new RestrictedByApplicationStateException("VMA not paired with VMPA");
        }

        VmpaInstanceData data;
        try {
            data = requireData();
        } catch (SeConnectionException e) {
            throw new RestrictedByApplicationStateException("Unable to read configuarion data from the VMPA");
        }

        if (!isIssuerUpdatesSupported()) {
            throw new RestrictedByPersonalisationException("Mobile Gateway functionality not supported");
        }

        if (data.getIuro() == null) {
            throw new RestrictedByPersonalisationException("IURO has not been retrieved from the VMPA");
        }

        if (data.getMaid() == null) {
            throw new RestrictedByPersonalisationException("MAID has not been retrieved from the VMPA");
        }

        if (data.getTerminalCountryCode() == null) {
            throw new RestrictedByPersonalisationException("Terminal Country Code has not been retrieved from the VMPA");
        }

        if (issuerUpdates == null) {
            issuerUpdates = new IssuerUpdateService(this, session2, session, feature35Enabled, platform, data);
        }

        return issuerUpdates;
    }

    @Override
    public Payment getPayment(PaymentListener listener)
            throws RestrictedByApplicationStateException, RestrictedByPersonalisationException {
        // A listener of the more specific payment type goes to the overload that builds the
        // controller; any other goes to the base class.
        if (listener instanceof VisaPaymentListener) {
            return getPayment((VisaPaymentListener)listener);
        }
        return super.getPayment(listener);
    }

    @Override
    public VisaPayment getPayment(VisaPaymentListener listener)
            throws RestrictedByApplicationStateException, RestrictedByPersonalisationException {
        if (!paired) {
            throw new RestrictedByApplicationStateException("VMA not paired with VMPA");
        }

        if (payment == null) {
            // getPaymentHelper stores the controller in payment, which then receives the listener.
            getPaymentHelper();
        }
        payment.setPaymentListener(listener);
        return payment;
    }

    @Override
    public boolean isAccountDetailsSupported() throws RestrictedByApplicationStateException {
        // Like the other support checks, requires pairing and turns any failure reading the config
        // into RestrictedByApplicationStateException.
        if (!paired) {
            throw new RestrictedByApplicationStateException("VMA not paired with VMPA");
        }

        try {
            return requireData().getConfig().supportsAccountDetails();
        } catch (Exception e) {
            throw new RestrictedByApplicationStateException("Unable to read configuarion data from the VMPA");
        }
    }

    @Override
    public boolean isActivated() {
        // True only when activationState is 0, that is no bit set; isActivated2 returns the
        // opposite.
        return activationState == 0;
    }
    @Override
    public boolean isActivated2() {
        return activationState != 0;
    }

    @Override
    public boolean isChangePinSupported() throws RestrictedByApplicationStateException {
        if (!paired) {
            throw new RestrictedByApplicationStateException("VMA not paired with VMPA");
        }

        try {
            return requireData().getConfig().supportsChangePin();
        } catch (Exception e) {
            throw new RestrictedByApplicationStateException("Unable to read configuarion data from the VMPA");
        }
    }

    @Override
    public boolean isDpaSupported() throws RestrictedByApplicationStateException {
        if (!paired) {
            throw new RestrictedByApplicationStateException("VMA not paired with VMPA");
        }

        try {
            return requireData().getConfig().supportsDpa();
        } catch (Exception e) {
            throw new RestrictedByApplicationStateException("Unable to read configuarion data from the VMPA");
        }
    }

    @Override
    public boolean isIssuerUpdatesSupported() throws RestrictedByApplicationStateException {
        if (!paired) {
            throw new RestrictedByApplicationStateException("VMA not paired with VMPA");
        }

        try {
            return requireData().getConfig().supportsIssuerUpdates();
        } catch (Exception e) {
            throw new RestrictedByApplicationStateException("Unable to read configuarion data from the VMPA");
        }
    }

    @Override
    public boolean isIssuerRefreshDue() {
        // Only with an IURO whose flag 08 is set: due when the latest update plus the multiplier
        // in days is before now, for example multiplier 3 adds 259200000 ms; the long literal
        // keeps multiplier 30 (2592000000 ms) from overflowing int.
        VmpaInstanceData vmpaInstanceData = requireData();
        IuroData iuroData = vmpaInstanceData.getIuro();

        if ((iuroData != null) && (iuroData.isFlag08())) {
            return iuroData.getLimitMultiplier() * 86400000L
                    + IssuerConfig.load(this.persistentStore, vmpaInstanceData).getLatestUpdate() < System.currentTimeMillis();
        }

        // Without an IURO or its flag 08, a refresh is never due.
        return false;
    }

    @Override
    public VisaPalListener getListener() {
        return listener2;
    }

    @Override
    public int takePendingResult() {
        // Returns the pending data case once and resets it to -1, so a second call gives -1.
        int result = pendingResult;
        pendingResult = -1;
        return result;
    }

    @Override
    public void requestAccountDetails()
            throws BusyException, RestrictedByApplicationStateException, RestrictedByPersonalisationException {
        // Request methods only validate and record an operation code; execute reads that code and
        // does the work.
        if (!paired) {
            throw new RestrictedByApplicationStateException("VMA not paired with VMPA");
        }

        VmpaInstanceData data;
        try {
            data = requireData();
        } catch (SeConnectionException e1) {
            throw new RestrictedByApplicationStateException("Unable to read configuarion data from the VMPA");
        }
        // A null config is raised as an application state problem, unsupported account details as
        // a personalisation one.
        VmpaConfig control = data.getConfig();
        if (control == null) {
            throw new RestrictedByApplicationStateException("VMA Configuration can't be retrieved from the VMPA");
        }
        if (!control.supportsAccountDetails()) {
            throw new RestrictedByPersonalisationException("Account details not supported by personalisation");
        }
        // Records the account details code for execute and registers this object as the session
        // callback.
        cachedAtc = OP_ACCOUNT_DETAILS;
        setSessionCallback(this);
    }

    @Override
    public void requestApplicationState() throws BusyException, RestrictedByApplicationStateException {
        if (!paired) {
            throw new RestrictedByApplicationStateException("VMA not paired with VMPA");
        }
        cachedAtc = OP_APPLICATION_STATE;
        setSessionCallback(this);
    }

    @Override
    public void requestChangePin(String currentPc, String newPc)
            throws IllegalArgumentException, RestrictedByPersonalisationException, RestrictedByApplicationStateException,
            BusyException {
        if (!paired) {
            throw new RestrictedByApplicationStateException("VMA not paired with VMPA");
        }
        // A missing new passcode is rejected before any state changes.
        if (newPc == null) {
            throw new IllegalArgumentException("Missing passcode");
        }
        // Without a current passcode the empty passcode is used and the config checks are skipped,
        // so change-pin support is enforced only when a current passcode is given.
        if (currentPc == null) {
            currentPin = Passcode2.EMPTY_PASSCODE;
        } else {
            VmpaInstanceData data;
            try {
                data = requireData();
            } catch (SeConnectionException e1) {
                throw new RestrictedByApplicationStateException("Unable to read configuarion data from the VMPA");
            }
            VmpaConfig control = data.getConfig();
            if (control == null) {
                throw new RestrictedByApplicationStateException("VMA Configuration can't be retrieved from the VMPA");
            }
            if (!control.supportsChangePin()) {
                throw new RestrictedByPersonalisationException("Change passcode not supported");
            }
            currentPin = new Passcode2(currentPc);
        }
        newPin = new Passcode2(newPc);
        // execute runs doChangePin with these two passcodes.
        cachedAtc = OP_CHANGE_PIN;
        setSessionCallback(this);
    }

    @Override
    public void requestConsumerVerification() throws BusyException, RestrictedByApplicationStateException {
        if (!paired) {
            throw new RestrictedByApplicationStateException("VMA not paired with VMPA");
        }
        cachedAtc = OP_CONSUMER_VERIFICATION;
        setSessionCallback(this);
    }

    @Override
    public void requestPairing() throws BusyException, RestrictedByApplicationStateException {
        // Refused once paired is set; doPairing sets it even when the header showed byte 1 bit 6.
        if (paired) {
            throw new RestrictedByApplicationStateException("VMA already paired with VMPA");
        }
        cachedAtc = OP_PAIRING;
        setSessionCallback(this);
    }
}
