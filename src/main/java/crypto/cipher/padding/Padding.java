/*
 * The base for the padding schemes, with a factory that maps a name to an implementation.
 */
package crypto.cipher.padding;

import javax.crypto.NoSuchPaddingException;

public abstract class Padding {

	public static Padding getPadding(String paddingName)
			throws NoSuchPaddingException {
		// Only "ANSIX923" and "PKCS7" return an instance. "ISO10126" and any other name throw
		// NoSuchPaddingException, each with its own message.
		if (paddingName.equals("ANSIX923")) {
			return new AnsiX923Padding();
		} else if (paddingName.equals("ISO10126")) {
			throw new NoSuchPaddingException(paddingName + " is not support");
		} else if (paddingName.equals("PKCS7")) {
			return new Pkcs7Padding();
		} else {
			throw new NoSuchPaddingException(paddingName + " not found");
		}
	}

	public abstract byte[] pad(byte[] in);

	public abstract byte[] unpad(byte[] in);
}
