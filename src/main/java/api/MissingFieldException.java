package api;

/** Thrown with a given error message, or when a message is missing required fields. */
public final class MissingFieldException extends RuntimeException {
    public MissingFieldException(String str, Throwable th) {
        // A null, empty or whitespace-only message is replaced by a generic one, so the exception
        // never carries a blank message.
        super((str == null || str.trim().isEmpty()) ? "An error occurred" : str, th);
    }

    public MissingFieldException() {
        super("Message was missing required fields.  (Lite runtime could not determine which fields were missing).");
    }
}
