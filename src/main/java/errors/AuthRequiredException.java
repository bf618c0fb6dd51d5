package errors;

/**
 * The user must sign in (again) to continue: HTTP 401 from the loyalty API, or no session held.
 */
public class AuthRequiredException extends ServiceException {
    /**
     * A subclass of ServiceException: catch it first, or the broader handler takes it.
     */
    public AuthRequiredException() {
        super();
    }

    public AuthRequiredException(String message, Throwable cause) {
        super(message, cause);
    }
}
