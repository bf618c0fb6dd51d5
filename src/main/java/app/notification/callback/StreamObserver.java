/*
 * Callbacks for a stream that carries no values: subscription, completion, or error.
 */
package app.notification.callback;

public interface StreamObserver {
    void onComplete();

    void onError(Throwable e);

    void onSubscribe();
}
