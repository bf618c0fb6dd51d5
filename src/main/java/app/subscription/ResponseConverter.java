package app.subscription;

/**
 * Holds the factory that app.cache.ResultCache is built with; the Application creates it.
 */
public final class ResponseConverter {
    /**
     * Static, so it is built without any ResponseConverter instance.
     */
    public static final class Factory {
    }
}
