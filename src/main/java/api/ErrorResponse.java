package api;

/** Gson model of an error response. */
public final class ErrorResponse {

    @u9.b_2("errorCode")
    private String errorCode;

    @u9.b_2("errorMessage")
    private String errorMessage;

    /**
     * Null when the parsed body has no "errorMessage" field.
     */
    public final String getErrorMessage() {
        return this.errorMessage;
    }
}
