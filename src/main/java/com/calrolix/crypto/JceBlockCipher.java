/*
 * Implements BlockCipher on top of a javax.crypto Cipher. The constructor maps an algorithm code
 * to a JCE transformation, a key family name and a CBC flag, and the key setters then store a Key
 * of that family. Every encrypt or decrypt call re-initialises the one Cipher with the stored key,
 * adding the given or an all-zero IV in CBC mode, then runs doFinal over the requested range. All
 * transformations use NoPadding, so input must already be whole blocks, and checked JCE errors are
 * rethrown as CryptoException with fixed messages.
 */
package com.calrolix.crypto;

import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class JceBlockCipher extends BlockCipher {

	/**
	 * There is one engine per object; it is chosen once in initAlgorithm and re-initialised for
	 * every message.
	 */
	private Cipher	cipher				= null;
	private Key		key					= null;
	private String	algorithmName		= null;
	/**
	 * This starts true and is cleared only by the ECB and RSA cases, so CBC is the default for
	 * every other code.
	 */
	private boolean	cbcMode				= true;
	/**
	 * Read only by setKey, where the value 24 selects the Triple DES key layout once the AES check
	 * has failed. The IV length comes from the engine's getBlockSize instead.
	 */
	private int		blockSize			= 0;

	/**
	 * Implement a Cipher using the JCE.
	 * @param algorithm One of the algorithm codes of {@link BlockCipher}.
	 * @throws CryptoException
	 */
	public JceBlockCipher(int algorithm) throws CryptoException {
		initAlgorithm(algorithm);
	}

	/**
	 * Initialise the Cipher with the algorithm selected.
	 * @param algorithm One of the algorithm codes of {@link BlockCipher}.
	 * @throws CryptoException 
	 * @see #setKey(byte[])
	 */
	private void initAlgorithm(int algorithm) throws CryptoException {
        // Every failure inside the switch is caught below and rethrown with a "Crypto engine: "
        // prefix, including the CryptoException for an unknown code. An unsupported code such as 7
        // therefore yields "Crypto engine: Algorithm not implemented yet".
        try {
			switch (algorithm) {
				case DES_CBC: // DES
					blockSize = 8;
					algorithmName = "DES";
					cipher = Cipher.getInstance("DES/CBC/NoPadding");
					break;
				case DES_ECB: // DES - ECB
					blockSize = 8;
					algorithmName = "DES";
					cbcMode = false;
					cipher = Cipher.getInstance("DES/ECB/NoPadding");
					break;
				case DESEDE_CBC: // Triple DES
					blockSize = 24;
					algorithmName = "DESede";
					cipher = Cipher.getInstance("DESede/CBC/NoPadding");
					break;
				case DESEDE_ECB: // Triple DES - ECB
					blockSize = 24;
					algorithmName = "DESede";
					cbcMode = false;
					cipher = Cipher.getInstance("DESede/ECB/NoPadding");
					break;
				case AES_CBC: // AES
					blockSize = 24;
					algorithmName = "AES";
					cipher = Cipher.getInstance("AES/CBC/NoPadding");
					break;
				case AES_ECB: // AES - ECB
					blockSize = 24;
					algorithmName = "AES";
					cbcMode = false;
					cipher = Cipher.getInstance("AES/ECB/NoPadding"); //ECB Mode doesn't have an IV.
					break;
				case RSA: // RSA
					// RSA leaves blockSize at 0 and uses no IV; its key must come from setRsaKey.
					algorithmName = "RSA";
					cbcMode = false;
					cipher = Cipher.getInstance("RSA/ECB/NoPadding"); //No IV for RSA.
					break;
				default:
				    // Unknown algorithm; wrapped again by the catch below.
				    throw new CryptoException("Algorithm not implemented yet");
			}
		} catch (Exception ex) {
			// Fold all exceptions from JCE initialisation methods up to this afore mentioned CryptoException.
			throw new CryptoException("Crypto engine: " + ex.getMessage());
		}
	}
	//
	// Implementation methods for the BlockCipher interface.
	//
		
	/**
	 * Set a new key.
	 * @param keyBytes The key for either DES (8 bytes long), Triple DES (16 bytes long) or AES (16 bytes long).
	 * @throws CryptoException Throws error if an RSA modulus/exponent is required instead.
	 */
	@Override
	public void setKey(byte[] keyBytes) throws CryptoException {
		// Only symmetric keys are accepted here; an RSA object must be keyed through setRsaKey.
		if (algorithmName.equals("RSA")) {
			throw new CryptoException("RSA cipher requires a public key modulus and exponent.");
		}
		byte[] keyData;
		// AES copies exactly the first 16 bytes of keyBytes, so any further bytes are ignored.
		if (algorithmName.equals("AES")) { //AES
			keyData = new byte[16];
			System.arraycopy(keyBytes, 0, keyData, 0, 16);
		} else if (24 == blockSize) { //Triple DES
			// Triple DES expands a 16-byte key into 24 bytes as K1 K2 K1. Bytes 0 to 15 are
			// copied, then bytes 0 to 7 again, so k0..k15 becomes k0..k15 k0..k7.
			keyData = new byte[24];
			System.arraycopy(keyBytes, 0, keyData, 0, 16);
			System.arraycopy(keyBytes, 0, keyData, 16, 8);
		} else { //DES
			// Plain DES uses the first 8 bytes. In every branch, a keyBytes shorter than the bytes
			// copied makes System.arraycopy throw an unchecked IndexOutOfBoundsException, which is
			// not wrapped in CryptoException.
			keyData = new byte[8];
			System.arraycopy(keyBytes, 0, keyData, 0, 8);
		}
		this.key = new SecretKeySpec(keyData, algorithmName);
	}
	/**
	 * Sets an RSA public key to encrypt with.  Required when the RSA algorithm is used.
	 * @param modulus Modulus of the RSA public key.
	 * @param exponent Exponent of the RSA public key.
	 */
	@Override
	public void setRsaKey(byte[] modulus, byte[] exponent) throws CryptoException {
		if (!algorithmName.equals("RSA"))
		    throw new CryptoException("Modulus and exponent only required for the RSA cipher.");
		// The signum 1 reads each array as an unsigned big-endian magnitude, so a first byte of
		// 0x80 or higher does not make the number negative.
		BigInteger obj_modulus = new BigInteger(1, modulus);
		BigInteger obj_exponent = new BigInteger(1, exponent);
		try {
			// The resulting public key replaces any key this object held before.
			this.key = KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(obj_modulus, obj_exponent));
		} catch (InvalidKeySpecException ex) {
			throw new CryptoException("Invalid keyspec: " + ex.getMessage());
		} catch (NoSuchAlgorithmException ex) {
		    throw new CryptoException("No such algorithm: " + ex.getMessage());
		}
	}

	/**
	 * Encrypt data.
	 * @param iv The Initialization Vector (IV), one block long, or null for zeros.
	 * @param data Data to encrypt.
	 * @param offset Offset of the data.
	 * @param length Length of data to encrypt.
	 * @return Encrypted data.
	 * @throws CryptoException All exceptions are wrapped with this exception. 
	 */
	@Override
	public byte[] encrypt(byte[] iv, byte[] data, int offset, int length) throws CryptoException {
		try {
			//Initialize the cipher with an Init Vector if in CBC mode.
			if (cbcMode) {
				if (iv==null) {
					// A missing IV becomes zeros sized by the engine's own block size: 8 bytes for
					// DES and DESede, 16 for AES. A supplied IV of another length makes init throw
					// InvalidAlgorithmParameterException.
					iv = new byte[cipher.getBlockSize()];
				}
				// Re-initialising on every call resets the engine, so no chaining state carries
				// over and each call is one complete message.
				cipher.init(Cipher.ENCRYPT_MODE, this.key, new IvParameterSpec(iv));
			} else {
				cipher.init(Cipher.ENCRYPT_MODE, this.key);
			}
		
			//Encrypt the final data
			return cipher.doFinal(data, offset, length);
		} catch (InvalidKeyException ex) {
			// The messages below are fixed, so the JCE exception's text and cause are not passed
			// on.
			throw new CryptoException("Invalid key specified for the algorithm.");
		} catch (InvalidAlgorithmParameterException ex) {
			throw new CryptoException("Invalid algorithm.");
		} catch (IllegalBlockSizeException ex) {
			// With NoPadding the input length must be a whole number of blocks; 12 bytes of DES
			// input, for example, ends up here.
			throw new CryptoException("Invalid bock size for the algorithm."); 
		} catch (BadPaddingException ex) {
			throw new CryptoException("Invalid padding for the algorithm."); 
		}		
	}

	/**
	 * Decrypt data.
	 * @param iv The Initialization Vector (IV), one block long, or null for zeros.
	 * @param data Data to decrypt.
	 * @param offset Offset of the data.
	 * @param length Length of data to decrypt.
	 * @return Decrypted data.
	 * @throws CryptoException All exceptions are wrapped with this exception. 
	 */
	@Override
	public byte[] decrypt(byte[] iv, byte[] data, int offset, int length) throws CryptoException {
		try {
			//Initialize the cipher with an Init Vector if in CBC mode.
			if (cbcMode) {
				if (iv==null) {
					// Decryption must use the same IV as encryption; when both sides pass null,
					// the zero default here matches the one in encrypt.
					iv = new byte[cipher.getBlockSize()];
				}
				cipher.init(Cipher.DECRYPT_MODE, this.key, new IvParameterSpec(iv));
			} else {
				cipher.init(Cipher.DECRYPT_MODE, this.key);
			}
		
			//Decrypt the final data
			return cipher.doFinal(data, offset, length);
		} catch (InvalidKeyException ex) {
			throw new CryptoException("Invalid key specified for the algorithm.");
		} catch (InvalidAlgorithmParameterException ex) {
			throw new CryptoException("Invalid algorithm.");
		} catch (IllegalBlockSizeException ex) {
		    throw new CryptoException("Invalid bock size for the algorithm."); 
		} catch (BadPaddingException ex) {
		    throw new CryptoException("Invalid padding for the algorithm."); 
		}		
	}

}
