/*
 * Runs ARIA over 16-byte blocks through AriaCore, with CBC chaining by default. encrypt performs
 * block decryption and then strips PKCS7 padding. decrypt adds PKCS7 padding and then performs
 * block encryption. With any mode other than 2, each block is transformed on its own and the IV is
 * not read.
 */
package crypto.cipher.algorithm;

import crypto.cipher.CipherEngine;
import crypto.cipher.CipherParams;
import crypto.cipher.KeyGenerator;
import crypto.cipher.padding.Padding;

import java.security.InvalidKeyException;
import java.security.SecureRandom;

import javax.crypto.NoSuchPaddingException;

public final class AriaEngine implements CipherEngine {
	// 모드 값 2: CBC
	private static final int MODE_CBC = 2;

	private int mode;

	public AriaEngine() {
		this.mode = MODE_CBC;
	}

	private static void xorBlock(byte[] a, byte[] b) {
		for (int i = 0; i < 16; i++) {
			a[i] = (byte) (a[i] ^ b[i]);
		}
	}

	@Override
	public final byte[] encrypt(byte[] data, CipherParams param) {
		byte[] prev = null;
		if (this.mode == MODE_CBC) {
			prev = new byte[16];
			// CBC reads the first 16 bytes of the IV, so the IV must be at least that long.
			System.arraycopy(param.getIv(), 0, prev, 0, 16);
		}

		try {
			// The key size in bits is the key length times eight, so a 16-byte key gives 128.
			AriaCore ariaCipher = new AriaCore(param.getKey().length << 3);
			ariaCipher.setKey(param.getKey());
			ariaCipher.setupDecryptRoundKeys();

			// Blocks are overwritten in place in data, and any bytes after the last full 16-byte
			// block are left untouched.
			int nBlock = data.length / 16;
			for (int i = 0; i < nBlock; i++) {
				byte[] tmp = new byte[16];
				byte[] block = new byte[16];
				System.arraycopy(data, i << 4, block, 0, 16);
				tmp = ariaCipher.decryptBlock(block);
				if (this.mode == MODE_CBC) {
					xorBlock(tmp, prev);
					// The input block, not the output, becomes the chaining value for the next
					// block. block is a separate copy, so writing into data below does not change
					// it.
					prev = block;
				}
				System.arraycopy(tmp, 0, data, i << 4, 16);
			}
			return Padding.getPadding("PKCS7").unpad(data);
		} catch (InvalidKeyException e) {
			throw new IllegalArgumentException("Invalid ARIA key", e);
		} catch (NoSuchPaddingException e) {
			return null;
		}
	}

	@Override
	public final byte[] decrypt(byte[] data, CipherParams param) {
		byte[] prev = null, block, tmp;
		try {
			// PKCS7 padding always yields a multiple of 16 bytes, so every byte of the result goes
			// through the loop below.
			tmp = Padding.getPadding("PKCS7").pad(data);
		} catch (NoSuchPaddingException e1) {
			return null;
		}
		data = tmp;
		if (this.mode == MODE_CBC) {
			// A missing IV is filled with 32 random bytes and stored into param, so the caller
			// must read it back from params to reverse the operation. Only the first 16 of those
			// bytes are used.
			if (param.getIv() == null)
				param.setIv((new KeyGenerator(new SecureRandom(), 256))
						.generateKey());
			tmp = new byte[16];
			System.arraycopy(param.getIv(), 0, tmp, 0, 16);
			prev = tmp;
		}

		try {
			AriaCore ariaCipher = new AriaCore(param.getKey().length << 3);
			ariaCipher.setKey(param.getKey());
			ariaCipher.setupEncryptRoundKeys();

			for (int i = 0; i < data.length / 16; i++) {
				tmp = new byte[16];
				block = new byte[16];
				System.arraycopy(data, i << 4, block, 0, 16);
				// Each plaintext block is XORed with the previous output before encryption, and
				// that output is copied into prev so it is kept as the next chaining value.
				if (this.mode == MODE_CBC)
					xorBlock(block, prev);
				tmp = ariaCipher.encryptBlock(block);
				if (this.mode == MODE_CBC)
					System.arraycopy(tmp, 0, prev, 0, 16);
				System.arraycopy(tmp, 0, data, i << 4, 16);
			}
			return data;
		} catch (InvalidKeyException e) {
			throw new IllegalArgumentException("Invalid ARIA key", e);
		}
	}

	@Override
	public void setMode(int mode) {
		this.mode = mode;
	}
}
