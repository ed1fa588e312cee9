package com.calrolix.mpl.applet;

import com.calrolix.Platform;
import com.calrolix.crypto.CipherProvider;
import com.calrolix.crypto.CryptoException;
import com.calrolix.currency.ByteUtils;
import com.calrolix.mpl.issuer.IssuerUpdateRequest;
import com.calrolix.mpl.common.CardCommands;
import com.calrolix.mpl.common.Passcode2;
import com.calrolix.mpl.exceptions.MplException;
import com.calrolix.secureelement.SeConnectionException;

import java.security.SecureRandom;
import java.util.Random;

/**
 * Sends commands to the passcode applet. The encryption switch is static and so is shared by every
 * instance.
 */
public class PasscodeApplet extends CardCommands {

    public static final byte BYTE0_HIGH = (byte)0x80;
    public static final byte BYTE0_BIT6 = (byte)0x40;
    public static final byte BYTE0_BIT5 = (byte)0x20;
    public static final byte BYTE0_BIT4 = (byte)0x10;
    public static final byte BYTE0_NONE = (byte)0x00;

    public static final int MODE_NONE   = 0x00;
    public static final int MODE_PLAIN  = 0x01;
    public static final int MODE_SECURE = 0x02;

    static final byte INS_INITIALIZE_UPDATE  = (byte) 0x50;
    static final byte INS_EXTERNAL_AUTH      = (byte) 0x82;
    static final byte INS_GET_CHECK_VALUE    = (byte) 0xCE;
    static final byte INS_SEND_MESSAGE       = (byte) 0xD2;
    static final byte INS_UPDATE_CREDENTIALS = (byte) 0xD4;
    static final byte INS_PUT_KEY            = (byte) 0xD8;
    static final byte INS_DELETE             = (byte) 0xDE;
    static final byte INS_GET_STATUS         = (byte) 0xEA;
    static final byte INS_STORE_DATA         = (byte) 0xF0;
    static final byte INS_CHANGE_KEY         = (byte) 0xF2;

    /**
     * Changed by setSecureMode, by the retry in getDataSecure and by a failed key fetch in
     * loadIccKeys; each change affects all instances.
     */
    static boolean usingEncryption = false;

    public static final int SW_SECURITY_STATUS_NOT_SATISFIED = 0x6982;

    private CipherProvider cipherProvider;
    private Random random;
    /**
     * Both stay at -1 until readRecordInfo runs; until then readRecord(int) rejects every record
     * number.
     */
    private int recordLength = -1;
    private byte recordCount = -1;
    private boolean enabled;

    private byte[] iccCertificate = null;
    private byte[] iccKeyParams   = null;
    /**
     * Stays null until establishSessionKey runs. getDataInfo and readRecord(int) create it on
     * first use when encryption is on.
     */
    private byte[] sessionKey     = null;

    private static final int ICC_KEY_PARAMS_TAG = 0xDF05;
    private static final int ICC_CERTIFICATE_TAG = 0xDF07;

    private static final int DEFAULT_KEY_ID = 0x01;

    public PasscodeApplet(Platform platform, String aid) {
        super(platform.getSeConnection(), aid);
        cipherProvider = platform.getBackend();
        random = new SecureRandom();
    }

    /**
     * The clear text is as long as the ICC certificate, and 17 bytes are fixed, so a 128-byte
     * certificate leaves 111 bytes of padding. The challenge and the pin block must each hold at
     * least 8 bytes.
     */
    private void sendEncryptedPasscode(final byte insCond, final Passcode2 passcode) throws MplException {
        // pull the public key if we don't have it
        loadIccKeys();

        // create the padding
        byte[] padding = new byte[iccCertificate.length - 17];
        fillRandom(padding);

        // create the clear text for the cryptogram
        byte[] clearText = new byte[iccCertificate.length];

        // cryptogram content
        // | 1b Header | 8b Passcode | 8b Challenge | padding |

        // add a cryptogram header
        clearText[0] = (byte) 0x1B;

        // add the pin block
        System.arraycopy(passcode.getPinBlock(), 0, clearText, 1, 8);

        // Add the challenge
        System.arraycopy(getChallenge(), 0, clearText, 9, 8);

        // add the padding
        System.arraycopy(padding, 0, clearText, 17, padding.length);

        try {
            // encrypt the clear text with the ICC public key
            byte[] cryptogram = cipherProvider.createRsaCipher(iccCertificate, iccKeyParams).encrypt(clearText);

            // create an cmd buffer
            byte[] cmd = new byte[5+cryptogram.length];

            // create the header with the verify command and cryptogram
            cmd[0] = 0x00;       // cla
            cmd[1] = 0x20;       // ins := verify
            cmd[2] = insCond;            // p1 := insCond
            cmd[3] = (byte)0x80; // p2 := 0x80 encrypted
            // Lc holds only the low 8 bits of the cryptogram length.
            cmd[4] = (byte)cryptogram.length;

            // add the cryptogram to the data
            System.arraycopy(cryptogram, 0, cmd, 5, cryptogram.length);

            // A status error from transmit goes to checkStatusWord, which decides whether it is
            // rethrown.
            try {
                transmit(cmd);
            } catch (SeConnectionException sece) {
                checkStatusWord(sece);
            }

        } catch (CryptoException ce) {
            // Only encryption failures end up here; they are reported as connection errors.
            throw new SeConnectionException(null, "Failed to encrypt verify passcode.");
        }
    }

