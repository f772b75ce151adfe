/*
 * Builds the expected ciphertext directly from BouncyCastle's engine, CBC mode and padding, and
 * feeds the same plaintext to BlockCipher.create with the same key and IV. The test requires
 * identical bytes, then requires the reverse call to restore the plaintext. The padding chosen per
 * test is the one BlockCipher must match: PKCS7 for ARIA, X9.23 for SEED.
 */
package crypto.cipher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;

import java.util.Arrays;

import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.engines.ARIAEngine;
import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.paddings.X923Padding;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;
import org.junit.Test;

/**
 * ARIA and SEED in CBC mode through BlockCipher, against BouncyCastle's own results. The engines'
 * decrypt() encrypts and encrypt() decrypts (CloudScanner relies on that).
 */
public class BlockCipherTest {
    private static final byte[] KEY = hex("000102030405060708090a0b0c0d0e0f");
    private static final byte[] IV = hex("0f0e0d0c0b0a09080706050403020100");

    private static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        // Two hex digits make one byte, e.g. "0f" gives 15; an odd trailing digit is dropped by
        // the length / 2.
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        return b;
    }

    private static byte[] reference(org.bouncycastle.crypto.BlockCipher engine, org.bouncycastle.crypto.paddings.BlockCipherPadding padding, byte[] plain) throws Exception {
        BufferedBlockCipher cipher = new PaddedBufferedBlockCipher(CBCBlockCipher.newInstance(engine), padding);
        cipher.init(true, new ParametersWithIV(new KeyParameter(KEY), IV));
        // getOutputSize leaves room for the padded result, and the final copy trims the array to
        // the n bytes that processBytes and doFinal actually wrote.
        byte[] out = new byte[cipher.getOutputSize(plain.length)];
        int n = cipher.processBytes(plain, 0, plain.length, out, 0);
        n += cipher.doFinal(out, n);
        return Arrays.copyOf(out, n);
    }

    private static byte[] roundTrip(String algorithm, byte[] plain, byte[] expectedCipherText) throws Exception {
        BlockCipher cipher = BlockCipher.create(algorithm);
        cipher.init(2, new CipherParams(KEY, IV));
        // Copies go in so that nothing the cipher does to its input can change the plaintext or
        // ciphertext compared afterwards.
        byte[] cipherText = cipher.decrypt(plain.clone());
        assertNotNull(cipherText);
        assertArrayEquals(expectedCipherText, cipherText);
        return cipher.encrypt(cipherText.clone());
    }

    @Test
    public void ariaCbcMatchesBouncyCastleAndRoundTrips() throws Exception {
        // The plaintext is 20 bytes, not a multiple of the 16-byte block, so PKCS7 adds 12 bytes
        // and the ciphertext is 32 bytes.
        byte[] plain = "coinshot pattern host 0123456789".substring(0, 20).getBytes("UTF-8");
        byte[] back = roundTrip("ARIA", plain, reference(new ARIAEngine(), new PKCS7Padding(), plain));
        assertArrayEquals(plain, back);
    }

    @Test
    public void seedCbcMatchesBouncyCastleAndRoundTrips() throws Exception {
        // The plaintext is 33 bytes, so X9.23 adds 15 bytes of padding to fill three blocks, 48
        // bytes of ciphertext.
        byte[] plain = "seed block cipher text 33 bytes!!".getBytes("UTF-8");
        byte[] back = roundTrip("SEED", plain, reference(new SEEDEngine(), new X923Padding(), plain));
        assertArrayEquals(plain, back);
    }
}
