/*
 * Encrypts and decrypts short texts with a 3DES key given as a string, and hashes text with
 * SHA-512. Both encrypt methods share one cipher setup, so text from either one decrypts with
 * TripleDesDecrypt under the same key string. Each call builds its own Cipher, so no cipher object
 * is shared between calls.
 */
package com.obvevex.vodafonewallet.app;

import android.util.Base64;

import com.obvevex.vodafonewallet.WalletApp;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * 3DES of the fields the server and the QR codes share: DESede/ECB/PKCS5Padding, the key is the key
 * string's UTF-8 bytes padded with zeros (or cut) to 24 bytes, the cipher text travels as Base64
 * without line breaks.
 */
public class TSecurity {

	private static Cipher cipher(int mode, String key) throws UnsupportedEncodingException,
			NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException {
		byte[] keyBytes = new byte[24];
		byte[] raw = key.getBytes("UTF-8");
		// Math.min keeps arraycopy in range when the key is longer than 24 bytes; without it the
		// copy would throw.
		System.arraycopy(raw, 0, keyBytes, 0, Math.min(raw.length, keyBytes.length));
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(keyBytes, "DESede"));
		return cipher;
	}

	public static String TripleDesEncrypt(String data, String key) throws InvalidKeyException,
			UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException,
			IllegalBlockSizeException, BadPaddingException {
		byte[] encrypted = cipher(Cipher.ENCRYPT_MODE, key).doFinal(data.getBytes("UTF-8"));
		return Base64.encodeToString(encrypted, Base64.NO_WRAP);
	}

	/** Same cipher as TripleDesEncrypt (GUID file, peer to peer QR payload). */
	public static String TripleDesEncryptNoraml(String data, String key) throws Exception {
		return TripleDesEncrypt(data, key);
	}

	/** Base64 text of TripleDesEncrypt back to the plain text. */
	public static String TripleDesDecrypt(String data, String key) throws Exception {
		// The decoder also accepts the unwrapped text that TripleDesEncrypt produces. A wrong key
		// or damaged text typically fails in doFinal with a padding exception, which is passed to
		// the caller.
		byte[] decrypted = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(data, Base64.DEFAULT));
		return new String(decrypted, "UTF-8");
	}

	/** SHA-512 of the text's UTF-8 bytes as lower-case hex. */
	public static String sha512Encrypt(String text) throws NoSuchAlgorithmException, UnsupportedEncodingException {
		MessageDigest md = MessageDigest.getInstance("SHA-512");
		// Uses AndroidUtils.toHex, so the result is always 128 lower-case hex characters.
		return AndroidUtils.toHex(md.digest(text.getBytes("UTF-8")));
	}

	/** Hash binding an eye-verify token to this device and user: SHA-512 of device id + GUID. */
	public static String getEyeVerifyHash1() throws NoSuchAlgorithmException, UnsupportedEncodingException {
		AppData appData = WalletApp.getAppData();
		// The two values are joined with no separator and read from the live session, so both must
		// be set before the call, and the hash changes if either one changes.
		return sha512Encrypt(appData.WSdi + appData.GUID);
	}
}
