/*
 * Gson maps the errorCode and errorMessage JSON fields onto private fields; only the message has a
 * getter.
 */
package api;

/** Gson model of an error response. */
public final class ErrorResponse {

    @com.google.gson.annotations.SerializedName("errorCode")
    private String errorCode;

    @com.google.gson.annotations.SerializedName("errorMessage")
    private String errorMessage;

    public final String getErrorMessage() {
        return this.errorMessage;
    }
}
