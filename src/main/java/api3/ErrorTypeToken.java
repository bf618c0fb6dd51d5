/*
 * Gson TypeToken subclass that captures ErrorBody as a reflective Type.
 */
package api3;

class ErrorTypeToken extends com.google.gson.reflect.TypeToken<ErrorBody> {
    public ErrorTypeToken() {}
}
