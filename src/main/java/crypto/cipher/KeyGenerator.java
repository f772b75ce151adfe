/*
 * Produces random byte arrays of one fixed length from a supplied SecureRandom.
 */
package crypto.cipher;

import java.security.SecureRandom;

public final class KeyGenerator {
	private SecureRandom random;
	private int keyBytes;

	public KeyGenerator(SecureRandom random, int keyBits) {
		this.random = random;
		// Bits are rounded up to whole bytes, so 256 gives 32 and 129 gives 17.
		this.keyBytes = (keyBits + 7) / 8;
	}

	public final byte[] generateKey() {
		byte[] keyBlock = new byte[keyBytes];
		this.random.nextBytes(keyBlock);
		return keyBlock;
	}
}
