/*
 * Pads input to 16-byte blocks with zero bytes followed by one byte that holds the count of added
 * bytes.
 */
package crypto.cipher.padding;

public final class AnsiX923Padding extends Padding {
	@Override
	public final byte[] pad(byte[] in) {
		// For example, 20 bytes gives n = 12, which adds eleven zeros and then 12 for 32 bytes in
		// all. A length that is already a multiple of 16 gives n = 16 and is returned as is.
		int n = 16 - in.length % 16;
		if (n == 0 || n == 16)
			return in;
		byte[] out = new byte[in.length + n];
		System.arraycopy(in, 0, out, 0, in.length);
		for (int i = 0; i < n - 1; i++)
			out[in.length + i] = (byte) 0x00;
		out[out.length - 1] = (byte) n;
		return out;
	}

	@Override
	public final byte[] unpad(byte[] in) {
		// Removes n bytes only when the last byte n is below 16 and the n-1 bytes before it are
		// zero; otherwise the input is returned unchanged.
		byte n = in[in.length - 1];
		if (n >= 16)
			return in;
		for (int i = 2; i < (n - 1) + 2; i++) {
			if (in[in.length - i] != 0x00)
				return in;
		}
		if (in.length % 16 == 0 && n < 0)
			return in;
		byte[] out = new byte[in.length - n];
		System.arraycopy(in, 0, out, 0, out.length);
		return out;
	}
}
