package app.presenter;

/**
 * A presenter that holds subscriptions until its screen goes away.
 */
public interface Presenter {
    /**
     * Ends the held subscriptions when the screen goes.
     */
    void dispose();
}
