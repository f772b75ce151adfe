package crypto.cipher.algorithm;

import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * The SEED block core (RFC 4269) behind SeedEngine: BouncyCastle's SEEDEngine does the block work.
 * The round-key array SeedEngine keeps carries the 128-bit key, from which each call keys the engine.
 */
final class SeedCore {
    private SeedCore() {}

    static void makeRoundKeys(int[] roundKey, byte[] key) {
        for (int i = 0; i < 4; i++) {
            roundKey[i] = ((key[4 * i] & 0xff) << 24) | ((key[4 * i + 1] & 0xff) << 16)
                    | ((key[4 * i + 2] & 0xff) << 8) | (key[4 * i + 3] & 0xff);
        }
    }

    static void encryptBlock(byte[] in, int[] roundKey, byte[] out) {
        engine(roundKey, true).processBlock(in, 0, out, 0);
    }

    static void decryptBlock(byte[] in, int[] roundKey, byte[] out) {
        engine(roundKey, false).processBlock(in, 0, out, 0);
    }

    private static SEEDEngine engine(int[] roundKey, boolean forEncryption) {
        byte[] key = new byte[16];
        for (int i = 0; i < 16; i++) {
            key[i] = (byte) (roundKey[i / 4] >>> (24 - 8 * (i % 4)));
        }
        SEEDEngine engine = new SEEDEngine();
        engine.init(forEncryption, new KeyParameter(key));
        return engine;
    }
}
