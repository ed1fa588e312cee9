/*
 * Base PAL that holds the state shared by card sessions. Feature flags are parsed from the
 * application configuration into static fields. The activation state, the update-required flag and
 * the last ATC are kept as records in one config table, and the pairing and PIN-restriction flags
 * live in fields. One AsyncRequestThread, acquired in the constructor, carries both scheduled
 * session steps and values handed back by the host: submitPin and pushSessionData post into it,
 * while verifyPasscode and getSessionData read from it. Subclasses supply isActivated2.
 */
package com.calrolix.mpl.common;

import com.calrolix.Platform;
import com.calrolix.lokmpl.BusyException;
import com.calrolix.lokmpl.LicenseNotValidException;
import com.calrolix.lokmpl.RestrictedByApplicationStateException;
import com.calrolix.lokmpl.RestrictedByPersonalisationException;
import com.calrolix.lokmpl.emv.Pal;
import com.calrolix.lokmpl.emv.PalListener;
import com.calrolix.lokmpl.emv.Payment;
import com.calrolix.lokmpl.emv.PaymentListener;
import com.calrolix.mpl.apdu.VmpaModeControl;
import com.calrolix.mpl.config.AppConfiguration;
import com.calrolix.mpl.exception.PinVerificationException;
import com.calrolix.persistence.PersistentStore;
import com.calrolix.persistence.PersistentStoreException;
import com.calrolix.secureelement.SeConnectionException;
import com.calrolix.currency.ByteUtils;
import com.calrolix.tlv.async.AsyncRequestThread;
import com.calrolix.tlv.async.AsyncTask2;
import com.calrolix.tlv.async.TaskBusyException;

public abstract class AbstractPal implements Pal, PalSession {

    /**
     * 24 hours in milliseconds, 86,400,000, which fits int arithmetic before widening to long.
     */
    protected static final long    DAY_MILLIS              = 24 * 60 * 60 * 1000;

    protected static final byte    FLAG_TRUE               = 1;
    /**
     * Values stored as the single byte of the activation record; loadActivationState uses 0 when
     * no record exists.
     */
    protected static final byte    STATE_ACTIVATED         = 2;
    protected static final byte    STATE_DEACTIVATED       = 3;

    protected static final String  KEY_IS_ACTIVATING                  = "CONFIG_TABLE_IS_ACTIVATING";
    protected static final String  KEY_UPDATE_REQUIRED                = "CONFIG_TABLE_IS_ACTIVATING_UPDATE_REQUIRED";
    protected static final String  KEY_LAST_ATC             = "CONFIG_TABLE_LAST_ATC";
    private static final String     LOG_TAG                 = "LokMpl";
    private static final String     CONFIG_TABLE_NAME       = "CONFIG_TABLE";

    /**
     * The flags are static, so each parseConfig call overwrites them for every instance in the
     * process.
     */
    protected static boolean          feature35Enabled      = false;
    protected static boolean          feature36Enabled      = false;

    /**
     * Bit n holds feature 49+n; parseConfig only ORs bits into it.
     */
    private static int                featureMask           = 0;
    private static boolean            feature37Enabled      = false;
    protected static boolean          feature38Enabled      = false;
    private static boolean            feature34Enabled      = false;
    private static boolean            feature39Enabled      = false;


    protected VmpaModeControl    session;

    protected PersistentStore    persistentStore;
    protected byte               activationState;

    protected boolean            pinRestricted;

    /**
     * Starts at -1, the same value getLastAtc returns when no ATC is stored.
     */
    protected int                cachedAtc             = -1;

    /**
     * Volatile, so a write by one thread, such as the reset in close, is seen by isPaired on
     * another.
     */
    protected volatile boolean      paired                = false;

    protected PalListener        listener;
    protected Platform            platform;

    protected String             applicationId;
    /**
     * Released and set to null by close; every method except setSessionCallback dereferences it
     * without a null check, so they must not run after close.
     */
    private AsyncRequestThread  secureSession;


    /**
     * Create a new PAL instance
     *
     * @param listener The PAL handler
     * @param platform The platform implementation
     * @param applicationId The application's AID
     */
    public AbstractPal(PalListener listener, Platform platform, String applicationId) {
        this.listener = listener;
        this.platform = platform;
        this.applicationId = applicationId;

        // Acquired once per instance and held until close.
        secureSession = AsyncRequestThread.acquire();
    }

