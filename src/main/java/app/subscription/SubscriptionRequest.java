package app.subscription;

import android.app.Activity;

/**
 * A screen's request for the gateway's answer: the screen, its callback, and the key under which
 * SubscriptionManager keeps its observer.
 */
public final class SubscriptionRequest {
    /**
     * Held until the request ends.
     */
    public final Activity activity;
    public final SubscriptionCallback callback;
    /**
     * Requests with equal keys replace each other's observer.
     */
    public final String key;

    public SubscriptionRequest(Activity activity, SubscriptionCallback callback, String key) {
        this.activity = activity;
        this.callback = callback;
        this.key = key;
    }
}
