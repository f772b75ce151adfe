package sdk.core.common.exception;

/** A resource the module looks up by name is not in the app. */
public class ResourceNotFoundException extends Exception {
    public ResourceNotFoundException(String message) {
        super(message);
    }
}
