package errors;

/**
 * An error whose message is meant for the user.
 */
public class AuthException extends RuntimeException {
    /**
     * The message is null here, so there is no text for the user.
     */
    public AuthException() {
        super();
    }

    public AuthException(String message, Throwable cause) {
        super(message, cause);
    }
}
