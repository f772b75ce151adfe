/*
 * Runs SEED over 16-byte blocks through SeedCore, with CBC chaining by default. encrypt performs
 * block decryption and then strips ANSI X9.23 padding. decrypt adds ANSI X9.23 padding and then
 * performs block encryption. Any mode other than 2 transforms each block on its own and does not
 * read the IV.
 */
package crypto.cipher.algorithm;

import crypto.cipher.CipherEngine;
import crypto.cipher.CipherParams;
import crypto.cipher.KeyGenerator;
import crypto.cipher.padding.Padding;

import java.security.SecureRandom;

import javax.crypto.NoSuchPaddingException;

public final class SeedEngine implements CipherEngine {
	// 모드 값 2: CBC
	private static final int MODE_CBC = 2;

	private int mode;

	public SeedEngine() {
		this.mode = MODE_CBC;
	}

	private static void xorBlock(byte[] a, byte[] b) {
		for (int i = 0; i < 16; i++) {
			a[i] = (byte) (a[i] ^ b[i]);
		}
	}

	@Override
	public final byte[] encrypt(byte[] data, CipherParams param) {
		byte[] prev = null, block, tmp;
		if (this.mode == MODE_CBC) {
			prev = new byte[16];
			// CBC reads the first 16 bytes of the IV, so the IV must be at least that long.
			System.arraycopy(param.getIv(), 0, prev, 0, 16);
		}

		int[] roundKey = new int[32];
		// The 32 round-key ints are built from the key once and reused for every block.
		SeedCore.makeRoundKeys(roundKey, param.getKey());

		int nBlock = data.length / 16;
		for (int i = 0; i < nBlock; i++) {
			block = new byte[16];
			tmp = new byte[16];
			System.arraycopy(data, i << 4, block, 0, 16);
			SeedCore.decryptBlock(block, roundKey, tmp);
			if (this.mode == MODE_CBC) {
				xorBlock(tmp, prev);
				// The input block becomes the next chaining value; it is a separate copy, so
				// writing into data does not change it.
				prev = block;
			}
			System.arraycopy(tmp, 0, data, i << 4, 16);
		}

		try {
			return Padding.getPadding("ANSIX923").unpad(data);
		} catch (NoSuchPaddingException e) {
			return null;
		}
	}

	@Override
	public final byte[] decrypt(byte[] data, CipherParams param) {
		byte[] prev = null, block, tmp;
		try {
			// Input whose length is already a multiple of 16 comes back from this padding
			// unchanged, so it gets no padding block.
			tmp = Padding.getPadding("ANSIX923").pad(data);
		} catch (NoSuchPaddingException e1) {
			return null;
		}
		data = tmp;
		if (this.mode == MODE_CBC) {
			// A missing IV is filled with 16 random bytes and stored into param, where the caller
			// can read it back.
			if (param.getIv() == null)
				param.setIv((new KeyGenerator(new SecureRandom(), 128))
						.generateKey());
			tmp = new byte[16];
			System.arraycopy(param.getIv(), 0, tmp, 0, 16);
			prev = tmp;
		}

		int[] roundKey = new int[32];
		SeedCore.makeRoundKeys(roundKey, param.getKey());

		int nBlock = data.length / 16;
		for (int i = 0; i < nBlock; i++) {
			block = new byte[16];
			tmp = new byte[16];
			System.arraycopy(data, i << 4, block, 0, 16);
			if (this.mode == MODE_CBC)
				xorBlock(block, prev);
			SeedCore.encryptBlock(block, roundKey, tmp);
			if (this.mode == MODE_CBC)
				System.arraycopy(tmp, 0, prev, 0, 16);
			System.arraycopy(tmp, 0, data, i << 4, 16);
		}
		return data;
	}

	@Override
	public void setMode(int mode) {
		this.mode = mode;
	}
}
