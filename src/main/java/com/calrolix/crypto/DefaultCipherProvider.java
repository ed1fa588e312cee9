/*
 * Creates JceBlockCipher objects and keys them before returning them. A new cipher is built on
 * every call, so no engine state is shared between the ciphers it hands out.
 */
package com.calrolix.crypto;

public class DefaultCipherProvider implements CipherProvider {

	private static DefaultCipherProvider instance = null;

	//
	//  Singleton patern for this implementation.
	//
	public static CipherProvider getInstance() {
		// Created lazily on the first call and reused afterwards; the public constructor still
		// allows separate instances.
		if (instance==null) {
			instance = new DefaultCipherProvider();
		}
		return instance;
	}
	
	public DefaultCipherProvider() {
		//Nothing to construct.
	}
 
	/**
	 * Create an Cipher.
	 * @param algorithm One of the algorithm codes of {@link BlockCipher}.
	 * @param key The secret key bytes.
	 * @return The keyed cipher.
	 * @throws CryptoException
	 */
	@Override
	public BlockCipher createCipher(int algorithm, byte[] key) throws CryptoException {
		// An unknown algorithm code throws from the constructor before setKey reads any key bytes.
		JceBlockCipher cipher = new JceBlockCipher(algorithm);
		cipher.setKey(key);
		return cipher;
	}
	
	/**
	 * Create an RSA cipher from a modulus and exponent.
	 * @param modulus Modulus of the RSA public key.
	 * @param exponent Exponent of the RSA public key.
	 * @return The keyed RSA cipher.
	 * @throws CryptoException 
	 */
	@Override
	public BlockCipher createRsaCipher(byte[] modulus, byte[] exponent) throws CryptoException {
		JceBlockCipher cipher = new JceBlockCipher(BlockCipher.RSA);
		cipher.setRsaKey(modulus, exponent);
		return cipher;
	}

}
