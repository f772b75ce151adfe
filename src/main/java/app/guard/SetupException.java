/*
 * Checked exception that carries only a message.
 */
package app.guard;

public final class SetupException extends Exception {
    public SetupException(final String message) {
        super(message);
    }
}