    private void changePasscode(int mode, Passcode2 passcode) throws MplException {
        if (MODE_PLAIN == mode) {
            // create the padding
            byte[] padding = new byte[iccCertificate.length - 17];
            fillRandom(padding);

            // create the clear text for the cryptogram
            byte[] clearText = new byte[iccCertificate.length];

            // cryptogram content
            // | 1b Header | 8b Passcode | 8b Challenge | padding |
            // add a cryptogram header
            clearText[0] = (byte) 0x1D;

            // add the pin block
            System.arraycopy(passcode.getPinBlock(), 0, clearText, 1, 8);

            // Add the challenge
            System.arraycopy(getChallenge(), 0, clearText, 9, 8);

            // add the padding
            System.arraycopy(padding, 0, clearText, 17, padding.length);

            try {
                // encrypt the clear text with the ICC public key
                byte[] cryptogram = cipherProvider.createRsaCipher(iccCertificate, iccKeyParams).encrypt(clearText);

                // create an cmd buffer
                byte[] cmd = new byte[(5+9)+cryptogram.length];
                int index = 0;

                // Header bytes
                cmd[index++] = (byte)0x80;
                cmd[index++] = INS_STORE_DATA;
                cmd[index++] = (byte)0x01;
                cmd[index++] = (byte)mode;
                cmd[index++] = (byte) (0x08 + cryptogram.length);

                ByteUtils.writeShort(0xBF62, cmd, index);
                index += 2;

                cmd[index++] = (byte) 0x81;
                cmd[index++] = (byte) (0x04 + cryptogram.length);

                ByteUtils.writeShort(0xDF00, cmd, index);
                index += 2;

                cmd[index++] = (byte) 0x81;
                cmd[index++] = (byte) cryptogram.length;

                // add the cryptogram to the data
                System.arraycopy(cryptogram, 0, cmd, index, cryptogram.length);
                try {
                    transmit(cmd);
                } catch (SeConnectionException sece) {
                    checkStatusWord(sece);
                }
            } catch (CryptoException ce) {
                throw new SeConnectionException(null, "Failed to encrypt change passcode.");
            }
        } else if (mode == MODE_NONE) {
            byte[] cmd = new byte[] {
                (byte)0x80, INS_STORE_DATA, (byte)0x01, (byte)0x00, (byte)0x03, (byte)0xBF, (byte)0x62, (byte)0x00, (byte)0x00
            };
            transmitSlice(cmd, 0, cmd.length);
        }
    }

