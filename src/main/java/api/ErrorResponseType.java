package api;

/** Captures the generic type of an error response. */
class ErrorResponseType extends com.google.gson.reflect.TypeToken<ErrorResponse> {
    /**
     * Subclassing keeps ErrorResponse as the generic argument, which a plain instance would lose.
     */
    public ErrorResponseType() {}
}
