/*
 * Picks a block-cipher engine by name and passes encrypt and decrypt calls to it with the
 * parameters stored by init. init must run before either call, or the engine receives null
 * parameters.
 */
package crypto.cipher;

import crypto.cipher.algorithm.AriaEngine;
import crypto.cipher.algorithm.SeedEngine;

import java.security.NoSuchAlgorithmException;

public class BlockCipher {
	private CipherEngine engine = null;
	private CipherParams params;

	private BlockCipher(CipherEngine engine) {
		this.engine = engine;
	}

	/**
	 * Only the exact names "SEED" and "ARIA" are accepted, and any other name throws
	 * NoSuchAlgorithmException.
	 */
	public static BlockCipher create(String algorithmName)
			throws NoSuchAlgorithmException {
		CipherEngine engine;
		if (algorithmName.equals("SEED")) {
			engine = new SeedEngine();
		} else if (algorithmName.equals("ARIA")) {
			engine = new AriaEngine();
		} else {
			throw new NoSuchAlgorithmException(algorithmName + " not found");
		}
		return new BlockCipher(engine);
	}

	public byte[] encrypt(byte[] data) {
		return this.engine.encrypt(data, this.params);
	}

	public byte[] decrypt(byte[] data) {
		return this.engine.decrypt(data, this.params);
	}

	public final void init(int mode, CipherParams params) {
		this.engine.setMode(mode);
		this.params = params;
	}
}
