/*
 * The contract each engine meets: set a mode, then transform bytes with the key and IV from the
 * params.
 */
package crypto.cipher;

public interface CipherEngine {
	public byte[] encrypt(byte[] data, CipherParams param);

	public byte[] decrypt(byte[] data, CipherParams param);

	public void setMode(int mode);
}
