// Stand-in for com.facebook.FacebookException (Facebook SDK is not served here): an error from the
// Facebook SDK.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException() {
        super();
    }

    public FacebookException(String message) {
        super(message);
    }

    public FacebookException(String message, Throwable cause) {
        super(message, cause);
    }
}
