/*
 * Defines the keyed cipher that the crypto package is built on: a subclass receives key material
 * through setKey or setRsaKey and then serves encrypt and decrypt calls. Every convenience
 * overload funnels into one of the two abstract four-argument methods. It passes a null IV when
 * none is given, and offset 0 with the full length when no range is given. A subclass therefore
 * only implements key loading and those two methods. The integer algorithm codes are the selector
 * that CipherProvider and JceBlockCipher switch on, and each call uses whatever key was last set.
 */
package com.calrolix.crypto;

/**
 * A model of Java Cryptographic Extensions (JCE) Cipher but defaulting to methods which use
 * a zero Initialization Vector (IV) of the cipher's block size.
 * Wrapping a Cipher provides a hardware or software engine which can be provided by a HSM.
 * 
 */
public abstract class BlockCipher {

	//
	// Algorithm codes
	//
	/** DES CBC mode. */
	public static final int DES_CBC		=  1;
	/** DES ECB mode. */
	public static final int DES_ECB		=  2;
	/** Triple DES CBC mode. */
	public static final int DESEDE_CBC	= 11;
	/** Triple DES ECB mode. */
	public static final int DESEDE_ECB	= 12;
	/** AES CBC mode. */
	public static final int AES_CBC		= 21;
	/** AES ECB mode. */
	public static final int AES_ECB		= 22;
	/** RSA mode. */
	public static final int RSA			= 100;
	//
	// Implementation methods.
	//
	public abstract void setKey(byte[] key) throws CryptoException;
	
	/**
	 * Symmetric subclasses take raw key bytes through setKey, while RSA takes the unsigned
	 * big-endian modulus and exponent of a public key. JceBlockCipher rejects whichever of the two
	 * setters does not match its algorithm.
	 */
	public abstract void setRsaKey(byte[] modulus, byte[] exponent) throws CryptoException;

	//
	// Encryption Methods.
	//
	/**
	 * Encrypt data.
	 * @param data Data to encrypt.
	 * @return Encrypted data.
	 * @throws CryptoException All exceptions are wrapped with this exception. 
	 */
	public byte[] encrypt(byte[] data) throws CryptoException {
		// Both one-argument shortcuts hand a null IV to the four-argument form. JceBlockCipher
		// turns that null into an all-zero IV in CBC mode and ignores it in ECB and RSA modes.
		// data.length is read here, so a null array fails with NullPointerException before the
		// subclass runs.
		return encrypt(null, data, 0, data.length);
	}
	/**
	 * Encrypt data.
	 * @param iv The Initialization Vector (IV), one block long, or null for zeros.
	 * @param data Data to encrypt.
	 * @return Encrypted data.
	 * @throws CryptoException All exceptions are wrapped with this exception. 
	 */
	public byte[] encrypt(byte[] iv, byte[] data) throws CryptoException {
		return encrypt(iv, data, 0, data.length);
	}
	/**
	 * Encrypt data.
	 * @param data Data to encrypt.
	 * @param offset Offset of the data.
	 * @param length Length of data to encrypt.
	 * @return Encrypted data.
	 * @throws CryptoException All exceptions are wrapped with this exception. 
	 */
	public byte[] encrypt(byte[] data, int offset, int length) throws CryptoException {
		// The caller's range is kept: only data[offset] through data[offset + length - 1] reach
		// the engine. For example, offset 4 and length 16 on a 24-byte array skip the first 4 and
		// the last 4 bytes.
		return encrypt(null, data, offset, length);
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
	public abstract byte[] encrypt(byte[] iv, byte[] data, int offset, int length) throws CryptoException;
	
	//
	// Decryption Methods.
	//
	/**
	 * Decrypt data.
	 * @param data Data to decrypt.
	 * @return Decrypted data.
	 * @throws CryptoException All exceptions are wrapped with this exception. 
	 */
	public byte[] decrypt(byte[] data) throws CryptoException {
		// Decryption mirrors encryption by forwarding the same null IV and the full-array range. A
		// message produced by encrypt(data) therefore decrypts with decrypt(data) under the same
		// key.
		return decrypt(null, data, 0, data.length);
	}
	/**
	 * Decrypt data.
	 * @param iv The Initialization Vector (IV), one block long, or null for zeros.
	 * @param data Data to decrypt.
	 * @return Decrypted data.
	 * @throws CryptoException All exceptions are wrapped with this exception. 
	 */
	public byte[] decrypt(byte[] iv, byte[] data) throws CryptoException {
		return decrypt(iv, data, 0, data.length);
	}
	/**
	 * Decrypt data.
	 * @param data Data to decrypt.
	 * @param offset Offset of the data.
	 * @param length Length of data to decrypt.
	 * @return Decrypted data.
	 * @throws CryptoException All exceptions are wrapped with this exception. 
	 */
	public byte[] decrypt(byte[] data, int offset, int length) throws CryptoException {
		return decrypt(null, data, offset, length);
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
	public abstract byte[] decrypt(byte[] iv, byte[] data, int offset, int length) throws CryptoException;

}