    /**
     * 25 bytes are fixed: the header, two pin blocks and the challenge. A 128-byte certificate
     * leaves 103 bytes of padding.
     */
    private void sendChangeCredentials(Passcode2 oldPasscode, Passcode2 newPasscode)
        throws MplException {

        // pull the public key if we don't have it
        loadIccKeys();

        // create the padding
        byte[] padding = new byte[iccCertificate.length - 25];

        fillRandom(padding);

        // create the clear text for the cryptogram
        byte[] clearText = new byte[iccCertificate.length];

        // cryptogram content
        // | 1b Header | 8b old Passcode | 8b new Passcode | 8b Challenge | padding |

        // add a cryptogram header
        clearText[0] = (byte) 0x1C;

        // add the old pin block
        System.arraycopy(oldPasscode.getPinBlock(), 0, clearText, 1, 8);

        // add the new pin block
        System.arraycopy(newPasscode.getPinBlock(), 0, clearText, 9, 8);

        // Add the challenge
        System.arraycopy(getChallenge(), 0, clearText, 17, 8);

        // add the padding
        System.arraycopy(padding, 0, clearText, 25, padding.length);

        try {
            // encrypt the clear text with the ICC public key
            byte[] cryptogram = cipherProvider.createRsaCipher(iccCertificate, iccKeyParams).encrypt(clearText);

            // create an cmd buffer
            byte[] cmd = new byte[5+cryptogram.length];

            // create the header with the update credentials command and cryptogram
            cmd[0] = (byte)0x80;
            cmd[1] = INS_UPDATE_CREDENTIALS;
            cmd[2] = (byte)0x00;
            cmd[3] = (byte)0x00;
            cmd[4] = (byte)cryptogram.length;

            // add the cryptogram to the data
            System.arraycopy(cryptogram, 0, cmd, 5, cryptogram.length);

            try {
                transmit(cmd);
            } catch (SeConnectionException sece) {
                checkStatusWord(sece);
            }

        } catch (CryptoException ce) {
            throw new SeConnectionException(null, "Failed to encrypt change passcode.");
        }
    }

    /**
     * Sends a command with INS_PUT_KEY and the low byte of the tag as P1. With encryption on, a
     * 0x6982 status renews the session key and retries once.
     */
    private byte[] getDataInfo(int tag) throws SeConnectionException {
        byte[] data = null;

        if (PasscodeApplet.usingEncryption) {
            if (null == sessionKey) {
                establishSessionKey();
            }
        }

        byte[] apdu = new byte[5];

        apdu[0] = (byte) 0x80;// cla
        apdu[1] = INS_PUT_KEY;
        apdu[2] = (byte) tag; // p1
        byte[] response = this.connection.transmit(apdu);

        // The status word is read from the last two bytes, so the response must hold at least two.
        int status = ByteUtils.readUnsignedShort(response, response.length - 2);

        if ((PasscodeApplet.usingEncryption && (SW_SECURITY_STATUS_NOT_SATISFIED == status))
                || (PasscodeApplet.usingEncryption && (null == sessionKey ))) {
            establishSessionKey();
            response = this.connection.transmit(apdu);
            status = ByteUtils.readUnsignedShort(response, response.length - 2);
        }

        if (0x9000 != status) {
            throw new SeConnectionException(apdu, "Error reported by the Applet", status);
        }

        // Data is everything before the status word. With encryption on it is decrypted with the
        // current session key.
        if (response.length > 2) {
            // get response buffer length (minus status word)
            data = new byte[response.length - 2];
            // copy the data without the status word
            System.arraycopy(response, 0, data, 0, data.length);
            if (PasscodeApplet.usingEncryption) {
                try {
                    // decrypt the response with the session key
                    data = cipherProvider.createCipher(11, sessionKey).decrypt(data);
                } catch (CryptoException ce) {
                    throw new SeConnectionException(apdu, "getTransactionLogLatest: Unable to decrypt response.");
                }
            }
        }


        return data;
    }

    /**
     * Each byte takes the low 8 bits of one nextInt() from the SecureRandom.
     */
    private void fillRandom(byte[] bytes) {
        for(int i=0; i<bytes.length; i++) {
            bytes[i] = (byte)random.nextInt();
        }
    }

    /**
     * Le is 0, so the card chooses the length. Callers copy the first 8 bytes, so a shorter
     * response throws in arraycopy.
     */
    private byte[] getChallenge() {
        byte[] cmd = new byte[5];

        cmd[0] = 0x00;
        cmd[1] = (byte)0x84;

        byte[] resp = transmit(cmd);

        if (resp == null)
            throw new SeConnectionException(null, "No response data returned.");

        return resp;
    }

    /**
     * Each part is fetched once and then cached. An exception while fetching turns encryption off
     * for all instances. A null result throws but leaves encryption as it was.
     */
    private void loadIccKeys() {

        try {
            if (iccCertificate == null) {
                iccCertificate = getData(ICC_CERTIFICATE_TAG);
            }

            if (iccKeyParams == null) {
                iccKeyParams   = getData(ICC_KEY_PARAMS_TAG);
            }

        } catch(Exception ex) {
            usingEncryption = false;
            throw new SeConnectionException(null, "Failed to retrieve the Icc Public key.");
        }
        if (iccCertificate == null || iccKeyParams == null) {
            throw new SeConnectionException(null, "Failed to retrieve the Icc Public key.");
        }
    }