    /**
     * Validates and loads the configuration only when bytes are given; with null, the flags come
     * from a fresh AppConfiguration. A LicenseNotValidException from validate or load propagates
     * before any static flag is touched.
     */
    protected static AppConfiguration parseConfig(byte[] applicationConfiguration) throws LicenseNotValidException {
        AppConfiguration config = new AppConfiguration();

        if (applicationConfiguration != null) {
            config.setProduct(LOG_TAG);
            config.validate(applicationConfiguration);
            config.load(applicationConfiguration);
        }

        feature34Enabled = config.isEnabled(34);
        feature35Enabled = config.isEnabled(35);
        feature36Enabled = config.isEnabled(36);
        feature37Enabled = config.isEnabled(37);
        feature38Enabled = config.isEnabled(38);
        feature39Enabled = config.isEnabled(39);

        // features 49..64 are packed into the mask, one bit each
        for(int bit = 0, feature = 49; feature < 65; feature++, bit++) {
            // Example: with features 49 and 51 enabled the mask gains 0b101 = 5, and feature 64
            // maps to bit 15.
            if(config.isEnabled(feature))
                featureMask |= 1 << bit;
        }

        return config;
    }


    /**
     * Returns the verified passcode, or null when the host posts null or no retries remain.
     * skipSignalling omits only the first requestPin prompt; each failed attempt with retries left
     * is still announced through requestPinRetry.
     */
    private Passcode2 verifyPasscode(CardCommands session, byte passcodeIdtag, int pinTryCount, boolean skipSignalling) {

        if (!skipSignalling) {
            listener.requestPin(this, pinTryCount);
        }

        while (true) {
            // The cast means any value posted while a passcode is awaited must be a Passcode2 or
            // null.
            Passcode2 pin = (Passcode2)secureSession.awaitResult();

            if (pin == null) {
                return null;
            }

            try {
                session.verifyPasscode(passcodeIdtag, pin);
                // A correct passcode lifts the restriction set by an earlier exhausted attempt.
                this.pinRestricted = false;

                return pin;
            } catch (PinVerificationException error) {
                int tryCount = error.getRetriesRemaining();

                // Example: a wrong passcode with 2 retries left re-prompts and loops; with 0 left
                // the PAL becomes PIN-restricted and reports failure code 2.
                if (tryCount > 0) {
                    listener.requestPinRetry(this, tryCount);
                } else {
                    pinRestricted = true;
                    listener.pinFailure(2);
                    return null;
                }
            }
        }
    }

    public static boolean isFeature34Enabled() {
        return feature34Enabled;
    }


    public static int getFeatureMask() {
        return featureMask;
    }

    public static boolean isFeature39Enabled() {
        return feature39Enabled;
    }

    public static boolean isFeature37Enabled() {
        return feature37Enabled;
    }

    /**
     * Feature 34: the PAL runs without a paired host, so the first payment mode it applies is only
     * a support check.
     */
    public static boolean isStandalone() {
        // Reads the same static flag as isFeature34Enabled.
        return feature34Enabled;
    }

    /**
     * Feature 37: reading the transaction log needs the passcode.
     */
    public static boolean isLogProtected() {
        // Reads the same static flag as isFeature37Enabled.
        return feature37Enabled;
    }

    /**
     * Feature 39: with consumer verification supported, reaching the CVM limit does not mark a
     * verification as owed in the header.
     */
    protected boolean submitPasscodesInOneGo() {
        return feature39Enabled;
    }


    /**
     * Updates the field first; a store failure is ignored, so the field and the stored record can
     * then disagree.
     */
    protected void saveActivationState(byte state) {
        this.activationState = state;

        byte activationByte[] = {state};
        try {
            platform.getPersistentStore().saveRecord(CONFIG_TABLE_NAME, KEY_IS_ACTIVATING, activationByte);
        } catch (PersistentStoreException e) {
        }
    }

    @Override
    public void saveLastAtc(int atc) {
        // Stored as 8 bytes through writeLong so that getLastAtc can read it back with readLong.
        byte[] atcBytes = new byte[8];
        ByteUtils.writeLong(atc, atcBytes, 0);

        try {
            platform.getPersistentStore().saveRecord(CONFIG_TABLE_NAME, KEY_LAST_ATC, atcBytes);
        } catch (PersistentStoreException e) {
        }
    }

    @Override
    public void setSessionCallback(AsyncTask2 callback) throws BusyException {
        try {
            // After close the session is null and the callback is dropped without an error.
            if(secureSession != null)
                secureSession.schedule(callback);
        } catch (TaskBusyException ex) {
            // Keeps the message but converts the type to the PAL's BusyException.
            BusyException busy = new BusyException(ex.getMessage());
            throw busy;
        }
    }

    @Override
    public void reportSecureElementError(Exception error) {
        // Only SeConnectionException is mapped; any other error becomes an unchecked
        // RuntimeException carrying its message.
        if (!(error instanceof SeConnectionException))
            throw new RuntimeException(error.getMessage());

        int errorType;
        // Reasons 0, 1, 2 and 5 pass through unchanged, 3 becomes 4, and any other reason,
        // including 4, becomes 3.
        switch (((SeConnectionException)error).getReason()) {
        case 0:
            errorType = 0;
            break;
        case 1:
            errorType = 1;
            break;
        case 2:
            errorType = 2;
            break;
        case 3:
            errorType = 4;
            break;
        case 5:
            errorType = 5;
            break;
        default:
            errorType = 3;
            break;
        }

        listener.secureElementCommunicationError(errorType);
    }

