/*
 * Gson model for an error response body; only errorMessage is ever read back.
 */
package api3;

public final class ErrorBody {
    @com.google.gson.annotations.SerializedName("errorCode")
    private String errorCode;

    @com.google.gson.annotations.SerializedName("errorMessage")
    private String errorMessage;

    public final String getErrorMessage() {
        return errorMessage;
    }
}