    /**
     * Each call makes a new random 16-byte key and replaces sessionKey before the card is sent the
     * key. If a later step throws, sessionKey still holds the new key.
     */
    private void establishSessionKey() {
        loadIccKeys();

        sessionKey = new byte[16];
        fillRandom(sessionKey);

        // create the padding
        byte[] padding = new byte[iccCertificate.length - 25];
        fillRandom(padding);

        // create the clear text for the cryptogram
        byte[] clearText = new byte[iccCertificate.length];

        // cryptogram content
        // | 1b Header | 16b session key | 8b Challenge | padding |

        // add a cryptogram header
        clearText[0] = (byte) 0x1A;

        // add the session key
        int index = 1;
        System.arraycopy(sessionKey, 0, clearText, index, sessionKey.length);
        index += sessionKey.length;

        // Add the challenge
        byte[] challenge = getChallenge();
        System.arraycopy(challenge, 0, clearText, index, 8);
        index += 8;

        // add the padding
        System.arraycopy(padding, 0, clearText, index, padding.length);
        index += padding.length;

        try {
            // encrypt the clear text with the ICC public key and store it on the card
            putData(DEFAULT_KEY_ID, cipherProvider.createRsaCipher(iccCertificate, iccKeyParams).encrypt(clearText));
        } catch (CryptoException ce) {
            throw new SeConnectionException(null, "Failed to encrypt R-ENC session key.");
        }

    }


    /**
     * Uses the RSA-encrypted verify only while encryption is on; otherwise the base class sends
     * it.
     */
    @Override
    public void verifyPasscode(byte insCond, Passcode2 passcode) throws MplException {
        if (PasscodeApplet.usingEncryption) {
            sendEncryptedPasscode(insCond, passcode);
        } else {
            super.verifyPasscode(insCond, passcode);
        }
    }

