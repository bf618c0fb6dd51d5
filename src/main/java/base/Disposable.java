package base;

/** A presenter whose subscriptions end with its screen. */
public interface Disposable {
    /**
     * Ends the presenter's subscriptions when its screen goes.
     */
    void dispose();
}
