package errors;

/**
 * A network, parsing or server error of the loyalty API; the cause is the original throwable.
 */
public class ServiceErrorException extends ServiceException {
    /**
     * For errors that no throwable caused.
     */
    public ServiceErrorException(String message) {
        super(message, null);
    }

    public ServiceErrorException(String message, Throwable cause) {
        super(message, cause);
    }
}
