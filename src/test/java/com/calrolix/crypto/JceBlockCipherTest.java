/*
 * Checks the ciphers from DefaultCipherProvider against the platform's JCE doing the same work:
 * two-key triple DES in ECB and CBC, AES in CBC, and raw RSA built from a public modulus and
 * exponent. It also checks the errors raised for a partial block, the wrong kind of key and an
 * unknown algorithm.
 */
package com.calrolix.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.math.BigInteger;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.KeyPair;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

import com.calrolix.currency.ByteUtils;

public class JceBlockCipherTest {

	private static final byte[] KEY16 = ByteUtils.fromHex("0123456789ABCDEFFEDCBA9876543210");
	private static final byte[] DATA = ByteUtils.fromHex("00112233445566778899AABBCCDDEEFF");

	@Test
	public void tripleDesTakesSixteenByteKeyAsK1K2K1() throws Exception {
		// A 16-byte key becomes the 24-byte key JCE needs by repeating its first 8 bytes at the
		// end, so the third DES key equals the first.
		byte[] k1k2k1 = new byte[24];
		System.arraycopy(KEY16, 0, k1k2k1, 0, 16);
		System.arraycopy(KEY16, 0, k1k2k1, 16, 8);
		Cipher jce = Cipher.getInstance("DESede/ECB/NoPadding");
		jce.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k1k2k1, "DESede"));

		BlockCipher ecb = DefaultCipherProvider.getInstance().createCipher(BlockCipher.DESEDE_ECB, KEY16);
		byte[] enc = ecb.encrypt(DATA);
		assertArrayEquals(jce.doFinal(DATA), enc);
		assertArrayEquals(DATA, ecb.decrypt(enc));
	}

	@Test
	public void cbcUsesZeroIvUnlessGiven() throws Exception {
		BlockCipher cbc = DefaultCipherProvider.getInstance().createCipher(BlockCipher.DESEDE_CBC, KEY16);
		byte[] zeroIv = cbc.encrypt(DATA);
		// Eight zero bytes give the same ciphertext as no IV, because triple DES blocks are 8
		// bytes long.
		assertArrayEquals(zeroIv, cbc.encrypt(new byte[8], DATA));
		byte[] iv = ByteUtils.fromHex("0102030405060708");
		byte[] withIv = cbc.encrypt(iv, DATA);
		assertFalse(Arrays.equals(zeroIv, withIv));
		assertArrayEquals(DATA, cbc.decrypt(iv, withIv));
		// the second block depends on the first in CBC mode
		BlockCipher ecb = DefaultCipherProvider.getInstance().createCipher(BlockCipher.DESEDE_ECB, KEY16);
		// With a zero IV the first CBC block equals plain ECB of the first data block, since XOR
		// with zeros changes nothing.
		assertArrayEquals(Arrays.copyOf(ecb.encrypt(DATA), 8), Arrays.copyOf(zeroIv, 8));
		assertFalse(Arrays.equals(Arrays.copyOfRange(ecb.encrypt(DATA), 8, 16), Arrays.copyOfRange(zeroIv, 8, 16)));

		try {
			cbc.encrypt(new byte[5]);
			fail("no padding: a partial block is refused");
		} catch (CryptoException expected) {
		}
	}

	@Test
	public void aesTakesSixteenByteKeyAndBlockSizedZeroIv() throws Exception {
		Cipher jce = Cipher.getInstance("AES/CBC/NoPadding");
		// AES blocks are 16 bytes, so the zero IV here is 16 bytes, not the 8 used for triple DES.
		jce.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY16, "AES"), new IvParameterSpec(new byte[16]));

		BlockCipher cbc = DefaultCipherProvider.getInstance().createCipher(BlockCipher.AES_CBC, KEY16);
		byte[] enc = cbc.encrypt(DATA);
		assertArrayEquals(jce.doFinal(DATA), enc);
		assertArrayEquals(DATA, cbc.decrypt(enc));
	}

	@Test
	public void rsaEncryptsWithPublicModulusAndExponent() throws Exception {
		KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
		gen.initialize(1024);
		KeyPair pair = gen.generateKeyPair();
		RSAPublicKey pub = (RSAPublicKey) pair.getPublic();
		BlockCipher rsa = DefaultCipherProvider.getInstance().createRsaCipher(
				pub.getModulus().toByteArray(), pub.getPublicExponent().toByteArray());
		byte[] block = new byte[128];
		block[127] = 42;
		byte[] enc = rsa.encrypt(block);
		assertEquals(128, enc.length);
		// Raising the ciphertext to the private exponent gives back exactly 42. So the cipher adds
		// no padding and applies only the bare modular power to the block.
		BigInteger plain = new BigInteger(1, enc).modPow(((RSAPrivateKey) pair.getPrivate()).getPrivateExponent(), pub.getModulus());
		assertEquals(BigInteger.valueOf(42), plain);

		try {
			rsa.setKey(KEY16);
			fail();
		} catch (CryptoException expected) {
		}
		try {
			new JceBlockCipher(99);
			fail();
		} catch (CryptoException expected) {
		}
	}
}
