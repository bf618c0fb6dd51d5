package app.events;

/**
 * Receives the events that Analytics.dispatch sends (name and value).
 */
public interface EventObserver {
    /**
     * The value may be of any type, so check it before casting.
     */
    void handleEvent(String name, Object value);
}
