package app.subscription;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * On subscribe, disposes the observer that an earlier request with the same key left, so one
 * screen waits for one answer at a time.
 */
public final class SubscriptionObservableMapper implements Consumer<Disposable> {
    public final SubscriptionRequest request;

    public SubscriptionObservableMapper(SubscriptionRequest request) {
        this.request = request;
    }

    @Override
    public void accept(Disposable disposable) {
        // Removed before it is disposed, so the map never keeps a dead observer; with no earlier
        // request nothing happens.
        Disposable earlier = SubscriptionManager.getInstance().observers.remove(request.key);
        if (earlier != null) {
            earlier.dispose();
        }
    }
}
