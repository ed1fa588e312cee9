package com.calrolix.mpl.card;

import com.calrolix.currency.BcdUtils;
import com.calrolix.currency.ByteUtils;
import com.calrolix.mpl.mchip.CardFlags;
import com.calrolix.mpl.mchip.InterchangeProfile;
import com.calrolix.mpl.mchip.StatusFlags;
import com.calrolix.mpl.mastercard.IssuerInfo;
import com.calrolix.mpl.mastercard.TransactionRecord;
import com.calrolix.mpl.common.CardCommands;
import com.calrolix.mpl.common.Passcode2;
import com.calrolix.mpl.exception.CardStatusException;
import com.calrolix.mpl.exception.SecurityStatusException;
import com.calrolix.mpl.exceptions.WrongPinException;
import com.calrolix.secureelement.ApduResponseListener;
import com.calrolix.secureelement.SeConnection;
import com.calrolix.secureelement.SeConnectionException;

/**
* Encapsulate Mastercard-specific commands.
*/
public class MastercardCommands extends CardCommands {

	/**
	 * Instruction bytes, placed in the second byte of a command.
	 */
	private static final byte INS_A8 = (byte)0xA8;
	private static final byte INS_AE = (byte)0xAE;
	private static final byte INS_D0 = (byte)0xD0;
	private static final byte INS_D2 = (byte)0xD2;
	private static final byte INS_DC = (byte)0xDC;
	private static final int SW_6982 = 0x6982;
	/**
	 * 0x005C asks for 92 bytes per log record.
	 */
	private static final int READ_LENGTH = 0x005C;

	/**
	 * P2 values for changeOfflinePin. NONE means no current PIN, 1 means both PINs are given, and
	 * 0x80 means only the current PIN is given.
	 */
	public static final byte PIN_MODE_NONE = 0x0;
	public static final byte PIN_MODE_1 = 0x1;
	public static final byte PIN_MODE_2 = (byte)0x80;

	public static final short KIND_0 = 0x0;
	public static final short KIND_1 = 0x1;
	public static final short KIND_2 = 0x2;
	public static final short KIND_3 = 0x3;
	public static final short KIND_4 = 0x4;
	
	private static final byte P2_2D = 0x2D;

	/**
	* Create MasterCard command handler using a secure element connection.
	* @param connection The secure connection.
	* @param dfName The DF name of the application.
	*/
	public MastercardCommands(SeConnection connection, String dfName) {
		super(connection, dfName);
	}

	/**
	* Change passcode2, the offline passcode.
	* @param currentPin The current PIN. This may be null if the PUK was used for deblocking.
	* @param newPin The new PIN. This may be null if the user wishes to change the PUK. At least one of them must be given.
	* @throws CardStatusException
	* @throws SecurityStatusException
	*/
	public void changeOfflinePin(Passcode2 currentPin, String newPin) throws CardStatusException, SecurityStatusException {

		if ((currentPin==null) && (newPin==null))
			throw new SeConnectionException(null, "changeOfflinePin: requires a valid PIN or PUK.");

		// A 5-byte header plus 8 bytes for each PIN given. With both PINs the command is 21 bytes
		// and Lc is 16.
		int commandLength = 5;
		if (currentPin!=null) commandLength += 8;
		if (newPin!=null) commandLength += 8;

		byte[] command = new byte[commandLength];
		command[0] = (byte)0x80;
		command[1] = INS_D2;
		command[2] = 0x00;
		if (currentPin==null) {
			command[3] = PIN_MODE_NONE;
		} else {
			if (newPin==null) {
				command[3] = PIN_MODE_2;
			} else {
				command[3] = PIN_MODE_1;
			}
		}
		// Lc counts only the data after the 5-byte header.
		commandLength -= 5;
		command[4] = (byte)commandLength;

		int offset = 5;
		if (currentPin!=null) {
			System.arraycopy(currentPin.getPinBlock(), 0, command, offset, 8);
			offset += 8;
		}

		if (newPin!=null) {
			// Bytes of the new PIN field past the string's length stay zero.
			System.arraycopy(newPin.getBytes(), 0, command, offset, newPin.length());
		}

		try {
			transmit(command);
		} catch (SeConnectionException e) {
			// The status word 0x6982 is reported as
			// SecurityStatusException. Every other status goes to checkStatusWord.
			if (e.getStatusWord() == SW_6982) {
				throw new SecurityStatusException();
			}
			checkStatusWord(e);
		}
	}
	
	/**
	* Update the log record data.
	* @param flags The status flags to write.
	*/
	public void updateLogRecord(StatusFlags flags) {
		putData(CardTags.TAG_DF48, flags.getBytes());
	}
	
	/**
	* Update the card transaction record.
	* @param flags The status flags to update.
	*/
	public void updateCardRecord(StatusFlags flags) {
		putData(CardTags.TAG_DF60, flags.getBytes());
	}
	
