/*
 * Checked exception with only a no-argument constructor, carrying no message.
 */
package app.scan.update;

public final class DataException extends Exception {
	public DataException() {
		super();
	}
}
