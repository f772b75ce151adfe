/*
 * Pads input to 16-byte blocks, and every added byte holds the count of bytes added.
 */
package crypto.cipher.padding;

public final class Pkcs7Padding extends Padding {
	@Override
	public final byte[] pad(byte[] in) {
		// Always adds 1 to 16 bytes. For example, 20 bytes gets twelve bytes of 12, and 32 bytes
		// gets a full extra block of sixteen bytes of 16.
		int n = 16 - in.length % 16;
		if (n == 0)
			n = 16;
		byte[] out = new byte[in.length + n];
		System.arraycopy(in, 0, out, 0, in.length);
		for (int i = 0; i < n; i++)
			out[in.length + i] = (byte) n;
		return out;
	}

	@Override
	public final byte[] unpad(byte[] in) {
		// Strips n bytes only when the last byte n is at most 16 and the n-1 bytes before it all
		// equal n; otherwise the input is returned unchanged.
		byte n = in[in.length - 1];
		if (n > 16)
			return in;
		for (int i = 2; i < (n - 1) + 2; i++) {
			if (in[in.length - i] != n)
				return in;
		}

		if (in.length % 16 == 0 && n < 0)
			return in;
		byte[] out = new byte[in.length - n];
		System.arraycopy(in, 0, out, 0, out.length);
		return out;
	}
}
