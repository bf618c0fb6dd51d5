package app.subscription;

/**
 * Receives the app-version gateway's answer for a subscription request, on the main thread.
 */
public interface SubscriptionCallback {
    /**
     * Called only while the requesting activity is not finishing.
     */
    void onSubscriptionResponse(SubscriptionResponse response);

    void onSubscriptionError(Throwable error);
}
