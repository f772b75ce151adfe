/*
 * Holds the key and the optional IV that an engine reads on each call.
 */
package crypto.cipher;

public class CipherParams {
	private byte[] key;
	private byte[] iv;

	/**
	 * Both arrays are copied, so later changes to the caller's arrays do not reach this object;
	 * setIv, by contrast, stores the given reference as is.
	 */
	public CipherParams(byte[] key, byte[] iv) {
		int tmpLen;
		this.key = new byte[key.length];
		System.arraycopy(key, 0, this.key, 0, tmpLen = key.length);
		if (iv != null) {
			this.iv = new byte[iv.length];
			System.arraycopy(iv, 0, this.iv, 0, iv.length);
		} else {
			this.iv = null;
		}
	}

	public final void setIv(byte[] iv) {
		this.iv = iv;
	}

	public final byte[] getKey() {
		return this.key;
	}

	public final byte[] getIv() {
		return this.iv;
	}
}
