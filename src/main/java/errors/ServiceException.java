package errors;

/**
 * A failed call to the loyalty API, as api3.ErrorHandler reports it: the message is the user's.
 */
public class ServiceException extends AuthException {
    /**
     * Extends AuthException, so its handlers also catch API failures.
     */
    public ServiceException() {
        super();
    }

    public ServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
