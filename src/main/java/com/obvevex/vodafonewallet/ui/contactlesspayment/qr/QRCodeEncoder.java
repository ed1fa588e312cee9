package com.obvevex.vodafonewallet.ui.contactlesspayment.qr;

import com.obvevex.vodafonewallet.WalletApp;

import java.util.ArrayList;

/**
 * QRCodeEncoder
 * 
 * This class decodes the QR code data.
 */

public final class QRCodeEncoder {
	/**
	 * Skips a header as long as the literal (32 characters). Returns characters 5–7 of the rest,
	 * and stores 7–43 and the remainder in app data.
	 */
	public static String decodeQRCode(String aData) {
		String retValue = "";
		try {
			// the data follows a fixed-length header
			int kayit_1_index = "79533238950464955433972025786019".length();
			String kayit_1_data = aData.substring(kayit_1_index, aData.length());

			retValue = kayit_1_data.substring(5, 7);

			String iskontoProgramNo = kayit_1_data.substring(7, 43);

			WalletApp.getAppData().QRReadData = kayit_1_data.substring(43, kayit_1_data.length());
			WalletApp.getAppData().QRReadKat = iskontoProgramNo;
		} catch (Exception e) {
			WalletApp.getAppData().QRReadData = null;
			WalletApp.getAppData().QRReadKat = null;
		}
		return retValue;
	}

	/**
	 * After the same header, returns characters 7–10 and 10–13 of the rest, in that order. Returns
	 * null on any failure.
	 */
	public static ArrayList<String> parseGenericQR(String aData) {
		ArrayList<String> genericQRCodeData = null;
		try {
			genericQRCodeData = new ArrayList<String>();

			// Start index of the Generic QR Code data
			int kayit_1_index = "79533238950464955433972025786019".length();
			String kayit_1_data = aData.substring(kayit_1_index, aData.length());

			// ikinci kaydin datasini al
			kayit_1_data.substring(0, 5);

			// ucuncu kaydin datasini al
			kayit_1_data.substring(5, 7);

			// dorduncu kaydin datasini al
			String companyID = kayit_1_data.substring(7, 10);
			// besinci kaydin datasini al
			String keyVersionNumber = kayit_1_data.substring(10, 13);
			// altinci kaydin datasini al
			kayit_1_data.substring(13, kayit_1_data.length());

			genericQRCodeData.add(companyID);
			genericQRCodeData.add(keyVersionNumber);

		} catch (Exception e) {
			genericQRCodeData = null;
		}

		return genericQRCodeData;
	}
}
