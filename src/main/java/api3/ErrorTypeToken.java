package api3;

/**
 * Supplies the Type that ErrorHandler hands to Gson when reading error bodies.
 */
class ErrorTypeToken extends w9.a_2<ErrorBody> {
    public ErrorTypeToken() {}
}