	/**
	* Set the card transaction limit.
	* @param transactionLimit The transaction limit.
	*/
	public void setLimit(int transactionLimit) {
		// The limit fills bytes 2 and 3 through writeShort, and the final byte is zero.
		byte[] command = new byte[5];
		command[0] = (byte)0x90;
		command[1] = P2_2D;
		ByteUtils.writeShort(transactionLimit, command, 2);
		command[4] = 0;
		transmit(command);
	}
	
	/**
	* Read a transaction log record.
	* @param index The record index.
	* @return An object encapsulating the transaction record data.
	*/
	public TransactionRecord readRecord(int index) {
		// Each record read requests READ_LENGTH (92) bytes.
		return TransactionRecord.parse(readRecord(index, READ_LENGTH));
	}
	
	/**
	* Read the first transaction log record.
	* @return An object encapsulating the transaction record data.
	*/
	public TransactionRecord readFileRecord() {
		// Record number 1 is the first log record.
		return TransactionRecord.parse(readRecord(1, READ_LENGTH));
	}

	/**
	* Get the issuer metadata.
	* @return An object encapsulating the metadata.
	*/
	public IssuerInfo getIssuerInfo() {
		return IssuerInfo.parse(getData(CardTags.TAG_DF51));
	}

	/**
	* Get the remaining number of PIN tries allowed.
	* @return The current count.
	*/
	public int getPinTryCounter2() {
		// Only the first byte of the value is used, read unsigned.
		return getData(CardTags.TAG_9F7A)[0] & 0xFF;
	}
	
	/**
	* Get the PIN try limit.
	* @return The try limit.
	*/
	public int getPinTryLimit() {
		return getData(CardTags.TAG_9F59)[0] & 0xFF;
	}
	
	/**
	* Get the card balance.
	* @return The balance as a long integer.
	*/
	public long getBalance() {
		// The first 6 bytes are BCD, holding 12 digits. For example, 00 00 00 01 23 45 gives
		// 12345.
		return BcdUtils.bcdToLong(getData(CardTags.TAG_9F50), 0, 6);
	}
	
	/**
	* Get the card balance limit.
	* @return The limit as a long integer.
	*/
	public long getBalanceLimit() {
		return BcdUtils.bcdToLong(getData(CardTags.TAG_9F58), 0, 6);
	}
	
	/**
	* Get the card layout description.
	* @return An object encapsulating the CLD data.
	*/
	public CardData getCardData() {
		return CardData.parse(getData(CardTags.TAG_DF47));
	}
	
	/**
	* Retrieve the log record data stored on the card.
	* @return The record data.
	*/
	public StatusFlags getRecord() {
		return new StatusFlags(getData(CardTags.TAG_DF48));
	}
		
	/**
	* Get the card operational metadata.
	* @return An object encapsulating card metadata.
	*/
	public InterchangeProfile getMetadata() {
		return new InterchangeProfile(getData(CardTags.TAG_D5));
	}
	
	/**
	* Get the account reference data.
	* @return An object encapsulating the account details.
	*/
	public CardFlags getDetails() {
		return new CardFlags(getData(CardTags.TAG_DF56));
	}
	
	/**
	* Send the Get_Processing_Options command to initiate the transaction.
	*/
	public void getProcessingOptions() {
		// Data 83 00 is tag 0x83 with zero length, so Lc is 2. The final zero byte is Le.
		byte[] command = new byte[8];
		command[0] = (byte)0x80;
		command[1] = INS_A8;
		command[2] = 0x00;
		command[3] = 0x00;
		command[4] = 0x02;
		command[5] = (byte)0x83;
		command[6] = 0x00;
		command[7] = 0x00;
		transmit(command);
	}

	/**
	* Open the channel to the application; the same as open.
	*/
	public void acquire() {
		open();
	}

	/**
	* Close the channel to the application; the same as close.
	*/
	public void release() {
		close();
	}

	/**
	* Close the channel for good; the same as close.
	*/
	public void closeConnection() {
		close();
	}

	/**
	* Route the terminal's commands for this application to the listener; the same as setListener.
	* @param listener The listener.
	*/
	public void setResponseListener(ApduResponseListener listener) {
		setListener(listener);
	}

	/**
	* Read a transaction log record; the same as readRecord.
	* @param index The record index, from 1.
	* @return An object encapsulating the transaction record data.
	*/
	public TransactionRecord readLogRecord(int index) {
		return readRecord(index);
	}

	/**
	* Verify the PIN; the same as verifyPasscode.
	* @throws WrongPinException if the card refuses the PIN.
	*/
	public void verifyPin(byte idTag, Passcode2 pin) throws WrongPinException {
		verifyPasscode(idTag, pin);
	}

	/**
	* The DF name of the application, for its PPSE entry.
	* @return The DF name as a hex string.
	*/
	public String getFciTemplate() {
		return getAid();
	}
}
