/*
 * Wraps an ARIA block cipher of one fixed key size. The constructor fixes the size, setKey copies
 * a key of exactly that length, and each setup method keys a fresh engine for one direction.
 * setKey must come before either setup call. encryptBlock and decryptBlock both run whichever
 * direction was set up last, on a single 16-byte block.
 */
package crypto.cipher.algorithm;

import java.security.InvalidKeyException;

import org.bouncycastle.crypto.engines.ARIAEngine;
import org.bouncycastle.crypto.params.KeyParameter;

/** The ARIA block core (RFC 5794) behind AriaEngine: BouncyCastle's ARIAEngine does the block work. */
final class AriaCore {
    private final int keyBits;
    private byte[] key;
    private ARIAEngine engine;

    AriaCore(int keyBits) throws InvalidKeyException {
        if (keyBits != 128 && keyBits != 192 && keyBits != 256) {
            throw new InvalidKeyException("ARIA key size must be 128, 192 or 256 bits: " + keyBits);
        }
        this.keyBits = keyBits;
    }

    void setKey(byte[] key) throws InvalidKeyException {
        // The key length must match the size exactly. For 192 bits the key must be 24 bytes, so
        // 16-byte or 32-byte keys are rejected.
        if (key == null || key.length * 8 != keyBits) {
            throw new InvalidKeyException("ARIA key does not have " + keyBits + " bits");
        }
        // The key is copied so that later changes to the caller's array do not alter the key used
        // by the next setup.
        this.key = key.clone();
    }

    void setupEncryptRoundKeys() {
        engine = new ARIAEngine();
        engine.init(true, new KeyParameter(key));
    }

    void setupDecryptRoundKeys() {
        engine = new ARIAEngine();
        engine.init(false, new KeyParameter(key));
    }

    byte[] encryptBlock(byte[] block) {
        return process(block);
    }

    byte[] decryptBlock(byte[] block) {
        return process(block);
    }

    private byte[] process(byte[] block) {
        // ARIA works on 16-byte blocks: the engine reads 16 bytes from the start of block and
        // writes them into a new 16-byte array.
        byte[] out = new byte[16];
        engine.processBlock(block, 0, out, 0);
        return out;
    }
}
