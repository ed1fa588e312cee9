// Back-end stand-in: the 3DES and hash rules the app's requests use (DESede/ECB/PKCS5Padding, key = the key string's UTF-8 bytes padded or cut to 24, Base64 text).
package backend;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

final class Crypto {

	/** The key strings the app's code passes to its 3DES helper (any of them may protect a field). */
	static final String MAIN_KEY = "YOUR_TRIPLE_DES_KEY_HERE";
	static final String QR_KEY = "TRIPLE_DES_KEY_PLACEHOLDER";
	static final String[] KEYS = { MAIN_KEY, QR_KEY, "REPLACE_WITH_24_CHAR_KEY", "PLACEHOLDER_3DES_KEY_24B",
			"REPLACE_WITH_3DES_KEY_24", "GUID_3DES_KEY_PLACEHOLDER", "YR9HQU5BWURJTg==" };

	private static final SecureRandom RANDOM = new SecureRandom();

	private Crypto() {
	}

	private static Cipher cipher(int mode, String key) throws Exception {
		byte[] k = new byte[24];
		byte[] raw = key.getBytes(StandardCharsets.UTF_8);
		System.arraycopy(raw, 0, k, 0, Math.min(24, raw.length));
		Cipher c = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		c.init(mode, new SecretKeySpec(k, "DESede"));
		return c;
	}

	static String enc(String plain, String key) {
		try {
			return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(plain.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static String enc(String plain) {
		return enc(plain, MAIN_KEY);
	}

	/** Decrypts with one key; null when the text is not a value encrypted with it. */
	static String dec(String text, String key) {
		try {
			byte[] data = Base64.getDecoder().decode(text.trim().replace(' ', '+'));
			if (data.length == 0 || data.length % 8 != 0)
				return null;
			String s = new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(data), StandardCharsets.UTF_8);
			for (int i = 0; i < s.length(); i++) {
				char ch = s.charAt(i);
				if (ch < 0x20 || ch == 0xFFFD)
					return null;
			}
			return s;
		} catch (Exception e) {
			return null;
		}
	}

	/** Reads a field that the app may have encrypted with any of its key strings; plain text comes back as it is. */
	static String open(String text) {
		if (text == null || text.isEmpty())
			return "";
		for (String key : KEYS) {
			String s = dec(text, key);
			if (s != null)
				return s.trim();
		}
		return text.trim();
	}

	/** True when the given hash text (hex or Base64) is SHA-512 of the given text. */
	static boolean sha512Matches(String text, String hash) {
		if (hash == null || hash.isEmpty())
			return false;
		byte[] d = digest("SHA-512", text);
		String h = hash.trim();
		return h.equalsIgnoreCase(hex(d)) || h.equals(Base64.getEncoder().encodeToString(d));
	}

	static byte[] digest(String alg, String text) {
		try {
			return MessageDigest.getInstance(alg).digest(text.getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static String hex(byte[] d) {
		StringBuilder sb = new StringBuilder();
		for (byte b : d)
			sb.append(String.format("%02x", b & 0xff));
		return sb.toString();
	}

	static String digits(int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++)
			sb.append((char) ('0' + RANDOM.nextInt(10)));
		return sb.toString();
	}

	static String token(int n) {
		String abc = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz23456789";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++)
			sb.append(abc.charAt(RANDOM.nextInt(abc.length())));
		return sb.toString();
	}
}
