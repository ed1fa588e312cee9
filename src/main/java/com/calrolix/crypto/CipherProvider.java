/*
 * Factory contract that hands out ready-keyed BlockCipher instances, so callers choose an
 * algorithm code and key material in one step and never call setKey themselves. Symmetric and RSA
 * ciphers come from separate methods because their key material differs.
 */
package com.calrolix.crypto;

public interface CipherProvider {
	
	/**
	 * Create a cipher from an algorithm and key.
	 * @param algorithm One of the algorithm codes of {@link BlockCipher}.
	 * @param key The secret key bytes.
	 * @return The keyed cipher.
	 * @throws CryptoException
	 */
	public BlockCipher createCipher(int algorithm, byte[] key) throws CryptoException;
	
	/**
	 * Create an RSA cipher from a modulus and exponent.
	 * @param modulus Modulus of the RSA public key.
	 * @param exponent Exponent of the RSA public key.
	 * @return The keyed RSA cipher.
	 * @throws CryptoException
	 */
	public BlockCipher createRsaCipher(byte[] modulus, byte[] exponent) throws CryptoException;
}
