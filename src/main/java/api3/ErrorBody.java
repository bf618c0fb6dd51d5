package api3;

/**
 * Only errorMessage is read, and the handler falls back to generic text when it is blank.
 */
public final class ErrorBody {
    @u9.b_2("errorCode")
    private String errorCode;

    @u9.b_2("errorMessage")
    private String errorMessage;

    public final String getErrorMessage() {
        return errorMessage;
    }
}
