package api;

/** Captures the generic type of an error response. */
class ErrorResponseType extends w9.a_2<ErrorResponse> {
    /**
     * Subclassing keeps ErrorResponse as the generic argument, which a plain instance would lose.
     */
    public ErrorResponseType() {}
}
