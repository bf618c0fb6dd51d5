package app.subscription;

import io.reactivex.observers.DisposableSingleObserver;

/**
 * Hands the gateway's answer, or its error, to the request's callback unless the screen has gone.
 */
public final class SubscriptionObserver extends DisposableSingleObserver<SubscriptionResponse> {
    public final SubscriptionRequest request;

    public SubscriptionObserver(SubscriptionRequest request) {
        this.request = request;
    }

    @Override
    public void onSuccess(SubscriptionResponse response) {
        // Once the activity is finishing, the answer is dropped, so the callback never touches a
        // closing screen.
        if (!request.activity.isFinishing()) {
            request.callback.onSubscriptionResponse(response);
        }
    }

    @Override
    public void onError(Throwable e) {
        // Errors are dropped on the same condition.
        if (!request.activity.isFinishing()) {
            request.callback.onSubscriptionError(e);
        }
    }
}