    /**
     * Any mode other than MODE_PLAIN or MODE_NONE sends nothing.
     */
    public void sendPasscodeCommand(final int mode, final Passcode2 passcode) throws MplException {
        if (MODE_PLAIN == mode) {

            // the 8 bytes from offset 11 are replaced by the pin block
            byte[] cmd = { (byte)0x80, INS_STORE_DATA, 0x01, 0x01,(byte)0x0e,(byte)0xBF, 0x62, 0x0B,(byte)0xDF, 0x00, 0x08,
                           0x24, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
            System.arraycopy(passcode.getPinBlock(),0,cmd,11,8);
            transmitSlice(cmd, 0, cmd.length);
        } else if (MODE_NONE == mode) {

            // Lc 3 covers BF62 with a zero length, followed by a trailing 0x00.
            byte[] cmd = { (byte)0x80,INS_STORE_DATA, 0x01, 0x00,0x03,(byte)0xBF, 0x62,0x00, 0x00 };

            transmitSlice(cmd, 0, cmd.length);
        }
    }

    public void sendCredentials(Passcode2 oldPasscode, Passcode2 newPasscode) throws MplException {
        if (PasscodeApplet.usingEncryption) {
            sendChangeCredentials(oldPasscode, newPasscode);
        } else {
            // P1 and P2 stay 0. Lc 0x10 covers the two 8-byte pin blocks.
            byte[] cmd = new byte[21];
            cmd[0] = (byte) 0x80;
            cmd[1] = INS_UPDATE_CREDENTIALS;
            cmd[4] = 0x10;
            System.arraycopy(oldPasscode.getPinBlock(), 0, cmd, 5, 8);
            System.arraycopy(newPasscode.getPinBlock(), 0, cmd, 13, 8);

            try {
                transmit(cmd);
            } catch (SeConnectionException sece) {
                checkStatusWord(sece);
            }
        }
    }


    /**
     * resetHeader changes the caller's header in place before it is sent.
     */
    public void sendCommand(ApduHeader command) throws SeConnectionException {
        command.resetHeader();
        putData(SecureElementConstants.PUBLIC_KEY_TAG, command.getBytes());
    }

    /**
     * Switches the encrypted exchange of passcodes and data on or off for all instances.
     */
    public void setSecureMode(boolean isSecure) {
        PasscodeApplet.usingEncryption = isSecure;
    }

    /**
     * Status 0x6A83 (record not found) returns null instead of throwing. Any other error is
     * rethrown.
     */
    @Override
    public byte[] readRecord(int p1, int p2) throws SeConnectionException {
        byte[] cmd = new byte[5];

        cmd[0] = (byte) 0x80;
        cmd[1] = (byte) 0xB2;
        cmd[2] = (byte) p1;
        cmd[3] = (byte) p2;
        cmd[4] = (byte) 0x00;

        byte[] response = null;

        try {
            response = transmit(cmd);
        } catch (SeConnectionException ex) {
            if (0x6A83 != ex.getStatusWord())
                throw(ex);
        }

        return response;
    }

    /**
     * One spare zero byte follows the data. The reply must start with tag 0x80 and a one-byte
     * length. Bytes past that length are dropped, and fewer bytes than the length throw.
     */
    public byte[] sendIssuerUpdate(IssuerUpdateRequest request) throws SeConnectionException{
        byte[] sendBuf = request.toBytes();
        byte[] rcvBuf = null;
        byte[] cmd = new byte[sendBuf.length+6];

        cmd[0] = (byte) 0x80;
        cmd[1] = INS_SEND_MESSAGE;
        cmd[2] = 0x01;
        cmd[4] = (byte)sendBuf.length;

        System.arraycopy(sendBuf, 0, cmd, 5, sendBuf.length);

        byte[] response = transmit(cmd);

        if (response == null) {
            throw new SeConnectionException(null, "No response data returned.");
        }
        if ((byte)0x80 != response[0]) {
            throw new SeConnectionException(null, "Invalid MSG Response Template Tag");
        }
        rcvBuf = new byte[response[1]&0xFF];
        System.arraycopy(response, 2, rcvBuf, 0, rcvBuf.length);

        return rcvBuf;
    }

    /**
     * P1 and P2 stay 0. Lc is one byte, so length must be at most 255.
     */
    public void sendWrapped(byte[] data, int offset, int length) {
        byte[] cmd = new byte[5+length];
        cmd[0] = 0x00;
        cmd[1] = INS_EXTERNAL_AUTH;
        cmd[4] = (byte)length;

        System.arraycopy(data, offset, cmd, 5, length);

        transmit(cmd);
    }

    /**
     * readRecordInfo must run first, because recordCount starts at -1. recordLength is sent as P2.
     */
    public byte[] readRecord(int recordNum) throws SeConnectionException {
        if (recordNum < 1 || recordNum > recordCount)
            throw new IllegalArgumentException();

        byte[] response = null;

        if (PasscodeApplet.usingEncryption) {
            if (null == sessionKey) {
                establishSessionKey();
            }
        }

        try {
            response = readRecord(recordNum, recordLength);
        } catch(SeConnectionException ex) {

            // A 0x6982 status gets a new session key and one retry; a second failure propagates. A
            // null response (record not found) is returned without decrypting.
            if (SW_SECURITY_STATUS_NOT_SATISFIED == ex.getStatusWord()) {
                establishSessionKey();
                //try once again
                response = readRecord(recordNum, recordLength);
            } else {
                throw(ex);
            }
        }
        if (null != response) {
            if (PasscodeApplet.usingEncryption) {
                try {
                    // decrypt the response with the session key
                    response = cipherProvider.createCipher(11, sessionKey).decrypt(response);
                } catch (CryptoException ce) {
                    throw new SeConnectionException(null, "getTransactionLogLatest: Unable to decrypt response.");
                }
            }
        }

        return response;
    }

    /**
     * The card must reply with exactly 28 bytes. Bytes 12 to 27 are returned.
     */
    public byte[] initializeUpdate(byte[] hostChallenge) throws SeConnectionException {
        byte[] cmd = new byte[6 + hostChallenge.length];

        cmd[0] = (byte) 0x80;
        cmd[1] = INS_INITIALIZE_UPDATE;
        cmd[2] = (byte) 0x90;
        cmd[4] = (byte) hostChallenge.length;
        System.arraycopy(hostChallenge, 0, cmd, 5, hostChallenge.length);

        byte[] response = transmit(cmd);

        if (null == response)
            throw new SeConnectionException(null, "No response data returned.");

        if (28 != response.length)
            throw new SeConnectionException(null, "Initialize update response should be 28 bytes long");

        byte[] icv = new byte[16];

        System.arraycopy(response, 12, icv, 0, icv.length);

        return icv;
    }

    public String getCheckValue(byte[] response) throws SeConnectionException {
        byte[] cmd = new byte[6 + response.length];

        cmd[0] = (byte) 0x80;   // cla
        cmd[1] = INS_GET_CHECK_VALUE;
        cmd[2] = 0x20;   // p1
        cmd[4] = (byte) response.length;
        System.arraycopy(response, 0, cmd, 5, response.length);

        byte[] commandResponse = transmit(cmd);

        // The whole response goes to readLong, and the result is returned in decimal.
        long checkValue = ByteUtils.readLong(commandResponse, 0, commandResponse.length);
        Long l = new Long(checkValue);

        return l.toString();

    }

    /**
     * P1 and P2 stay 0. Lc is one byte, so length must be at most 255.
     */
    public void sendRaw(byte[] command, int offset, int length) throws SeConnectionException {

        byte[] cmd = new byte[5 + length];

        cmd[0] = (byte) 0x84;// cla
        cmd[1] = INS_DELETE;
        cmd[4] = (byte) length; // Lc

        System.arraycopy(command, offset, cmd, 5, length);

        transmit(cmd);
    }

    public byte[] readFirstRecord() throws SeConnectionException {
        return readRecord(1);
    }

    /**
     * Only the low five bits of data[0] count. For example, 0x03 gives (3 << 3) | 4 = 28. The
     * result is cast to byte, so values of 16 or more come out negative. data must hold at least
     * two bytes.
     */
    public int readRecordInfo() {
        byte[] data = getData(0x9F4D); //Log_Entry
        recordLength = (byte) (((data[0] & 0x1f) << 3) | 4);
        recordCount = data[1];
        return recordCount;
    }

    public void clearRetryCounter() throws SeConnectionException {
        putData(0x9F17, new byte[]{0});
    }

    public byte[] getRetryCounter() throws  SeConnectionException {
        return getDataInfo(0x00);
    }

    /**
     * Any failure turns encryption on for all instances and retries once. Encryption stays on even
     * if the retry fails.
     */
    public byte[] getDataSecure() throws SeConnectionException {
        byte[] response = null;

        try {
            response = getDataInfo(0x01);
        } catch (SeConnectionException sce) {
            PasscodeApplet.usingEncryption = true;

            response = getDataInfo(0x01);
        }

        return response;
    }

    /**
     * Four bytes only: no Lc and no Le.
     */
    public byte[] getStatus() throws SeConnectionException {
        byte[] cmd = new byte[4];

        cmd[0] = (byte) 0x80;// cla
        cmd[1] = INS_GET_STATUS;

        return transmit(cmd);
    }

    /**
     * Switches only the connection's mode; usingEncryption is not affected.
     */
    public void enable() {
        enabled = true;
        // override the connection channel - use secure channel
        connection.setChannelOpen(true); // true = secure
    }

    public void disable() {
        enabled = false;
        //override the connection channel - use plain channel
        connection.setChannelOpen(false);

    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isLocked() {
        // Lc 2 covers 'O' and 0x00, followed by a trailing 0x00.
        byte[]  apdu = { (byte)0x80, INS_CHANGE_KEY, 0x40, 0x00, (byte)0x02, 'O', 0x00, 0x00 };
        byte[] response = transmitSlice(apdu, 0, apdu.length);
        // No response counts as unlocked. Any other response must hold at least 7 bytes, because
        // byte 6 is read.
        if (null == response) {
            return false;
        } else {
            return (1 == response[6]);
        }
    }

    /**
     * Set once the applet's personalisation has been read for pairing.
     */
    private boolean paired;

    public void setPaired(boolean paired) {
        this.paired = paired;
    }

    public boolean isPaired() {
        return paired;
    }

    /**
     * The applet can be reached through the secure element connection.
     */
    public boolean isAvailable() {
        return isConnected();
    }

    /**
     * The passcode key has been stored in the applet; the session must be open.
     */
    public boolean isInitialised() {
        return isLocked();
    }

    /**
     * Lets the applet take part in payments again.
     */
    public void activateTransactions() {
        enable();
    }

    /**
     * Keeps the applet out of payments until activateTransactions.
     */
    public void voidTransactions() {
        disable();
    }

    /**
     * Ends the passcode verification, as pairing and close do; the session must be open.
     */
    public void clearPasscode() throws SeConnectionException {
        clearRetryCounter();
    }

    /**
     * Drops the session key, so the next encrypted exchange establishes a new one.
     */
    public void clearSession() {
        sessionKey = null;
    }

    /**
     * Record 1 of the log holds the latest transaction.
     */
    public byte[] readLastTransactionLog() throws SeConnectionException {
        return readFirstRecord();
    }
}