    @Override
    public void pushSessionData(Object data) {
        // Posts to the same secure session whose awaitResult both getSessionData and
        // verifyPasscode read.
        secureSession.postResult(data);
    }


    @Override
    public void saveActivationUpdateRequired(boolean updateRequired) {
        // One byte: FLAG_TRUE for true, 0 for false.
        byte[] record = {updateRequired ? FLAG_TRUE : 0};
        try {
            platform.getPersistentStore().saveRecord(CONFIG_TABLE_NAME, KEY_UPDATE_REQUIRED, record);
        } catch (PersistentStoreException e) {
        }
    }

    @Override
    public boolean tryPasscode(CardCommands cc, byte passcodeID, int tryCount) {
        // True only when a passcode verified; a null from verifyPasscode covers both a withheld
        // passcode and exhausted retries.
        return verifyPasscode(cc, passcodeID, tryCount, false) != null;
    }

    @Override
    public boolean tryPasscodeSkippingPrompt(CardCommands cc, byte passcodeID,
                                             int tryCount, boolean skipInitialSignalling) {
        return verifyPasscode(cc, passcodeID, tryCount, skipInitialSignalling) != null;
    }

    @Override
    public Passcode2 requestPasscode(CardCommands cc, byte passcodeID, int tryCount) {
        return verifyPasscode(cc, passcodeID, tryCount, false);
    }


    @Override
    public void close() {
        // A second close would throw NullPointerException, because the reference is already null.
        secureSession.release();
        secureSession = null;
        paired = false;
    }


    @Override
    public void resetSession() {
        // Unlike close, keeps secureSession acquired.
        secureSession.cancelRunning();
    }

    @Override
    public String getCopyright() {
        return "(c) Examplesoft Corp 2012-2014. Used under license.";
    }


    @Override
    public Payment getPayment(PaymentListener listener) throws RestrictedByApplicationStateException, RestrictedByPersonalisationException {
        // Always rejects a plain PaymentListener.
        throw new RestrictedByApplicationStateException("Use a VisaPaymentListener or MastercardPaymentListener not a PaymentListener");
    }

    @Override
    public String getSecureElementDetails() {
        return platform.getSeConnection().toString();
    }


    @Override
    public String getVersion() {
        return VersionInfo.VERSION;
    }


    @Override
    public Object getSessionData() {
        // Returns whatever awaitResult yields from the shared secure session, the same channel
        // that verifyPasscode reads passcodes from.
        return secureSession.awaitResult();
    }


    /**
     * Reads through the persistentStore field rather than platform.getPersistentStore(), so that
     * field must be assigned first. A missing or unreadable record gives state 0, which is
     * distinct from STATE_ACTIVATED and STATE_DEACTIVATED.
     */
    protected void loadActivationState() {
        byte[] activationByte = null;
        try {
            activationByte = persistentStore.loadRecord(CONFIG_TABLE_NAME, KEY_IS_ACTIVATING);
        } catch (PersistentStoreException e) {
        }
        if (activationByte == null)
            activationState = 0;
        else
            activationState = activationByte[0];
    }


    @Override
    public boolean isPaired() {
        return paired;
    }


    @Override
    public boolean isPinRestricted() {
        return pinRestricted;
    }


    @Override
    public boolean isActivationUpdateRequired() {
        byte[] record = null;
        try {
            record = platform.getPersistentStore().loadRecord(CONFIG_TABLE_NAME, KEY_UPDATE_REQUIRED);
        } catch (PersistentStoreException e) {
        }
        if (record != null) {
            // Any byte other than FLAG_TRUE, like a missing or unreadable record, counts as false.
            return record[0] == FLAG_TRUE;
        }
        return false;
    }

    @Override
    public int getLastAtc() {
        byte[] atcBytes = null;
        try {
            atcBytes = platform.getPersistentStore().loadRecord(CONFIG_TABLE_NAME, KEY_LAST_ATC);
        } catch (PersistentStoreException e) {
        }

        // Returns -1 when no record exists or the store fails; otherwise the stored long is
        // narrowed to int.
        return atcBytes == null ? -1 : (int)ByteUtils.readLong(atcBytes, 0, atcBytes.length);
    }

    @Override
    public void submitPin(String pin) throws IllegalArgumentException {
        // Format checks happen in the Passcode2 constructor, which also throws
        // IllegalArgumentException; nothing is posted if it rejects the PIN.
        if (pin == null)
            throw new IllegalArgumentException("Missing PIN.");

        Passcode2 code = new Passcode2(pin);
        secureSession.postResult(code);
    }
}
